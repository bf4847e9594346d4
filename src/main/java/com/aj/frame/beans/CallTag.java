/*
 * Call identifier extended with source and target processor identifiers, both null until set.
 */
package com.aj.frame.beans;

/**
 * 请求(AJInData)的调用标识: 源处理器标识spid和目标处理器标识tpid.
 */
public class CallTag extends CallData {
	private String spid;
	private String tpid;

	public String getSpid() {
		return spid;
	}

	public void setSpid(String spid) {
		this.spid = spid;
	}

	public String getTpid() {
		return tpid;
	}

	public void setTpid(String tpid) {
		this.tpid = tpid;
	}
}
