/*
 * Serializable record of one alarm: id, status, text, type, publish time and a list of
 * AlarmAttachmentObj, each stored and returned as given through plain accessors.
 */
package com.aj.pahn.frame.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class AlarmObj implements Serializable {
	// 序列化ID
	private static final long serialVersionUID = -7435864699690009168L;
	private int infoId;  
	private int detailStatus;
	private String textInfo;
	private int alarmType;
	/**
	 * The Date is kept by reference, so changing it after setPubTime also changes this object's
	 * value.
	 */
	private Date pubTime;
	private List<AlarmAttachmentObj> attachments;
	public int getInfoId() {
		return infoId;
	}

	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}

	public int getDetailStatus() {
		return detailStatus;
	}

	public void setDetailStatus(int detailStatus) {
		this.detailStatus = detailStatus;
	}

	public String getTextInfo() {
		return textInfo;
	}

	public void setTextInfo(String textInfo) {
		this.textInfo = textInfo;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public Date getPubTime() {
		return pubTime;
	}

	public void setPubTime(Date pubTime) {
		this.pubTime = pubTime;
	}



	/**
	 * @return the attachments
	 */
	public List<AlarmAttachmentObj> getAttachments() {
		// Returns the stored list itself, which is null until setAttachments is called; edits made
		// to it show up in this object.
		return attachments;
	}

	/**
	 * @param attachments
	 *            the attachments to set
	 */
	public void setAttachments(List<AlarmAttachmentObj> attachments) {
		this.attachments = attachments;
	}

}
