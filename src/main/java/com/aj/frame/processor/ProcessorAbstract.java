/*
 * Runs one processor call per input through a future object and hands results back through a
 * buffer and a callback. customCall asks the subclass for a future, tells an extended callback
 * about it, then runs it in the caller's thread, through AppThread's start, or by the processor's
 * asynchronousCall flag. The future's run moves the state from Normal through Executing to a final
 * state under stateSync and calls the subclass's executeCall. It ends by buffering one final
 * result, after any partial results sent through returnPartial. waitResult and cancel may be
 * called from other threads and coordinate through the stateSync and outdatas locks.
 */
package com.aj.frame.processor;

import com.aj.frame.FrameUninitializationCallback;
import com.aj.frame.api.E;
import com.aj.frame.api.F;
import com.aj.frame.api.util.AppThread;
import com.aj.frame.api.util.DefaultStatisticsTable;
import com.aj.frame.api.util.ProcessorUtil;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.util.test.beans.FrameTestBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 本地处理器抽象类的共通逻辑，免去具体服务组件开发中须承担的多线程编程方面负担.<br>
 * 
 */
public abstract class ProcessorAbstract implements Processor {

	//表示被Filter处理器拦截的类是任何类型
	protected static final String[] anyClesses = { "*" };

	//表示被Filter处理器拦截没有类型，即无需类型检查
	protected static final String[] nullClesses = { "" };

	private String processorId;

	/**
	 * 自分以后的处理器对象列表.<br>
	 */
	private List<Processor> nexts;

	/**
	 * true 采用异步方式进行处理器调用
	 */
	private boolean asynchronousCall = false;
	
	/**
	 * 处理器虚拟实例用于进行资源初始化和持有.
	 */
	private ProcessorUtil processorUtil;
	
	/**
	 * 抽象处理器ProcessorCallFuture实现类.
	 * 
	 */
	public abstract class ProcessorCallFutureAbstract extends AppThread implements ProcessorCallFuture,FrameUninitializationCallback {


		/**
		 * Results in arrival order; waitResult removes from the head, so each call takes one
		 * result, partial ones first. The list is also the monitor that waiters block on.
		 */
		protected List<AJOutData> outdatas = new LinkedList<AJOutData>();
		/**
		 * Changed under stateSync, but getState reads it without the lock.
		 */
		protected ProcessorCallFutureState state = ProcessorCallFutureState.Normal;
		
		/**
		 * Ranges 0 to 10000, and is set to 10000 when the final result is Ok.
		 */
		private int progress;

		protected final Object stateSync = new Object();

		/**
		 * Stays -1 until run's finally block records the duration; getExecuteTime uses this to
		 * tell running from finished.
		 */
		private long executeTime = -1;

		private long startTime = Long.MAX_VALUE;

		protected AJInData indata;

		protected ProcessorCallback callback;

		/**
		 * 创建不可执行的Future对象
		 */
		public ProcessorCallFutureAbstract() {
			// A future built this way never executes: run sees a non-Normal state and returns, and
			// its finally block buffers a Proc.Unknown result.
			state = ProcessorCallFutureState.CantExecute;
			indata = new AJInData(); // so the error results can still be created
		}

		/**
		 * 构造方法
		 * @param indata 传入数据
		 * @param callback 返回数据回调
		 */
		public ProcessorCallFutureAbstract(AJInData indata, ProcessorCallback callback) {
			this.indata = indata;
			this.callback = callback;
		}

		public void cancel() {
			synchronized (stateSync) {
				// Only pending or running futures can be cancelled; Completed, Error and cancelled
				// ones are left as they are, so repeat calls do nothing.
				if ((state == ProcessorCallFutureState.Normal) || (state == ProcessorCallFutureState.Executing)) {
					// Not yet started, so marking it Canceled is enough, because run returns at
					// once when the state isn't Normal.
					if (state == ProcessorCallFutureState.Normal) {
						this.state = ProcessorCallFutureState.Canceled;
					}else{
						this.state = ProcessorCallFutureState.Canceling;
						// Canceling is set first so that run, if executeCall throws meanwhile,
						// doesn't replace it with Error; the finally makes sure Canceled is
						// reached even if executeCancel fails.
						try {
							executeCancel();
						} catch (Exception e) {
							F.log().e("取消" + ProcessorAbstract.this.getClass().getName() + "的执行时产生异常", e);
						}finally{
							this.stop();
							state = ProcessorCallFutureState.Canceled;
						}
					}
					stateSync.notifyAll();
				}
			}
		}

		/**
		 * 线程执行时调用该方法，用于取消对应业务处理对象的执行，例如，取消网络通讯、数据库访问等.
		 */
		protected abstract void executeCancel();

