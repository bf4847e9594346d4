/*
 * Lends reusable objects: getObject takes one from the free list, or has the factory make one
 * while the count of live objects is below poolSize (0 or less means no limit); otherwise it waits
 * on the free list until freeObject returns or destroys an object. Objects implementing
 * ReuseObject get initialize when lent and uninitialize when returned. Locks are taken as the free
 * list first, then the pool itself for count, while the using list is locked alone. The pool
 * registers for framework uninitialization, which destroys every object it holds in either list.
 */
package com.aj.frame.api.util;

import com.aj.frame.api.F;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * <strong>defination:</strong>一个默认的类型池实现，功能：<br>
 * 1.对象重用<br>
 * 2.对象销毁<br>
 * 3.空闲对象监视<br>
 * 4.初始化和反初始化<br>
 */
public class DefaultObjectPool <CLS> implements ObjectPool<CLS> {
	/**
	 * Free objects beyond this many are destroyed on release, but only while poolSize is below 1;
	 * a bounded pool keeps its whole free list.
	 */
	private final int maxFreeSize = 4;
	private int poolSize = 0;
	/**
	 * Objects made by the factory and not yet destroyed, whether free or in use; newObject
	 * compares it with poolSize.
	 */
	private int count = 0;
	private List<CLS> using = new LinkedList<CLS>();
	private List<CLS> free = new LinkedList<CLS>();
	private PoolObjectFactory<CLS> objectFactory;
	
	public DefaultObjectPool() {
		this(0,null);
	}
	
	public DefaultObjectPool(PoolObjectFactory<CLS> factory) {
		this(0,factory);
    }
	
	public DefaultObjectPool(int poolSize,PoolObjectFactory<CLS> factory) {
		this.objectFactory = factory;
		this.poolSize = poolSize;
		F.registUninitialization(this);
    }
	
	/**
	 * Returns null without calling the factory when the limit is reached, e.g. poolSize 2 with
	 * count 2, and also when no factory is set or the factory yields null; count grows only for a
	 * real object.
	 */
	private CLS newObject() throws Exception{
		CLS object = null;
		synchronized (this) {
			if(this.poolSize < 1 || this.poolSize > this.count) {
				if(this.objectFactory != null) {
					object = this.objectFactory.newObject();
				}
				if(object != null) {
					this.count++;
				}
			}
		}
		return object;
	}
	
	@Override
	public CLS getObject() throws Exception {
		CLS object = null;
		synchronized (this.free) {
			if(this.free.size() > 0) {
				// Takes the most recently freed object first.
				object = this.free.remove(this.free.size() - 1);
			}else {
				//判断是否可以创建新对象
				object = this.newObject();
				if(object == null) {
					//不能创建新对象
					do {
						try {
	                        // Woken by freeObject's notify, either for a returned object or for a
	                        // slot given back by a destroy.
	                        this.free.wait();
		                    if(this.free.size() > 0) {
		                    	object = this.free.remove(0);
		                    	break;
		                    }else {
		                    	object = this.newObject();
		                    }
                        } catch (InterruptedException e) {
                        	F.log().w("等待空闲的池对象时产生异常",e);
                        	// An interrupt ends the wait, and the method then returns null.
                        	break;
                        }
					}while(object == null);
				}
			}
		}
		
		// If initialize throws, the object's slot in count is given back to any waiting caller and
		// the exception propagates; the object is then in neither list.
		if(object != null) {
			boolean succes = false;
			try {
				if(object instanceof ReuseObject) {
					((ReuseObject)object).initialize();
				}
				succes = true;
			}catch (Throwable e) {
				if(!succes) {
					synchronized (this) {
	                    this.count--;
                    }
					synchronized (this.free) {
						this.free.notify();
					}
				}else {
					synchronized (this.using) {
	                    this.using.add(object);
                    }
				}
				throw e;
			}
			
			if(!succes) {
				synchronized (this) {
					this.count--;
                    object = null;
                }
			}else {
				synchronized (this.using) {
                    this.using.add(object);
                }
			}
		}
	    return object;
    }

