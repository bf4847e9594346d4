/*
 * Collects one upload's metadata: alarm and info type codes, address text, coordinates, free text,
 * an attachment flag and a related info id.
 */
package com.aj.pahn.frame.bean;

/**
 * 上传信息；infoType 1 报警，2 形象监督，3 有点可疑，4 线索提交
 */
public class UploadObj {
	private int alarmType;
	private int infoType;
	private String address;
	/**
	 * Coordinates are primitives that default to 0.0, so an unset position cannot be told apart
	 * from a real 0,0.
	 */
	private double latitude;
	private double longitude;
	private String textInfo;
	private boolean hasAttachment;
	/**
	 * relationInfoId reads 0 until set.
	 */
	private int relationInfoId;

	public UploadObj() {
	}

	public int getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public int getInfoType() {
		return infoType;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getTextInfo() {
		return textInfo;
	}

	public void setTextInfo(String textInfo) {
		this.textInfo = textInfo;
	}

	/**
	 * Named getHasAttachment rather than isHasAttachment; bean introspection still maps it to the
	 * hasAttachment property.
	 */
	public boolean getHasAttachment() {
		return hasAttachment;
	}

	public void setHasAttachment(boolean hasAttachment) {
		this.hasAttachment = hasAttachment;
	}

	public int getRelationInfoId() {
		return relationInfoId;
	}

	public void setRelationInfoId(int relationInfoId) {
		this.relationInfoId = relationInfoId;
	}
}
