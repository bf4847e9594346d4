/*
 * Plain holder for one RecentAdapter row; the three strings are displayed as given.
 */
package com.aj.module.chat.bean;

/**
 * 最近联系人列表的一行: 民警姓名, 最后一条消息及时间, state为true表示有未读.
 */
public class RecentBean {
	private String name;
	private String recentText;
	private String recentTime;
	/**
	 * Defaults to false, so a new row shows no unread marker until this is set.
	 */
	private boolean state;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRecentText() {
		return recentText;
	}

	public void setRecentText(String recentText) {
		this.recentText = recentText;
	}

	public String getRecentTime() {
		return recentTime;
	}

	public void setRecentTime(String recentTime) {
		this.recentTime = recentTime;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}
}
