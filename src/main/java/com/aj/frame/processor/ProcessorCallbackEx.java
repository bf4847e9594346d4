package com.aj.frame.processor;

import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;

/**
 * 处理器扩展回调: 实现本接口时, 返回数据经onData而不经setData通知.
 */
public interface ProcessorCallbackEx extends ProcessorCallback {

	/**
	 * 处理器返回数据(部分结果或最终结果)
	 */
	void onData(AJInData indata, AJOutData outdata, Processor processor, ProcessorCallFuture future);

	/**
	 * 处理器调用Future对象创建后, 开始执行前调用
	 */
	void onProcessorCallFutureCreate(AJInData indata, ProcessorCallFuture future);

	/**
	 * @param progress 执行进度(0～10000)
	 */
	void onProgressChanged(int progress);
}
