package com.aj.frame.net;

/**
 * 传输通道事件回调.
 */
public interface TransportChannelEventCallback {

	/**
	 * 通道有可读取的数据
	 * @param channel 触发事件的通道
	 */
	void onCanRead(TransportChannel channel);
}
