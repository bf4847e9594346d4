/*
 * Carries a per-call identifier: a random UUID assigned at construction that setCid can replace.
 */
package com.aj.frame.beans;

import java.util.UUID;

/**
 * 一次调用的标识数据, 位于AJData的CallDataIndex位置.<br/>
 * 新建时生成唯一的调用标识cid, 应答数据沿用请求的cid.
 */
public class CallData {
	private String cid;

	public CallData() {
		cid = UUID.randomUUID().toString();
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
}