	@Override
    public void freeObject(CLS object) {
	    this.freeObject(object,false);
    }

	@Override
    public int getPoolSize() {
	    return this.poolSize;
    }

	@Override
    public void setPoolSize(int size) {
	    this.poolSize = size;
    }

	@Override
    public ObjectPool<CLS> setObjectFactory(PoolObjectFactory<CLS> factory) {
	    this.objectFactory = factory;
	    return this;
    }

	@SuppressWarnings("unchecked")
	@Override
    public void freeObject(CLS object, boolean destroy) {
		boolean isUsing = false;
		synchronized (this.using) {
	        // Only an object taken out of using is put back in free; this remove decides whether
	        // the call counts as a release.
	        isUsing = this.using.remove(object);
        }
		
		synchronized (this.free) {
			// A free object is taken only to destroy it; an object found in neither list is
			// ignored, so freeing twice or freeing a foreign object does nothing.
			if(isUsing || (destroy && this.free.contains(object))) {
				CLS obj = object;
				do {
					if(!isUsing && destroy) {
						this.free.remove(obj);
					}
					boolean uninitOk = false;
					try {
						if(obj instanceof ReuseObject) {
							((ReuseObject)obj).uninitialize();
						}
						uninitOk = true;
					}finally {
						// A plain release whose uninitialize succeeded goes back to free; when
						// destroying, count drops and the factory destroys the object. A throwing
						// uninitialize still gives back the slot and skips destroyObject before
						// the exception propagates.
						if(uninitOk && !destroy) {
							this.free.add(obj);
							this.free.notify();
						}else {
							synchronized (this) {
			                    this.count--;
			                }
							// The slot given back lets a waiting getObject make a new object.
							this.free.notify();
							if(uninitOk && this.objectFactory != null) {
								this.objectFactory.destroyObject(obj);
							}
						}
					}
					destroy = true;
					isUsing = false;
					// Trim step for an unbounded pool: while more than maxFreeSize objects are
					// free, the oldest is destroyed on the next round; e.g. five free after a
					// release leaves four.
					if(this.free.size() > this.maxFreeSize) {
						obj = this.free.get(0);
					}else {
						break;
					}
				}while(this.poolSize < 1 && this.free.size() > this.maxFreeSize);
			}
		}
    }

	@Override
    public void uninitialize() {
		// Copies both lists first so freeObject can take the locks itself; the set holds each
		// object once.
		Set<CLS> all = new HashSet<CLS>();
		int i = 0;
		synchronized (this.free) {
			for(i = 0; i < this.free.size() ; i++) {
				all.add(this.free.get(i));
			}
		}
		
		synchronized (this.using) {
			for(i = 0; i < this.using.size() ; i++) {
				all.add(this.using.get(i));
			}
		}
		
		Iterator<CLS> it = all.iterator();
		while(it.hasNext()) {
			this.freeObject(it.next(),true);
		}
    }
	
	@Override
    public int getCount() {
	    return this.count;
    }

	@Override
    public int checkFreeObjects() {
		int destoryCount = 0;
		// Without a factory no object is checked and 0 is returned.
		if(this.objectFactory != null) {
			List<CLS> freeCp = new ArrayList<CLS>();
			synchronized (this.free) {
	            freeCp.addAll(this.free);
            }
			
			Iterator<CLS> it = freeCp.iterator();
			while(it.hasNext()) {
				CLS e = it.next();
				if(!this.objectFactory.checkFreeObject(e)) {
					// Another thread may have taken it since the copy; only a still free one is destroyed.
					synchronized (this.free) {
						if(this.free.contains(e)) {
							this.freeObject(e,true);
							destoryCount++;
						}
					}
				}
			}
		}
	    return destoryCount;
    }
}
