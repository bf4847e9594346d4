/*
 * Holds the endpoint addresses and the last read, write and close timestamps that the
 * RawConnection getters return; subclasses fill the protected fields.
 */
package com.aj.frame.net;

/**
 * 原生连接基类。
 *   记录连接双方地址信息及最近读、写、关闭时间。
 */
public abstract class RawConnectionAbstract implements RawConnection {
	/**
	 * -1 means the event has not happened yet, matching the interface's close-time contract.
	 */
	protected long lastReadTime = -1;
	protected long lastWriteTime = -1;
	protected long closeTime = -1;
	protected String remoteUrl;
	protected String localUrl;

	protected RawConnectionAbstract() {
		super();
	}

	public long getLastReadTime() {
		return lastReadTime;
	}
	
	public long getLastWriteTime() {
		return lastWriteTime;
	}
	
	/** 是则返回关闭时的系统时间(ms)；否则返回-1
	 * 
	 * @return
	 */
	public long getCloseTime() {
		return closeTime;
	}
	
	/**
	 * @return the remoteUrl
	 */
	public String getRemoteUrl() {
		return remoteUrl;
	}

	/**
	 * @return the localUrl
	 */
	public String getLocalUrl() {
		return localUrl;
	}

}
