/*
 * Serializable holder for one officer: numeric id, policeNo string, name, community and mobile
 * number, all stored as given.
 */
package com.aj.pahn.frame.bean;

import java.io.Serializable;

/**
 * 民警信息
 */
public class PoliceObj implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 8408702391909499125L;
	private int policeId;
	private String policeNo;
	private String policeName;
	private String community;
	/**
	 * mobile is a plain string with no format check.
	 */
	private String mobile;

	public PoliceObj() {
	}

	public int getPoliceId() {
		return policeId;
	}

	public void setPoliceId(int policeId) {
		this.policeId = policeId;
	}

	public String getPoliceNo() {
		return policeNo;
	}

	public void setPoliceNo(String policeNo) {
		this.policeNo = policeNo;
	}

	public String getPoliceName() {
		return policeName;
	}

	public void setPoliceName(String policeName) {
		this.policeName = policeName;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
