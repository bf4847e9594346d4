/*
 * Serializable record of one attachment tied to an alarm through alarmId, with address, thumbnail,
 * suffix, content, creation time, index and an upload-break flag. Its fields are only stored and
 * returned; nothing in the class checks or links them.
 */
package com.aj.pahn.frame.bean;

import java.io.Serializable;
import java.util.Date;

public class PahnAttachInfo implements Serializable{
	private static final long serialVersionUID = -828024442980567807L;
	private long id;
	private long alarmId;
	private String attName;
	private String atttype;
	private String attaddress;
	private String thumbaddress;
	private String attsuffix;
	private Date createtime; 
	private String content;
	/**
	 * Boxed, so it may be null, unlike idx, which reads 0 until set.
	 */
	private Integer attindex;
	/**
	 * Starts false; only setIsUploadBreak changes it.
	 */
	private boolean isUploadBreak= false;
	private int idx;
	
	/**
	 * Leaves every field at its default: numbers 0, references null and the flag false.
	 */
	public PahnAttachInfo(){}
	
	/**
	 * Sets only id; alarmId and the other fields keep their defaults.
	 */
	public PahnAttachInfo(long id) {
		super();
		this.id = id;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getAlarmId() {
		return alarmId;
	}
	public void setAlarmId(long alarmId) {
		this.alarmId = alarmId;
	}
	
	public String getAttaddress() {
		return attaddress;
	}
	public void setAttaddress(String attaddress) {
		this.attaddress = attaddress;
	}
	
	public String getThumbaddress() {
		return thumbaddress;
	}
	public void setThumbaddress(String thumbaddress) {
		this.thumbaddress = thumbaddress;
	}
	public String getAttName() {
		return attName;
	}
	public void setAttName(String attName) {
		this.attName = attName;
	}
	public String getAtttype() {
		return atttype;
	}
	public void setAtttype(String atttype) {
		this.atttype = atttype;
	}
	
	public String getAttsuffix() {
		return attsuffix;
	}
	public void setAttsuffix(String attsuffix) {
		this.attsuffix = attsuffix;
	}
	/**
	 * Returns null when no index has been set, so unboxing the result into an int would throw
	 * NullPointerException.
	 */
	public Integer getAttindex() {
		return attindex;
	}
	public void setAttindex(Integer attindex) {
		this.attindex = attindex;
	}
	public Date getCreatetime() {
		return createtime;
	}
	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public boolean getIsUploadBreak() {
		return isUploadBreak;
	}

	public void setIsUploadBreak(boolean isUploadBreak) {
		this.isUploadBreak = isUploadBreak;
	}

	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	
}
