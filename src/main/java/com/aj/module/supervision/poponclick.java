/*
 * Two no-argument callbacks, one for each click target.
 */
package com.aj.module.supervision;

/**
 * popwindow 点击事件回调接口
 */
interface poponclick {
	public void toponclick();

	public void contentonclick();
}
