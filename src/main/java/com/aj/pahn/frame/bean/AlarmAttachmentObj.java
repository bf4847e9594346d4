/*
 * Plain Serializable holder for one alarm attachment's fields, filled and read only through its
 * getters and setters; AlarmObj keeps a list of these.
 */
package com.aj.pahn.frame.bean;

import java.io.Serializable;

public class AlarmAttachmentObj implements Serializable {
	//序列化ID
	private static final long serialVersionUID = -6735562033328427311L;
	/**
	 * Stays 0 until setInfoId is called, and the String fields stay null until they are set.
	 */
	private int infoId;
	private String thumbImage;
	private String attachmentUrl;
	private String suffix;
	public int getInfoId() {
		return infoId;
	}
	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}
	public String getAttachmentUrl() {
		return attachmentUrl;
	}
	public void setAttachmentUrl(String attachmentUrl) {
		this.attachmentUrl = attachmentUrl;
	}
	public String getThumbImage() {
		return thumbImage;
	}
	public void setThumbImage(String thumbImage) {
		this.thumbImage = thumbImage;
	}
	/**
	 * @return the suffix
	 */
	public String getSuffix() {
		return suffix;
	}
	/**
	 * @param suffix the suffix to set
	 */
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
}
