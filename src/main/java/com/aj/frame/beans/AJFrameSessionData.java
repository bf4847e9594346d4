/*
 * Holds the session token plus a per-object identifier, carried in the session slot of AJData.
 */
package com.aj.frame.beans;

import java.util.UUID;

/**
 * 框架会话数据, 位于AJData的SessionDataIndex位置.<br/>
 * gid为会话令牌(登录应答中由服务端给出); sid为会话数据对象的标识, 新建时生成,
 * 应答沿用请求的会话数据, AJInData.isThisReturn据此和cid判断应答是否对应.
 */
public class AJFrameSessionData extends SessionDataBase {
	private String gid;
	private String sid;

	/**
	 * Every new instance gets a fresh random UUID as its sid; setSid overwrites it when a reply
	 * must carry the request's value.
	 */
	public AJFrameSessionData() {
		sid = UUID.randomUUID().toString();
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
}
