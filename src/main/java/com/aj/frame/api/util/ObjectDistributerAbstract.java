/*
 * Hands posted objects to callers blocked in get. Each get registers a waiting condition, keyed by
 * the identity of the condition object, whose result list buffers matching objects until the
 * caller collects them. post scores every live waiter with match and gives the object to one of
 * them: the only match, a weighted random pick among the best scores when distributerOne is set,
 * or else the first live match in registration order. endGeting destroys a waiter so its get calls
 * return null, and drops waiters destroyed more than a second earlier. Subclasses supply match and
 * the duplicate test equals.
 */
package com.aj.frame.api.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * <strong>defination:</strong><br>
 * 对象分配器抽象类<br>
 */
public abstract class ObjectDistributerAbstract <T> implements ObjectDistributer <T> {
	/**
	 * One registered waiter; its monitor guards its results and carries the wait and notify
	 * between post, get and endGeting.
	 */
	protected class WaitingCondition{
		/**
		 * 等待的条件类
		 */
		private T condition;
		/**
		 * 满足条件的结果列表类
		 */
		private List<T> results;
		/**
		 * 为等待者产生的累计对象数量总和
		 */
		private long addedCount;
		/**
		 * 优先级因子值
		 */
		private int priorityFactor;
		/**
		 * 释放时间<==0:未被释放.>0:被释放时间
		 */
		private long destoryTime;
		
		/**
		 * 获取等待的条件类<br>
		 * 
		 * @return 等待的条件类
		 */
		public T getCondition() {
        	return this.condition;
        }
		
		/**
		 * 获取满足条件的结果列表类 包括新产生和未获取的对象<br>
		 * 
		 * @return 返回满足条件的结果列表类
		 */
		public List<T> getResults() {
        	return this.results;
        }
		
		/**
		 * 获取为等待者产生的累计对象数量总和 包括新产生和未获取的对象<br>
		 * 
		 * @return 获取为等待者产生的累计对象数量总和
		 */
		public long getAddedCount() {
        	return this.addedCount;
        }

		/**
		 * 获取优先级因子值<br>
		 * 
		 * @return 优先级因子值
		 */
		public int getPriorityFactor() {
        	return this.priorityFactor;
        }
		
		/**
		 * 设置优先级因子值<br>
		 * 
		 * @param priorityFactor 优先级因子值
		 */
		public void setPriorityFactor(int priorityFactor) {
			// Clamps the factor into 1..16, e.g. 0 or -3 become 1 and 20 becomes 16; the factor
			// weights the random pick in post.
			if(priorityFactor > 0) {
	            if(priorityFactor > 16) {
	            	priorityFactor = 16;
	            }
            }else {
            	priorityFactor = 1;
            }
        	this.priorityFactor = priorityFactor;
        }

		/**
		 * 获取释放时间<br>
		 * 
		 * @return 释放时间<>0:被释放时间. ==0:未被释放.
		 */
		public long getDestoryTime() {
        	return this.destoryTime;
        }
		
		/**
		 * 增加累计对象数<br>
		 * 
		 * @return 增加累计对象数
		 */
		public long incrementAddedCount() {
			// Counting stops at this cap instead of growing further.
			if(this.addedCount < 36028797018963967l) {
				this.addedCount++;
			}
        	return this.addedCount;
        }
		
		/**
		 * 释放使用的资源<br>
		 * 
		 * @return 释放时间
		 */
		public long destory() {
			// Setting results to null marks the waiter destroyed; a second call keeps the first
			// destroy time.
			if(this.results != null) {
				this.results.clear();
				this.results = null;
				this.destoryTime = System.currentTimeMillis();
			}
        	return this.destoryTime;
        }

		/**
		 * 默认构造方法<br>
		 * 
		 * @param condition 等待的条件类
		 * @param priorityFactor 优先级因子值
		 */
        public WaitingCondition(T condition,int priorityFactor) {
        	this.condition = condition;
        	this.results = new LinkedList<T>();
        	this.addedCount = 0l;
        	this.setPriorityFactor(priorityFactor);
        	this.destoryTime = 0l;
        }
	}
	
	/**
	 * Holds live and recently destroyed waiters; destroyed ones stay until an endGeting call finds
	 * them older than 1000 ms.
	 */
	protected List<WaitingCondition> waitingConditions;
	private boolean excludeDuplicateObject;
	private boolean distributerOne;
	private Random random;
	
	/**
	 * 默认构造方法<br>
	 */
	public ObjectDistributerAbstract() {
		this.waitingConditions = new LinkedList<ObjectDistributerAbstract<T>.WaitingCondition>();
		this.excludeDuplicateObject = false;
		this.distributerOne = false;
		this.random = new Random();
	}
	
	/**
	 * 判断方法<br>
	 * 
	 * @param object 被分配的对象
	 * @param condition 相似的条件
	 * @return 匹配的优先级别<br>
	 * 		正整数，值越大，优先级别越高<br>
	 * 		0 : 不相似<br>
	 */
	protected abstract int match(T object,T condition);
	
