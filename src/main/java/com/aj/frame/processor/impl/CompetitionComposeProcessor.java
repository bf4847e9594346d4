/*
 * Sends one request to the downstream processors one by one and returns the first result whose
 * code is E.Ok. A partial result is forwarded through returnPartial and also claims the win. The
 * per-call future uses nextsFutures in two ways: it is the list of pending child calls, and it is
 * the monitor that executeCall waits on. onData and executeCancel notify it. Once a winner is
 * recorded, later child results are ignored and the remaining children are cancelled. Any child
 * future created after that is cancelled at once. A non-Ok result is only kept as a fallback, and
 * it ends the wait once no other child is pending.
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
import java.util.List;

/**
 * 竞争模式组合处理器<br>
 * <li>用于将一个处理器调用请求分发到多个业务处理器异步并发执行，并返回其中最先完成的处理结果。</li> <li>
 * 注意其它还未处理完的请求会在收到第一个结果后被取消，然而在调用接口上，并无法区分它们可能是尚在处理中的而被中断，
 * 还是在被中断前已经完成了处理操作，所以只应该在当被调用的处理器的各个下级处理器的处理结果，是等效的情况下使用。</li> <li>
 * 只在没有找到可用下级处理器，或暂时没有找到可用处理结果的情况下返回错误代码</li>
 */
public class CompetitionComposeProcessor extends ProcessorAbstract
{
	/**
	 * 下级服务处理器的调用方式
	 */
	private int nextsCallMode = 2;

	public CompetitionComposeProcessor(boolean async)
	{
		super(async);
	}

