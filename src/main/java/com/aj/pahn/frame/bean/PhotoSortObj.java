/*
 * Groups scene photos under one category id and name; the list is kept by reference, so outside
 * changes to it show through here.
 */
package com.aj.pahn.frame.bean;

import java.util.List;

/**
 * 实景照片分类
 */
public class PhotoSortObj {
	private int sid;
	private String name;
	private List<PhotoObj> photos;

	public PhotoSortObj() {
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

	public List<PhotoObj> getPhotos() {
		return photos;
	}

	public void setPhotos(List<PhotoObj> photos) {
		this.photos = photos;
	}
}
