/*
 * Lets a subclass write only the execute and cancel steps of a processor. The future factory
 * overridden from ProcessorAbstract builds an inner future whose two hooks call straight back into
 * the enclosing processor, handing over the future itself so the subclass can reach its state.
 */
package com.aj.frame.processor;

import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;

import java.util.List;

/**
 * 简单处理器抽象类: 子类只实现executeCall和executeCancel, 不必自己定义ProcessorCallFuture.
 */
public abstract class SimpleProcessorAbstract extends ProcessorAbstract {

	public SimpleProcessorAbstract() {
		super();
	}

	public SimpleProcessorAbstract(boolean asynchronousCall) {
		super(asynchronousCall);
	}

	/**
	 * 把执行和取消交给处理器的executeCall和executeCancel
	 */
	public class SimpleProcessorCallFuture extends ProcessorCallFutureAbstract {

		public SimpleProcessorCallFuture(AJInData indata, ProcessorCallback callback) {
			super(indata, callback);
		}

		@Override
		protected void executeCancel() {
			SimpleProcessorAbstract.this.executeCancel(this);
		}

		@Override
		protected AJOutData executeCall(AJInData indata, List<Processor> nexts) {
			// The subclass receives this future as well as the input and the successor list.
			return SimpleProcessorAbstract.this.executeCall(indata, nexts, this);
		}
	}

	@Override
	protected ProcessorCallFutureAbstract createProcessorCallFuture(AJInData indata, ProcessorCallback callback) {
		return new SimpleProcessorCallFuture(indata, callback);
	}

	protected abstract void executeCancel(SimpleProcessorCallFuture future);

	protected abstract AJOutData executeCall(AJInData indata, List<Processor> nexts, SimpleProcessorCallFuture future);
}