		public AJOutData waitResult(long timeoutMS) {
			boolean needWait = false;
			boolean isCompleted = false;
			AJOutData outdata=null;
			synchronized (stateSync) {
				// The state is only sampled here, and the result is taken under the outdatas lock
				// below, so the two locks are never held together in this method.
				if ((state == ProcessorCallFutureState.Normal) || (state == ProcessorCallFutureState.Executing) || (state == ProcessorCallFutureState.Canceling)) {
					needWait = true;
				} else if ((state == ProcessorCallFutureState.Completed) || (state == ProcessorCallFutureState.Error) || (state == ProcessorCallFutureState.Canceled)) {
					isCompleted = true;
				}
			}
			synchronized (outdatas) {
				// A buffered result, partial or final, is returned at once without waiting.
				if (outdatas.size() > 0) {
					outdata = outdatas.remove(0);
				}else{
					try {
						if(isCompleted){
							// cancel() sets Canceled before the worker buffers its -5003, so that code
							// is answered here.
							outdata = indata.createAJOutData(state == ProcessorCallFutureState.Canceled ? E.Proc.Canceled : E.Sys.Unknown);
						}else if (needWait) {
							// A timeout below 1, such as 0 or -1, waits with no limit.
							if(timeoutMS<1){
								outdatas.wait();
							}else{
								outdatas.wait(timeoutMS);
							}
							// One notify ends the wait, so one result is taken; if, say, a 500 ms
							// wait ends with nothing buffered, a Timeout result is returned.
							if(outdatas.size()>0){
								outdata = outdatas.remove(0);
							}else{
								//超时
								outdata = indata.createAJOutData(E.Sys.Timeout);
							}
						} else {
							// Reached for a state neither branch above covers, such as
							// CantExecute.
							outdata = indata.createAJOutData(E.Sys.Unknown);
							F.log().w("ProcessorCallFuture.waitResult()没有可等待的返回结果数据.");
						}
					} catch (InterruptedException e) {
						// An interrupted wait answers Sys.Unknown instead of throwing.
						outdata = indata.createAJOutData(E.Sys.Unknown);
						F.log().w("等待" + ProcessorAbstract.this.getClass().getName() + "的执行结果时产生异常", e);
					}
				}
			}
			return outdata;
		}


		/**
		 * The framework calls this on shutdown for futures registered in run, so a call still in
		 * progress is cancelled.
		 */
		public void uninitialize() {
			cancel();
		}

		/**
		 * 执行处理
		 */
		public void run() {
			
			AJOutData outdata = null;
			try {
				// Counts calls in progress; the matching decrement sits in finally, which also
				// runs after the early return below.
				F.runtimeStatisticsTable().addCount(DefaultStatisticsTable.SIN_PS_Callings, 1);
				//注册执行任务到"框架环境"，框架终了时进行取消操作
				F.registUninitialization(this);
				
				synchronized (stateSync) {
					// Only a Normal future starts; a cancelled, completed or CantExecute one
					// returns here, and the finally block still buffers a result for it.
					if (state != ProcessorCallFutureState.Normal) {
						return;
					}
					state = ProcessorCallFutureState.Executing;
				}
				progress=0;
				startTime = System.currentTimeMillis();
				
				FrameTestBean ftb = indata.getData(FrameTestBean.class);
				if(ftb!=null)ftb.runtimeTrac(ProcessorAbstract.this.getClass().getName(), ProcessorAbstract.this.getProcessorId(), "AJInData对象交给处理器ProcessorCallFuture对象的executeCall方法进行处理");

				outdata = executeCall(indata, nexts);

			} catch (Throwable e) {
				// Any Throwable from executeCall marks Error, unless a cancel is in progress or
				// done, whose state must be kept.
				F.log().e("执行" + ProcessorAbstract.this.getClass().getName() + ".executeCall()方法时产生未知异常", e);
				synchronized (stateSync) {
					if ((state != ProcessorCallFutureState.Canceling) && (state != ProcessorCallFutureState.Canceled)) {
						state = ProcessorCallFutureState.Error;
					}
				}
			} finally {
				F.runtimeStatisticsTable().addCount(DefaultStatisticsTable.SIN_PS_Callings, -1);
				//从"框架环境"中删除注册信息
				F.unregistUninitialization(this);
		
				executeTime = System.currentTimeMillis() - startTime;
				synchronized (stateSync) {
					// Maps the final state to the result: Executing becomes Completed and keeps
					// executeCall's output, Error keeps it or gets Proc.Unknown, and the cancelled
					// states answer Proc.Canceled, dropping any output.
					if (state == ProcessorCallFutureState.CantExecute) {
						if(outdata==null)outdata = indata.createAJOutData(E.Proc.Unknown);
						F.log().w("逻辑错误:在同一个ProcessorCallFuture对象上同时执行多次call操作.");
					} else if (state != ProcessorCallFutureState.Canceled && state != ProcessorCallFutureState.Canceling) {
						if (state == ProcessorCallFutureState.Completed) {
						} else if (state == ProcessorCallFutureState.Error) {
							if(outdata==null)outdata = indata.createAJOutData(E.Proc.Unknown);
						} else if (state == ProcessorCallFutureState.Executing) {
							state = ProcessorCallFutureState.Completed;
						} else if (state == ProcessorCallFutureState.Normal) {
							if(outdata==null)outdata = indata.createAJOutData(E.Proc.Unknown);
							F.log().w("逻辑错误");
						}
					} else {
						outdata = indata.createAJOutData(E.Proc.Canceled);
					}
					// executeCall returned null, or run was called again on a completed future.
					if(outdata==null)outdata = indata.createAJOutData(E.Proc.Unknown);
					// For example, an Ok result sets progress to 10000, while an error code leaves
					// progress at its last value.
					if(outdata.getCode()==E.Ok)progress = 10000;
					FrameTestBean ftb = outdata.getData(FrameTestBean.class);
					if(ftb!=null)ftb.runtimeTrac(ProcessorAbstract.this.getClass().getName(), ProcessorAbstract.this.getProcessorId(), "处理器ProcessorCallFuture对象的executeCall方法返回了AJOutData对象");
					// The result is buffered after this lock is released, so callbacks don't run
					// while stateSync is held.
					stateSync.notifyAll();
				}
				outdataToBuffer(outdata);
			}
		}

