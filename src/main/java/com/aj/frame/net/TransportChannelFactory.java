package com.aj.frame.net;

/**
 * 二进制通道工厂。
 */
public interface TransportChannelFactory {

	/**
	 * 搜索可用的传输通道，并通过该通道建立通信连接。每次都是新建传输通道。
	 * 
	 * @param prcId
	 *            处理器标识，用于选择后台服务。
	 * @return 返回可用的传输通道；无可用通道时返回null。
	 * 
	 * @throws TransportChannelOpenException
	 * @throws TransportChannelIoException
	 * @throws TransportChannelTimeoutException
	 */
	TransportChannel createChannel(String prcId)throws
		TransportChannelOpenException, TransportChannelIoException,  TransportChannelTimeoutException;
	
	/**
	 * @return nextFactory
	 */
	TransportChannelFactory getNext();

	/**
	 * @param nextFactory
	 *            要设置的 nextFactory
	 * @return this
	 */
	TransportChannelFactory setNext(TransportChannelFactory nextFactory);

}