	public CompetitionComposeProcessor()
	{
		super();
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

	public int getNextsCallMode()
	{
		return nextsCallMode;
	}

	public void setNextsCallMode(int nextsCallMode)
	{
		this.nextsCallMode = nextsCallMode;
	}

	/**
	 * Each call gets its own future, so the winner, the pending list and the fallback result never
	 * leak between requests.
	 */
	protected ProcessorAbstract.ProcessorCallFutureAbstract createProcessorCallFuture(AJInData indata, ProcessorCallback callback)
	{
		return new BondingCompetitionProcessorCallFuture(indata, callback);
	}

	/**
	 * 过程处理器详细语义解释
	 * 
	 * @return String 语义解释
	 */
	public String explain()
	{
		return "竞争模式组合处理器\r\n" + "用于将一个处理器调用请求分发到多个业务处理器异步并发执行，" + "并返回其中最先完成的处理结果。";
	}

	/**
	 * Acts as the callback for every child call, so child futures, results and progress all come
	 * back through the methods below.
	 */
	protected class BondingCompetitionProcessorCallFuture
		extends ProcessorAbstract.ProcessorCallFutureAbstract
		implements ProcessorCallbackEx
	{
		/** 并行调用的下级处理器对象 */
		private List<ProcessorCallFuture> nextsFutures = new ArrayList<>();
		/** 最先返回成功或分段处理结果的下级调用 */
		private ProcessorCallFuture firstSucceeded;
		/**
		 * Latest non-partial child result, either success or failure; null until a child answers.
		 */
		private AJOutData outdata;
		/**
		 * Cleared only by executeCancel; executeCall checks it after each dispatch.
		 */
		private boolean ruing = true;

		public BondingCompetitionProcessorCallFuture(AJInData indata, ProcessorCallback callback)
		{
			super(indata, callback);
		}

		/**
		 * Pending futures are copied and cleared under the lock and cancelled after it is
		 * released, so their cancel calls run without holding nextsFutures; notifyAll makes a
		 * waiting executeCall return whatever outdata holds.
		 */
		protected void executeCancel()
		{
			ruing = false;
			List<ProcessorCallFuture> cancels = new ArrayList<>();
			synchronized (nextsFutures)
			{
				cancels.addAll(nextsFutures);
				nextsFutures.clear();
				if (firstSucceeded != null)
					firstSucceeded.cancel();
				nextsFutures.notifyAll();
			}
			if (cancels.size() > 0)
			{
				for (ProcessorCallFuture future : cancels)
					future.cancel();
			}
		}

		protected AJOutData executeCall(AJInData indata, List<Processor> nexts)
		{
			// A null or empty downstream list is logged and answered with E.Sys.ConfigError
			// without dispatching.
			if (nexts != null && nexts.size() > 0)
			{
				synchronized (nextsFutures)
				{
					// 依次调用下级处理器，直到已有一个调用得到结果或本次调用被取消
					Iterator<Processor> itPs = nexts.iterator();
					while (itPs.hasNext())
					{
						Processor aProcessor = itPs.next();
						// Passes this future as the callback, so the child's future arrives
						// through onProcessorCallFutureCreate and its result through onData.
						aProcessor.customCall(indata, this, CompetitionComposeProcessor.this.getNextsCallMode());// 调用下级处理器
						if (!ruing)// 已被取消
							return null;
						// Stops dispatching as soon as a winner exists, so later processors in the
						// list are never called.
						if (firstSucceeded != null)
							break;
					}
					// 等待并发任务执行结果
					try
					{
						// There is only one wait, and any notifyAll (success, last failure or
						// cancel) ends it. outdata is returned as it stands and can still be null.
						// No wait happens if a result already arrived during dispatch, unless it is
						// a failure while other calls still run.
						if (outdata == null || firstSucceeded == null && nextsFutures.size() > 0)
							nextsFutures.wait();
						return outdata;
					}
					catch (InterruptedException e)
					{}
					// Reached only when the wait is interrupted.
					return null;
				}
			}
			else
			{
				AJOutData errorData = indata.createAJOutData(E.Sys.ConfigError);
				F.log().e("未配置有效的下级业务处理器 - " + indata.getTargetProcessorId());
				return errorData;
			}
		}

		public void setData(AJOutData outdata, Processor processor)
		{}

		/**
		 * Example with children A, B and C: B fails first, so outdata holds B's error, two remain
		 * pending and nothing is notified; A then returns Ok, becomes the winner, C is cancelled
		 * and executeCall returns A's result.
		 */
		public void onData(AJInData indata, AJOutData outdata, Processor processor, ProcessorCallFuture future)
		{
			List<ProcessorCallFuture> cancels = null;
			synchronized (nextsFutures)
			{
				// Only the winning future may keep reporting, such as a partial sender delivering
				// its final result.
				if (this.firstSucceeded != null && !this.firstSucceeded.equals(future))
					// 已经有了第一个处理成功的结果，其他操作无需继续。
					return;
				if (nextsFutures.size() > 0)
					nextsFutures.remove(future);
				int code = outdata.getCode();
				// A partial result is forwarded at once but does not wake executeCall; the wait
				// goes on until the same future reports again.
				if (code == E.Partial)// 分段返回值
				{
					returnPartial(outdata);
					cancels = new ArrayList<>();
					cancels.addAll(nextsFutures);
					nextsFutures.clear();
					this.firstSucceeded = future;
				}
				else
				{
					this.outdata = outdata;
					if (code == E.Ok)
					{
						cancels = new ArrayList<>();
						cancels.addAll(nextsFutures);
						nextsFutures.clear();
						this.firstSucceeded = future;
						nextsFutures.notifyAll();
					}
					else if (nextsFutures.size() < 1)
						nextsFutures.notifyAll();
				}
			}
			// Losers are cancelled outside the lock.
			if (cancels != null && cancels.size() > 0)
			{
				for (ProcessorCallFuture pcf : cancels)
					pcf.cancel();
			}
		}

		/**
		 * If a winner already exists, a late child call is cancelled instead of being tracked.
		 */
		@Override
		public void onProcessorCallFutureCreate(AJInData indata, ProcessorCallFuture future)
		{
			synchronized (nextsFutures)
			{
				if (this.firstSucceeded == null)
					nextsFutures.add(future);
				else
					future.cancel();
			}
		}

		/**
		 * Reports the highest progress among the reported value and all pending children; for
		 * example, 30 reported with pending children at 50 and 20 gives 50.
		 */
		@Override
		public void onProgressChanged(int progress)
		{
			int maxProg = progress;
			synchronized (nextsFutures)
			{
				for (ProcessorCallFuture future : nextsFutures)
				{
					if (future.getProgress() > maxProg)
						maxProg = future.getProgress();
				}
			}
			updateProgress(maxProg);
		}
	}
}
