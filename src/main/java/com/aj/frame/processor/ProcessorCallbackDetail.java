package com.aj.frame.processor;

import com.aj.frame.beans.AJInData;
import com.aj.frame.net.TransportChannel;

/**
 * 处理器详细回调接口.
 * 
 */
public interface ProcessorCallbackDetail extends ProcessorCallbackEx {

	/**
	 * 通道连接就绪回调
	 * @param transportChannel 输入传输通道
	 * @param indata 传入数据
	 */
	public void onTransportChannelOpened(TransportChannel transportChannel, AJInData indata);

	/**
	 * 传输通道写数据前回调
	 * @param transportChannel 输出传输通道
	 * @param indata 传入数据
	 */
	public void onTransportChannelWrite(TransportChannel transportChannel, AJInData indata);

	/**
	 * 传输通道写数据后回调
	 * @param transportChannel 输出传输通道
	 * @param indata 传入数据
	 */
	public void onTransportChannelWritten(TransportChannel transportChannel, AJInData indata);

	/**
	 * 传输通道读取数据后回调
	 * @param transportChannel 输出传输通道
	 * @param indata 传入数据
	 */
	public void onTransportChannelReaded(TransportChannel transportChannel, AJInData indata);

}
