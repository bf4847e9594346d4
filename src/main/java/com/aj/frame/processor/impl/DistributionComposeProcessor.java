/*
 * Sends one request to every downstream processor and gathers all their results. The per-call
 * future counts dispatched and completed calls and tracks pending child futures in nextFutures. It
 * buffers results in outdatas, whose monitor executeCall polls until no child is pending or the
 * call is cancelled. With segmentationReturn on, a data-bearing Ok or Partial result that arrives
 * while other children are still pending or not yet dispatched is forwarded as a partial result.
 * Otherwise it is merged into the final result. The final code stays E.Proc.Null unless some child
 * delivered data, in which case it is E.Ok.
 */
package com.aj.frame.processor.impl;

import com.aj.frame.api.E;
import com.aj.frame.api.F;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.processor.Processor;
import com.aj.frame.processor.ProcessorAbstract;
import com.aj.frame.processor.ProcessorCallFuture;
import com.aj.frame.processor.ProcessorCallback;
import com.aj.frame.processor.ProcessorCallbackEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 分发模式组合处理器<br>
 * 用于将一个处理器调用请求分发到多个业务处理器执行，并返回所有结果。
 */
public class DistributionComposeProcessor extends ProcessorAbstract
{
	/** 是否将下级任务各次处理结果的AJData对象，在其完成后，转发输出；默认为是，否则集中汇总后再输出。 */
	private boolean segmentationReturn = true;
	/** 是否根据下级线程的执行情况，实时维护自己的进度信息；默认为不维护自己的进度。 */
	private boolean updateProgress = false;
	/**
	 * 下级服务处理器的调用方式
	 */
	private int nextsCallMode = 1;

	public DistributionComposeProcessor(boolean async)
	{
		super(async);
	}

	public DistributionComposeProcessor()
	{
		super();
	}

	public boolean isSegmentationReturn()
	{
		return segmentationReturn;
	}

	public void setSegmentationReturn(boolean segmentationReturn)
	{
		this.segmentationReturn = segmentationReturn;
	}

	public boolean isUpdateProgress()
	{
		return updateProgress;
	}

	public void setUpdateProgress(boolean updateProgress)
	{
		this.updateProgress = updateProgress;
	}

	public int getNextsCallMode()
	{
		return nextsCallMode;
	}

	public void setNextsCallMode(int nextsCallMode)
	{
		this.nextsCallMode = nextsCallMode;
	}

	/**
	 * 该过程处理器支持各种类型的处理数据类型
	 * 
	 * @return String[] 支持的数据类型Class名称清单
	 */
	public String[] supportClasses()
	{
		return ProcessorAbstract.anyClesses;
	}

	/**
	 * 该处理器返回各种类型的处理数据类型，取决于被调用的下级处理器类型
	 * 
	 * @return String[] 返回的数据类型Class名称清单
	 */
	public String[] returnClasses()
	{
		return ProcessorAbstract.anyClesses;
	}

	/**
	 * 过程处理器详细语义解释
	 * 
	 * @return String 语义解释
	 */
	public String explain()
	{
		return "用于将一个处理器调用请求分发到多个处理器执行，并返回所有结果。";
	}

	protected ProcessorCallFutureAbstract createProcessorCallFuture(AJInData indata, ProcessorCallback callback)
	{
		return new DistributionComposeProcessorCallFuture(indata, callback);
	}

