/*
 * Holds the channel-info chain string ci that session data classes inherit.
 */
package com.aj.frame.beans;

/**
 * 会话数据基类.<br/>
 * ci为通道信息链, 格式为"协议:服务器地址:端口:客户地址", 多级以'|'分隔(参照TransportChannelInfo).
 */
public class SessionDataBase {
	private String ci;

	public String getCi() {
		return ci;
	}

	public void setCi(String ci) {
		this.ci = ci;
	}
}
