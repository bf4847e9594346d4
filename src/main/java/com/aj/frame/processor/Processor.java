package com.aj.frame.processor;

import com.aj.frame.beans.AJInData;

import java.util.List;

/**
 * 处理器接口.<br/>
 * 处理器接收AJInData, 经ProcessorCallback返回一个或多个AJOutData(返回码1和4为中间结果, 其余为最终结果).
 */
public interface Processor {

	String getProcessorId();

	Processor setProcessorId(String processorId);

	/**
	 * 设置自分以后的处理器对象列表
	 */
	Processor setNexts(List<Processor> nexts);

	List<Processor> getNexts();

	/**
	 * @param asynchronousCall true 以异步方式处理(启动线程执行), false 以同步方式处理
	 */
	Processor setAsynchronousCall(boolean asynchronousCall);

	boolean getAsynchronousCall();

	/**
	 * 以自动模式调用处理器
	 * @param indata 输入数据
	 * @param callback 结果回调, 可以为null
	 * @return 处理器调用Future对象
	 */
	ProcessorCallFuture call(AJInData indata, ProcessorCallback callback);

	/**
	 * @param callMode 调用模式(0自动模式, 1同步, 2异步)
	 */
	ProcessorCallFuture customCall(AJInData indata, ProcessorCallback callback, int callMode);

	/**
	 * @return 支持的输入数据类名, "*"表示任意类
	 */
	String[] supportClasses();

	/**
	 * @return 返回的数据类名, "*"表示任意类
	 */
	String[] returnClasses();

	/**
	 * @return 处理器语义解释
	 */
	String explain();
}