	/**
	 * 判断重复方法<br>
	 * 
	 * @param object 被分配的对象
	 * @param in 缓冲的某个对象（待删除对象）
	 * @return true 重复
	 */
	protected abstract boolean equals(T object,T in);

	/**
	 * 将对象分配给一个匹配的等待者，无等待者则丢弃，不再缓冲<br>
	 * 
	 * @param object 被分配的对象
	 * @return 实际分配完成的对象个数
	 */
	@SuppressWarnings("unchecked")
    @Override
    public int post(T object) {
		int postedCount = 0;
		// A snapshot lets match run without holding the list lock.
		List<WaitingCondition> wcs = new LinkedList<ObjectDistributerAbstract<T>.WaitingCondition>();
		synchronized (this.waitingConditions) {
	        wcs.addAll(this.waitingConditions);
        }
		
		List<WaitingCondition> matchs = new LinkedList<ObjectDistributerAbstract<T>.WaitingCondition>();
		List<WaitingCondition> hiMatchs = new LinkedList<ObjectDistributerAbstract<T>.WaitingCondition>();
		
		int maxMatchVal = 0;
		Iterator<WaitingCondition> it = wcs.iterator();
		while(it.hasNext()) {
			WaitingCondition wc = it.next();
			int matchVal = this.match(object, wc.getCondition());
			// Destroyed waiters are skipped even if they match.
			if(wc.getDestoryTime() == 0) {
				if(matchVal > 0) {
					matchs.add(wc);
					// hiMatchs keeps every waiter sharing the highest score, and a higher score
					// clears it; e.g. scores 2, 5, 5 leave the last two.
					if(matchVal >= maxMatchVal) {
						if(matchVal > maxMatchVal) {
							maxMatchVal = matchVal;
							hiMatchs.clear();
						}
						hiMatchs.add(wc);
					}
				}
			}
		}

		if(matchs.size() > 0) {
			if(matchs.size() == 1) {
				WaitingCondition wc = matchs.get(0);
				synchronized (wc) {
					if(wc.getResults() != null) {
						// When duplicates are excluded, buffered objects equal to the new one are
						// dropped first, so only the newest copy stays.
						if(this.isExcludeDuplicateObject()) {
							Iterator<T> rit = wc.getResults().iterator();
							while(rit.hasNext()) {
								T bufObj = rit.next();
								if(this.equals(object, bufObj)) {
									rit.remove();
								}
							}
						}
						
						wc.getResults().add(object);
						wc.incrementAddedCount();
						wc.notify();
						postedCount++;
					}
                }
            }else if(this.isDistributerOne()) {
            	int rv = 0;
            	synchronized (this.random) {
                    rv = this.random.nextInt();
                }
            	if(rv < 0) {
            		rv *= -1;
            	}
            	
            	int fc = 0;
            	
            	if(hiMatchs.size() > 0) {
            		matchs.clear();
            		matchs = hiMatchs;
            	}
            	it = matchs.iterator();
            	while(it.hasNext()) {
            		WaitingCondition wc = it.next();
					synchronized (wc) {
	                    fc += wc.getPriorityFactor();
                    }
            	}
            	
            	// Picks a number from 1 up to the sum of factors; subtracting each factor in turn
            	// lands on a waiter with a chance in proportion to its factor. E.g. factors 4 and
            	// 12 give 16: picks 1 to 4 choose the first, 5 to 16 the second.
            	rv = rv % fc + 1;
            	it = matchs.iterator();
            	WaitingCondition fwc = null;
            	boolean useFwc = false;
            	while(it.hasNext()) {
            		WaitingCondition wc = it.next();
					synchronized (wc) {
	                    rv -= wc.getPriorityFactor();
	    				if(rv <= 0) {
	    					if(wc.getResults() != null) {
	    						if(this.isExcludeDuplicateObject()) {
	    							Iterator<T> rit = wc.getResults().iterator();
	    							while(rit.hasNext()) {
	    								T bufObj = rit.next();
	    								if(this.equals(object, bufObj)) {
	    									rit.remove();
	    								}
	    							}
	    						}
	    						
	    						wc.getResults().add(object);
	    						wc.incrementAddedCount();
	    						wc.notify();
	    						postedCount++;
	    						break;
	    					}else if(it.hasNext()){
	    						rv = 1;
	    						continue;
	    					}else if(fwc == null) {
	    						break;
	    					}else {
	    						useFwc = true;
	    					}
	    				}
                    }
					
					if(useFwc) {
						synchronized (fwc) {
		                    if(fwc.getResults() != null) {
		                    	if(this.isExcludeDuplicateObject()) {
		    						Iterator<T> rit = fwc.getResults().iterator();
		    						while(rit.hasNext()) {
		    							T bufObj = rit.next();
		    							if(this.equals(object, bufObj)) {
		    								rit.remove();
		    							}
		    						}
		    					}
		    					
		    					fwc.getResults().add(object);
		    					fwc.incrementAddedCount();
		    					fwc.notify();
		    					postedCount++;
		    				}
		                }
						break;
					}else {
						fwc = wc;
					}
            	}
            }else {
            	// Without distributerOne the object goes to the first live waiter among all
            	// matches in registration order, ignoring scores; every path in post delivers at
            	// most once, so it returns 0 or 1.
            	it = matchs.iterator();
            	while(it.hasNext()) {
            		WaitingCondition wc = it.next();
					synchronized (wc) {
						if(wc.getResults() != null) {
							if(this.isExcludeDuplicateObject()) {
								Iterator<T> rit = wc.getResults().iterator();
								while(rit.hasNext()) {
									T bufObj = rit.next();
									if(this.equals(object, bufObj)) {
										rit.remove();
									}
								}
							}
							
							wc.getResults().add(object);
							wc.incrementAddedCount();
							wc.notify();
							postedCount++;
							break;
						}
                    }
            	}
            }
		}
	    
	    return postedCount;
    }

