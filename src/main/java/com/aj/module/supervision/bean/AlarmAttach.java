/*
 * Read-only holder for one cached alarm attachment; nothing in this class assigns its fields.
 */
package com.aj.module.supervision.bean;

/**
 * 缓存的报警附件, 字段名即alarm_attachment表的列名.
 */
public class AlarmAttach {
	private String alarmId;
	/** 文件类型: 图片(1)、语音(2)、视频(3) */
	private int atType;
	/** 本地文件路径 */
	private String url;

	public int getAtType() {
		return atType;
	}

	public String getUrl() {
		return url;
	}
}