		/**
		 * 根据异步标志以异步或同步方式执行
		 */
		public void start(){
			// Auto mode: with the processor's asynchronous flag set, AppThread's start is used,
			// which the flag's contract says runs the work on a thread; otherwise run finishes in
			// the caller's thread before start returns.
			if(ProcessorAbstract.this.getAsynchronousCall()){
				super.start();
			}else{
				run();
			}
		}
		
		/**
		 * 以启动异步处理任务的方式调用call方法,无论本处理器是否以同步方式进行调用
		 */
		public void superStart(){
			// Calls AppThread's start directly, skipping the flag check in start.
			super.start();
		}
		
		
		/**
		 * 处理器执行call时所调用的方法.
		 * @return AJOutData执行结果
		 */
		protected abstract AJOutData executeCall(AJInData indata, List<Processor> nexts);

		public ProcessorCallFutureState getState() {
			return state;
		}

		public long getExecuteTime(){
			// While running, returns the time elapsed since run began.
			if(executeTime<0)return System.currentTimeMillis()-startTime;
			return executeTime;
		}

		public int getProgress() {
			return progress;
		}

		/**
		 * 更新执行进度
		 * @param newProgress 进度数值(0～10000)
		 */
		protected void updateProgress(int newProgress) {
			// The callback fires only when the value changes, so repeating the same value is
			// silent.
			if(this.progress!=newProgress){
				progress = newProgress;
				//进度更新回调
				ProcessorCallback pcb = callback;
				if (pcb!=null&&pcb instanceof ProcessorCallbackEx)((ProcessorCallbackEx) pcb).onProgressChanged(newProgress);
			}
		}
		
		/**
		 * 部分结果返回
		 * @param outdata 部分结果
		 */
		protected void returnPartial(AJOutData outdata){
			
			// Partial results go through the same buffer as the final one, so waitResult and
			// callbacks see them in order before the final result.
			FrameTestBean ftb = outdata.getData(FrameTestBean.class);
			if(ftb!=null)ftb.runtimeTrac(ProcessorAbstract.this.getClass().getName(), ProcessorAbstract.this.getProcessorId(), "处理器通过returnPartial方法返回了AJOutData对象");
			
			//数据返回缓存
			outdataToBuffer(outdata);
		}
		
		protected void outdataToBuffer(AJOutData outdata){
			
			//数据保存
			synchronized (outdatas) {
				// The callback runs while the outdatas lock is held, so a slow callback delays
				// waitResult callers; notifyAll comes after it.
				outdatas.add(outdata);
				//回调通知
				if(callback!=null){
					if(callback instanceof ProcessorCallbackEx){
						((ProcessorCallbackEx) callback).onData(indata, outdata, ProcessorAbstract.this, this);
					}else{
						callback.setData(outdata, ProcessorAbstract.this);
					}
				}
				outdatas.notifyAll();
			}
			
			
			// nexts is the processor's follower list; with no follower, any code other than Ok,
			// Message, Partial, UpdateProgress or Warn is written to the debug log.
			if (nexts == null
					|| nexts.size() < 1) {
				//没有指定下一个处理对象时，在日志中记录错误结果
				int code = outdata.getCode();
				if (code != E.Ok
						&& code != E.Message
						&& code != E.Partial
						&& code != E.UpdateProgress
						&& code != E.Warn
						) {
					F.log().d(String.format("对'%s'的处理器调用返回错误：%s(%d)",
							indata.getTargetProcessorId(), outdata.getMessage(), code));
				}
			}
		}
		