	/**
	 * Lock order is always outdatas before nextFutures, in both onData and executeCancel.
	 */
	protected class DistributionComposeProcessorCallFuture
		extends ProcessorCallFutureAbstract
		implements ProcessorCallbackEx
	{
		/** 并行调用的下级处理器对象 */
		private List<ProcessorCallFuture> nextFutures = new LinkedList<>();
		/**
		 * Results waiting to be merged by executeCall.
		 */
		private List<AJOutData> outdatas = new LinkedList<>();
		private boolean runing = true;
		/**
		 * Total downstream count; used as the progress divisor and to tell whether all calls were
		 * dispatched.
		 */
		private int nextsNumber = 0;
		/**
		 * Becomes E.Ok once any child returns data, and then becomes the final result code.
		 */
		private int returnCode = E.Proc.Null;
		/**
		 * Raised before each dispatch, so onData can see that undispatched children remain.
		 */
		private int callingCount = 0;
		private int completedCount = 0;

		public DistributionComposeProcessorCallFuture(AJInData indata, ProcessorCallback callback)
		{
			super(indata, callback);
		}

		/**
		 * Dropping buffered results and clearing runing makes executeCall's collection loop stop.
		 */
		protected void executeCancel()
		{
			List<ProcessorCallFuture> cancels = new ArrayList<>();
			synchronized (outdatas)
			{
				synchronized (nextFutures)
				{
					cancels.addAll(nextFutures);
					nextFutures.clear();
				}
				outdatas.clear();
				runing = false;
			}
			for (ProcessorCallFuture future : cancels)
				future.cancel();
		}

		protected AJOutData executeCall(AJInData indata, List<Processor> nexts)
		{
			AJOutData outdata = indata.createAJOutData(E.Ok);
			if (nexts != null && nexts.size() > 0)
			{
				// 调用所有可以访问到的下级执行，并等待各次调用结果
				nextsNumber = nexts.size();
				Iterator<Processor> itPs = nexts.iterator();
				while (itPs.hasNext())
				{
					Processor processor = itPs.next();
					callingCount++;
					processor.customCall(indata, this, DistributionComposeProcessor.this.getNextsCallMode());// 调用下级处理器
					// Cancellation during dispatch abandons the call and returns null.
					if(runing)
						continue;
					else
						return null;
				}
				synchronized (outdatas)
				{
					// Drains buffered results into the combined output. It exits when no child is
					// pending or the call is cancelled, and the 100 ms timed wait re-checks even
					// without a notification.
					for (;runing;)
					{
						while (outdatas.size() > 0)
						{
							AJOutData od = outdatas.remove(0);
							for (Object bean : od.getDatas())
							{
								outdata.setCode(E.Ok);
								outdata.putData(bean);
							}
						}
						if (nextFutures.size() <= 0)
							break;
						try
						{
							outdatas.wait(100);
						}
						catch (InterruptedException e)
						{}
					}
				}
				// The final code comes from the results seen, not from the E.Ok set while merging.
				outdata.setCode(returnCode);
				outdata.setMessage(E.getMessage(outdata.getCode()));
				return outdata;
			}
			else
			{
				// A null or empty downstream list gives E.Sys.ConfigError without any dispatch.
				F.log().e("未配置有效的下级业务处理器 - " + indata.getTargetProcessorId());
				outdata = indata.createAJOutData(E.Sys.ConfigError);
			}
			return outdata;
		}

		public void setData(AJOutData outdata, Processor processor)
		{}

		/**
		 * A non-partial result counts as completion. For example, with 4 children and 3 done,
		 * progress is 3*10000/4 = 7500; the long arithmetic avoids int overflow. Results with any
		 * code other than Ok or Partial are counted but their data is dropped.
		 */
		public void onData(AJInData indata, AJOutData outdata, Processor processor, ProcessorCallFuture future)
		{
			synchronized (outdatas)
			{
				int code = outdata.getCode();
				if (code != E.Partial)
				{
					completedCount++;
					synchronized (nextFutures)
					{
						nextFutures.remove(future);
					}
					if (DistributionComposeProcessor.this.updateProgress)
						updateProgress((int) (completedCount * 10000L / nextsNumber));// 更新处理进度
				}

				if (code == E.Partial || code == E.Ok)
				{
					// The first of 3 children returns Ok with data while the others are pending,
					// so it is relabelled Partial and forwarded. Its data is not buffered, so it
					// does not appear in the final result. The last child's result is buffered
					// instead.
					if (DistributionComposeProcessor.this.segmentationReturn && (nextFutures.size() > 0 || callingCount < nextsNumber))// 有未完成的任务
					{
						if (outdata.getDatas().size() > 0)
						{
							returnCode = E.Ok;
							outdata.setCode(E.Partial);// 确保本次结果为分段结果
							outdata.setMessage(E.getMessage(E.Partial));
							returnPartial(outdata);
						}
					}
					else
					{
						if (outdata.getDatas().size() > 0)
							returnCode = E.Ok;
						outdatas.add(outdata);
					}
				}
				outdatas.notifyAll();
			}
		}

		/**
		 * Child progress is ignored; this future's progress comes only from completion counts.
		 */
		public void onProgressChanged(int progress)
		{}

		@Override
		public void onProcessorCallFutureCreate(AJInData indata, ProcessorCallFuture future)
		{
			synchronized (nextFutures)
			{
				nextFutures.add(future);
			}
		}
	}
}
