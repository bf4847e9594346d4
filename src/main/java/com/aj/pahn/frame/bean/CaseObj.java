/*
 * Serializable holder for one case: numeric id, case number, name, content, status, category,
 * handling unit and send time, all stored as given.
 */
package com.aj.pahn.frame.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 办案信息
 */
public class CaseObj implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
	 * changes; changing it breaks reading them.
	 */
	private static final long serialVersionUID = -1402654442889429672L;
	private int caseId;
	private String caseNo;
	private String caseName;
	private String content;
	private String status;
	private String category;
	private String unit;
	/**
	 * sendTime keeps the Date passed to the setter by reference, so changing that Date later also
	 * changes this object.
	 */
	private Date sendTime;

	public CaseObj() {
	}

	public int getCaseId() {
		return caseId;
	}

	public void setCaseId(int caseId) {
		this.caseId = caseId;
	}

	public String getCaseNo() {
		return caseNo;
	}

	public void setCaseNo(String caseNo) {
		this.caseNo = caseNo;
	}

	public String getCaseName() {
		return caseName;
	}

	public void setCaseName(String caseName) {
		this.caseName = caseName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}
}
