package com.aj.frame.net;

/*
 * 原生连接。不同通信框架进行二进制数据传输的连接。
 */
public interface RawConnection {

	/*
	 * 获取远程通信对方的地址。 
	 * @return 远方通信地址
	 */
	String getRemoteUrl();

	/*
	 * 获取本地通信地址。 
	 * @return 本地通信地址
	 */
	String getLocalUrl();

	/*
	 * 获取关闭时间。
	 *      如果处于关闭状态，将返回关闭时间戳。
	 *      
	 * @return 为关闭时返回关闭时间戳，否则返回-1。
	 */
	long getCloseTime();

	/*
	 * 获取最近一次读时间戳。
	 *  成功读过程后更新。
	 * @return
	 */
	long getLastReadTime();

	/*
	 * 获取最近一次写时间戳。
	 *    成功写过程后更新。
	 * @return
	 */
	long getLastWriteTime();
	
	/*** 判断连接是否处于断开状态
	 * @return  
	 */
	boolean isClosed();

	/**
	 * 打开新连接。连接建立是延迟操作以进行性能管理。
	 * 	1. new操作仅做默认初始化，不建立连接
	 * 	2. reopen不需要给定新的Connector,进行recover时一般利用原地址。
	 * 
	 * @return this
	 */
	RawConnection reopen() throws TransportChannelOpenException;

	/**
	 * 关闭连接
	 * @param ignoreThrow 是否忽略底层引起的异常
	 * @return this 可多次调用
	 */
	RawConnection close(boolean ignoreThrow);

	/**
	 * 向连接写原生数据。
	 * @param data 数据。数据类型与协议类型相关
	 * @return this
	 */
	RawConnection write(Object data)throws TransportChannelIoException;

	/**
	 * 从连接读原生数据
	 * @return 数据。数据类型与协议类型相关
	 */
	Object read(long maxWaitTime)throws TransportChannelIoException, TransportChannelTimeoutException;

	/**
	 * This becomes the first field of the "protocol:remote:local" string that TransportChannelInfo
	 * builds. A ':' inside any of these values changes the field count and so how the string is
	 * parsed.
	 */
	String getProtocol();

}
