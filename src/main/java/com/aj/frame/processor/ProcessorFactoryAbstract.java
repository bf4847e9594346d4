/*
 * Turns an input into a running call: the subclass maps the input's target processor id to a
 * processor, and a missing one is replaced by an error processor.
 */
package com.aj.frame.processor;

import com.aj.frame.api.E;
import com.aj.frame.beans.AJInData;
import com.aj.frame.processor.impl.DefaultErrorProcessor;

/**
 * 处理器工厂抽象类, 子类实现createProcessor.
 */
public abstract class ProcessorFactoryAbstract implements ProcessorFactory {

	/**
	 * 没有对应的处理器时由DefaultErrorProcessor返回-5004(未实现的业务)
	 */
	@Override
	public ProcessorCallFuture callProcessor(AJInData indata, ProcessorCallback callback) {
		Processor p = createProcessor(indata.getTargetProcessorId());
		if (p == null) {
			p = new DefaultErrorProcessor(E.Proc.NotImplemented);
		}
		return p.call(indata, callback);
	}
}
