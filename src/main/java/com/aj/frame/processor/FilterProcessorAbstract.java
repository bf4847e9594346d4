/*
 * Wraps a next-stage processor with input and output filtering. Each call runs filter(AJInData).
 * If that yields an AJOutData, it becomes the result after output filtering. Otherwise the input
 * goes to the first next processor, with the call future as its callback, and executeCall blocks
 * on a per-call queue. onData fills that queue with filtered final outputs, passes partial results
 * straight through, and relays progress. Progress queries and cancellation go to the next
 * processor's future once it has been reported.
 */
package com.aj.frame.processor;

import com.aj.frame.api.E;
import com.aj.frame.api.F;
import com.aj.frame.beans.AJData;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;

import java.util.LinkedList;
import java.util.List;

public abstract class FilterProcessorAbstract extends ProcessorAbstract {
		public FilterProcessorAbstract(boolean isAsync) {
			super(isAsync);
		}
		
		public FilterProcessorAbstract() {}

		/**
		 * Return an AJOutData to answer at once, or an AJInData to forward; any other AJData type
		 * fails the cast in executeCall.
		 */
		protected abstract AJData filter(AJInData data);

		/**
		 * Returning null drops the output; see onData.
		 */
		protected AJOutData filter(AJOutData data) {
			return data;
		}

		public class FilterProcessorCallFutureBase extends ProcessorCallFutureAbstract implements ProcessorCallbackEx {
			/**
			 * Stays null until onProcessorCallFutureCreate runs, so before then progress comes
			 * from this future and cancel has nothing to forward to.
			 */
			private ProcessorCallFuture nextProcessorCallFuture;
			private List<AJOutData> filtedOutdatas = new LinkedList<AJOutData>();
			
			public FilterProcessorCallFutureBase(AJInData data, ProcessorCallback callback) {
				super(data, callback);
			}
			@Override
			public int getProgress(){
				ProcessorCallFuture nextFuture = nextProcessorCallFuture;
				return nextFuture!=null?nextFuture.getProgress():super.getProgress();
			}
			
			@Override
			protected void executeCancel() {
				if(nextProcessorCallFuture!=null){
					nextProcessorCallFuture.cancel();
				}
			}

			private void pushFiltedOudata(AJOutData data){
				synchronized (filtedOutdatas) {
					filtedOutdatas.add(data);
					filtedOutdatas.notifyAll();
				}
			}
			/**
			 * Waits only once, not in a loop: with timeout 500 and no output, it returns null
			 * after 500 ms, while timeout below 1 waits without limit. On interrupt, a queued
			 * output still replaces the Sys.Unknown result.
			 */
			private AJOutData waitFiltedOudata(long timeout){
				AJOutData result = null;
				synchronized (filtedOutdatas) {
					if(filtedOutdatas.size()<1){
						try {
							if(timeout<1){
								filtedOutdatas.wait();
							} else {
								filtedOutdatas.wait(timeout);
							}
						} catch (InterruptedException e) {
							result = indata.createAJOutData(E.Sys.Unknown, "等待处理器执行结果因未知原因提前被终止");
						}
					}
					if(filtedOutdatas.size()>0) 
						result = filtedOutdatas.remove(0);
				}
				return result;
			}

			@Override
			protected AJOutData executeCall(AJInData indata, List<Processor> nextProcessors) {
				AJOutData result = null; 
				AJData data = filter(indata);
				if(data instanceof AJOutData){
					result = filter((AJOutData)data);
				} else {
					// Only the first next processor is used; with two configured, the second is
					// ignored.
					if(nextProcessors!=null&&nextProcessors.size()>0){
						Processor next = nextProcessors.get(0);
						next.call((AJInData) data, this);
						// This blocks until onData pushes a final output or the thread is
						// interrupted.
						result = waitFiltedOudata(-1);
					} else {
						String msg = "滤镜处理没有配置有效的下一级处理器，AJInData的数据将原样返回";
						F.log().w(msg + " - " + indata.toString());
						result = indata.createAJOutData(E.Warn, E.getMessage(E.Warn) + msg);
						// With no next stage, the input datas are echoed back under E.Warn, then
						// output-filtered.
						for(Object o : indata.getDatas()){
							result.putData(o);
						}
						result = filter(result);
					}
				}
				return result;
			}

			protected AJOutData filter(AJOutData data) {
				return FilterProcessorAbstract.this.filter(data);
			}

			protected AJData filter(AJInData data) {
				return FilterProcessorAbstract.this.filter(data);
			}

			@Override
			public void setData(AJOutData data, Processor frontProcessor) {
				onData(null, data, frontProcessor, null);
			}
			
			@Override
			public void onData(AJInData indata, AJOutData data, Processor frontProcessor, ProcessorCallFuture callFuture) {
				// Code 4 carries an Integer progress as its first data. Code 1 is returned at once
				// as a partial result. A null from filter drops the output; a dropped final output
				// ends the call with -5001.
				if(data.getCode()==E.UpdateProgress){
					super.updateProgress((Integer) data.getFirstData());
				} else {
					AJOutData filtedData = filter(data);
					if(filtedData!= null){
						if(filtedData.getCode()==E.Partial){
							super.returnPartial(filtedData);
						} else {
							pushFiltedOudata(filtedData);
						}
					} else {
						F.log().w("一个AJOutData对象被滤镜处理拦截 - AJInData["+indata+"] AJOutData["+data.toString()+"]");
						// Pushing this error wakes the blocked executeCall, which would otherwise
						// wait forever for a final output.
						if(data.getCode()!=E.Partial) pushFiltedOudata(this.indata.createAJOutData(E.Proc.Unknown));
					}
				}
			}

			@Override
			public void onProcessorCallFutureCreate(AJInData data, ProcessorCallFuture callFuture) {
				this.nextProcessorCallFuture = callFuture;
			}
			@Override
			public void onProgressChanged(int progress){
				super.updateProgress(progress);
			}
		}

		@Override
		protected ProcessorCallFutureAbstract createProcessorCallFuture(AJInData data, ProcessorCallback callback) {
			return new FilterProcessorCallFutureBase(data, callback);
		}


		@Override
		public String[] supportClasses() {
			return anyClesses;
		}

		@Override
		public String[] returnClasses() {
			return anyClesses;
		}


	}
