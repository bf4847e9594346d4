/*
 * Serializable holder for one scene photo: sid, name and two image address strings.
 */
package com.aj.pahn.frame.bean;

import java.io.Serializable;

/**
 * 实景照片；url 原图，surl 缩略图
 */
public class PhotoObj implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances compatible across compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 7246030913025173258L;
	private int sid;
	private String name;
	private String url;
	/**
	 * url and surl are independent strings; nothing here derives one from the other.
	 */
	private String surl;

	public PhotoObj() {
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSurl() {
		return surl;
	}

	public void setSurl(String surl) {
		this.surl = surl;
	}
}
