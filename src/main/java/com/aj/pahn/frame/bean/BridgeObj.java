/*
 * Holds a crossing's name and one color string per direction, stored as given with no parsing.
 */
package com.aj.pahn.frame.bean;

/**
 * 过江桥梁、隧道路况；east、west 为颜色
 */
public class BridgeObj {
	private String name;
	private String east;
	private String west;

	public BridgeObj() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEast() {
		return east;
	}

	public void setEast(String east) {
		this.east = east;
	}

	public String getWest() {
		return west;
	}

	public void setWest(String west) {
		this.west = west;
	}
}
