package com.aj.frame.net;

/**   二进制通道
 * 长连接，可复用的通信信道。
 *   用于实现数据通信的传输通道。
 */
public interface TransportChannel {

	/**
	 * 设置链式调用的下一个通道。
	 * 
	 * @param channel
	 */
	void setNext(TransportChannel channel);

	/**
	 * 返回通道的描述信息。 返回具体的连接方式及通信地址和对端地址。
	 * 
	 * @return 描述串
	 */
	String info();

	/**
	 * 初始化通道
	 * 
	 * @return this
	 * @throws
	 * TransportChannelTimeoutException : 等待超时。超时后可重试。
	 * TransportChannelOpenException : 打开通道出错。
	 */
	TransportChannel open() throws TransportChannelOpenException,
			TransportChannelTimeoutException;

	/**
	 * 关闭通道
	 * 
	 * @return this
	 */
	TransportChannel close();

	/**
	 * 通道是否关闭的状态。
	 * @return true--通道已关闭
	 */
	boolean isClosed();

	/**
	 * 通道是否空闲。
	 * @return true -- 空转状态
	 */
	boolean isIdle();
	
	/** 添加通道事件回调
	 * @param callback 回调。
	 * @return 当前对象链
	 */
	TransportChannel addEvent(TransportChannelEventCallback callback);
	
	/**
	 * @param msg
	 *            数据报文
	 * @return this
	 * @throws
	 * TransportChannelTimeoutException : 发送请求等待超时
	 * TransportChannelIoException : 发送请求错误
	 * TransportChannelOpenException :  通道未能打开
	 */
	TransportChannel write(String msg) throws TransportChannelOpenException,
	TransportChannelTimeoutException,  TransportChannelIoException;

	/**
	 * @return 返回报文内容。
	 * @throws
	 * TransportChannelTimeoutException : 接收数据等待超时
	 * TransportChannelIoException : 接收数据错误 
	 * TransportChannelOpenException :  通道未能打开
	 */
	String read()throws TransportChannelOpenException,
	TransportChannelTimeoutException,  TransportChannelIoException;

	/** 连接绑定。
	 * @param rawConnnection 需要绑定的连接。
	 * @return this
	 */
	TransportChannel connectionBind(RawConnection rawConnnection);
}
