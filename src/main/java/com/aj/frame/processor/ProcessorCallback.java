package com.aj.frame.processor;

import com.aj.frame.beans.AJOutData;

/**
 * 处理器结果回调.
 */
public interface ProcessorCallback {

	/**
	 * 处理器返回数据时调用(可能在处理器的执行线程中)
	 * @param outdata 返回数据
	 * @param processor 返回数据的处理器
	 */
	void setData(AJOutData outdata, Processor processor);
}