	@Override
    public List<T> get(T condition) {
	    return this.get(condition, -1L, 4);
    }

	@Override
    public List<T> get(T condition, int priorityFactor) {
		return this.get(condition, -1, priorityFactor);
    }

	@Override
    public List<T> get(T condition, long timeout) {
		return this.get(condition, timeout, 4);
    }

	@Override
    public List<T> get(T condition, long timeout, int priorityFactor) {
		List<T> res = null;
		WaitingCondition tag = null;
		synchronized (this.waitingConditions) {
	        Iterator<WaitingCondition> it = this.waitingConditions.iterator();
	        while(it.hasNext()) {
	        	WaitingCondition wc = it.next();
	        	// Lookup compares by reference, so only the same condition instance rejoins a
	        	// waiter; a destroyed waiter found here makes get return null at once.
	        	if(wc.getCondition() == condition) {
	        		tag = wc;
	        		break;
	        	}
	        }
	        
	        if(tag == null) {
	        	tag = new WaitingCondition(condition, priorityFactor);
	        	this.waitingConditions.add(tag);
	        }
        }
		
		synchronized (tag) {
			long time = System.currentTimeMillis();
	        while(tag.getResults() != null && tag.getResults().size() < 1) {
	        	// A negative timeout waits without limit; a timeout of 0 returns at once because
	        	// the elapsed time is never below 0.
	        	if(timeout < 0 || System.currentTimeMillis() - time < timeout) {
	        		try {
	                    if(timeout >= 0) {
	                    	// Each wake-up rechecks the results, so a notify that left nothing
	                    	// buffered leads to another wait; an interrupt ends waiting.
	                    	tag.wait(timeout);
	                    }else {
	                    	tag.wait();
	                    }
	                } catch (InterruptedException e) {
	                	break;
	                }
				}else {
					break;
				}
	        }
	        
	        // The waiter stays registered after get returns, so objects posted before the next get
	        // are buffered; the caller gets a copy and the buffer is cleared.
	        if(tag.getResults() != null) {
	        	res = new ArrayList<T>();
	        	res.addAll(tag.getResults());
	        	tag.getResults().clear();
	        }
        }
		
	    return res;
    }

	@Override
    public List<T> endGeting(T condition) {
		WaitingCondition tag = null;
		synchronized (this.waitingConditions) {
	        Iterator<WaitingCondition> it = this.waitingConditions.iterator();
	        while(it.hasNext()) {
	        	WaitingCondition wc = it.next();
	        	long destoryTime = wc.getDestoryTime();
	        	// Only live waiters can be ended; destroyed ones older than 1000 ms are removed
	        	// during this scan.
	        	if(destoryTime == 0) {
	        		if(wc.getCondition() == condition) {
	        			tag = wc;
	        		}
	        	}else if(System.currentTimeMillis() - destoryTime > 1000) {
	        		it.remove();
	        	}
	        }
        }
		
		List<T> res = null;
		
		if(tag != null) {
			synchronized (tag) {
				res = tag.getResults();
				tag.destory();
				// Wakes every thread blocked in get on this waiter; each finds results null and
				// returns null.
				tag.notifyAll();
            }
        }
	    
	    return res;
    }
	
	@Override
    public boolean isExcludeDuplicateObject() {
	    return this.excludeDuplicateObject;
    }

	@Override
    public ObjectDistributer<T> setExcludeDuplicateObject(boolean excludeDuplicateObject) {
	    this.excludeDuplicateObject = excludeDuplicateObject;
	    return this;
    }

	@Override
    public boolean isDistributerOne() {
	    return this.distributerOne;
    }

	@Override
    public ObjectDistributer<T> setDistributerOne(boolean distributerOne) {
	    this.distributerOne = distributerOne;
	    return this;
    }
}
