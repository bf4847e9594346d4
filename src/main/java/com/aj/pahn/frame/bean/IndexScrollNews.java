/*
 * One home headline: title text, a numeric info type and a url string, all stored as given.
 */
package com.aj.pahn.frame.bean;

/**
 * 首页滚动新闻；infoType 1 警务资讯，2 线索征集
 */
public class IndexScrollNews {
	private String title;
	private int infoType;
	private String url;

	public IndexScrollNews() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getInfoType() {
		return infoType;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