		protected ProcessorUtil getProcessorUtil(){
			// Delegates to the processor's lazily created util, so all futures of one processor
			// share it.
			return ProcessorAbstract.this.getProcessorUtil();
		}
	}

	/**
	 * 构造函数.
	 * @param asynchronousCall 请参照{@link #getAsynchronousCall()}说明
	 */
	public ProcessorAbstract(boolean asynchronousCall) {
		this.asynchronousCall = asynchronousCall;
	}
	
	/**
	 * 默认构造函数. 所建立的处理器将以同步方式进行执行
	 */
	public ProcessorAbstract() {
		// Leaves asynchronousCall false, so auto mode runs calls in the caller's thread.
		super();
	}


	public String getProcessorId() {
		return processorId;
	}

	public Processor setProcessorId(String processorId) {
		this.processorId = processorId;
		return this;
	}

	public Processor setNexts(List<Processor> nexts) {
		this.nexts = nexts;
		return this;
	}
	
	public List<Processor> getNexts() {
		// Creates and stores an empty list on first read, so callers can add to the returned list;
		// setNexts(null) brings back this lazy creation.
		if(nexts==null){
			nexts=new ArrayList<Processor>(); 
		}
		return nexts;
	}
	
	public Processor setAsynchronousCall(boolean asynchronousCall) {
		this.asynchronousCall = asynchronousCall;
		return this;
	}
	
	/**
	 * 取得是否异步处理标志.
	 *  true 以异步方式处理，false 以同步方式处理.<br>
	 *  <font color="red">如果是异步处理，那么将启动一个线程用于执行对应的业务操作</font><br>
	 * @return true 以异步方式处理，false 以同步方式处理.
	 */
	public boolean getAsynchronousCall() {
		return asynchronousCall;
	}
	
	//call方法,以自动模式进行调用
	public ProcessorCallFuture call(AJInData indata, ProcessorCallback callback) {
		
		// Mode 0 leaves the choice to start and the asynchronousCall flag.
		return customCall(indata,callback,0);
	}
	
	/**
	 * 以自定义模式进行调用.
	 * @param indata 输入数据
	 * @param callback 结果回调函数
	 * @param callMode 调用模式(0自动模式，1同步,2异步)
	 * @return ProcessorCallFuture处理器异步调用Future对象
	 */
	public ProcessorCallFuture customCall(AJInData indata, ProcessorCallback callback, int callMode) {
		// If the subclass returns null, nothing runs and null is returned.
		ProcessorCallFutureAbstract pcfa = createProcessorCallFuture(indata, callback);
		if (pcfa != null) {
			//回调通知
			if(callback!=null&&callback instanceof ProcessorCallbackEx)((ProcessorCallbackEx)callback).onProcessorCallFutureCreate(indata, pcfa);
			// Mode 1 runs in this thread, mode 2 always goes through AppThread's start, and any
			// other value is auto mode.
			switch(callMode){
			case 1://同步
				pcfa.run();
				break;
			case 2://异步
				pcfa.superStart();
				break;
			default://自动模式
				pcfa.start();
			}
			
		}
		return pcfa;
	}

	/**
	 * 创建处理器异步调用Future对象.
	 * @param indata
	 * @param callback
	 * @return ProcessorCallFutureAbstract处理器抽象异步调用Future对象
	 */
	protected abstract ProcessorCallFutureAbstract createProcessorCallFuture(AJInData indata, ProcessorCallback callback);

	/**
	 * 取得处理器虚拟实例用于进行资源初始化和持有.
	 * @return ProcessorUtil处理器资源管理虚拟实例
	 */
	public ProcessorUtil getProcessorUtil() {
		// Fetched from ProcessorUtil on first use unless setProcessorUtil gave one; setting null
		// makes the next read fetch again.
		if(processorUtil==null){
			processorUtil = ProcessorUtil.getProcessorUtil();
		}
		return processorUtil;
	}

	/**
	 * 设置处理器虚拟实例用于进行资源初始化和持有.
	 * @param processorUtil 处理器资源管理虚实例
	 */
	public void setProcessorUtil(ProcessorUtil processorUtil) {
		this.processorUtil = processorUtil;
	}
	
	

}
