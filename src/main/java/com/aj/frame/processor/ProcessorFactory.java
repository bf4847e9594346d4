package com.aj.frame.processor;

import com.aj.frame.beans.AJInData;

/**
 * 处理器工厂.
 */
public interface ProcessorFactory {

	/**
	 * @return 处理器标识对应的处理器, 没有时返回null
	 */
	Processor createProcessor(String processorId);

	/**
	 * 创建AJInData目标处理器标识对应的处理器并调用
	 */
	ProcessorCallFuture callProcessor(AJInData indata, ProcessorCallback callback);
}
