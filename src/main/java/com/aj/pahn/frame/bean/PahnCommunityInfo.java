/*
 * Holds only a community name string, stored and returned unchanged.
 */
package com.aj.pahn.frame.bean;

/**
 * 社区信息
 */
public class PahnCommunityInfo {
	private String name;

	public PahnCommunityInfo() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
