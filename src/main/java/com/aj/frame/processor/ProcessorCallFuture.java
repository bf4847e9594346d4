package com.aj.frame.processor;

import com.aj.frame.beans.AJOutData;

/**
 * 处理器调用Future: 取消调用、等待结果、查询状态和进度.
 */
public interface ProcessorCallFuture {

	/**
	 * 处理器调用状态
	 */
	enum ProcessorCallFutureState {
		Normal, Executing, Canceling, Canceled, Completed, Error, CantExecute
	}

	/**
	 * 取消调用, 被取消的调用以-5003结束
	 */
	void cancel();

	/**
	 * 按顺序取出一个返回数据, 没有时等待
	 * @param timeoutMS 等待时长(毫秒), 小于1时不限时
	 */
	AJOutData waitResult(long timeoutMS);

	ProcessorCallFutureState getState();

	/**
	 * @return 执行进度(0～10000)
	 */
	int getProgress();

	/**
	 * @return 执行时长(毫秒), 执行中时为已经过的时长
	 */
	long getExecuteTime();
}
