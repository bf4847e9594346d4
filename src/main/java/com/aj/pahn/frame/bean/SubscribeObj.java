/*
 * Carries one follow or unfollow request: target info id, a numeric type and the operation code as
 * a string.
 */
package com.aj.pahn.frame.bean;

/**
 * 关注、取消关注；type 2 办案，3 报警；operateType "0" 取消，"1" 关注
 */
public class SubscribeObj {
	private int infoId;
	private int type;
	/**
	 * operateType is a string, so its codes must be compared with equals, not ==.
	 */
	private String operateType;

	public SubscribeObj() {
	}

	public int getInfoId() {
		return infoId;
	}

	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOperateType() {
		return operateType;
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}
}
