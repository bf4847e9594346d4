/*
 * Plain data holder for one home-grid cell; the adapter reads name and icon and turns isshow into
 * the red dot's visibility.
 */
package com.aj.module.index;

/**
 * 首页九宫格的一项: 名称, 图标, 是否显示新消息红点.
 */
public class Beans_items {
	private String name;
	private int icon;
	private boolean isshow;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public boolean isIsshow() {
		return isshow;
	}

	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}
}
