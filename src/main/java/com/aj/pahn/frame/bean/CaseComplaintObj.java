/*
 * Carries a complaint's text and the numeric id of the case it targets; caseId reads 0 until set.
 */
package com.aj.pahn.frame.bean;

/**
 * 办案投诉
 */
public class CaseComplaintObj {
	private int caseId;
	private String content;

	public CaseComplaintObj() {
	}

	public int getCaseId() {
		return caseId;
	}

	public void setCaseId(int caseId) {
		this.caseId = caseId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
