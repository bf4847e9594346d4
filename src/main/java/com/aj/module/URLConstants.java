/*
 * Endpoint addresses, each built by appending a fixed action path to one base URL.
 */
package com.aj.module;

import com.aj.frame.app.CurrentApp;

public class URLConstants {
	/**
	 * The base URL is read from CurrentApp once, when this class is first loaded. The fields below
	 * are built from it at that moment and do not follow later changes.
	 */
	public static String URL_IP = CurrentApp.getInstance().getWebUrl("");

	public static String URL_FFTX = URL_IP +"/app/fftx.action";
	public static String URL_JWZX = URL_IP +"/app/jwzx.action";
	// 失物招领
	public static String URL_SWZL = URL_IP +"/app/swzl.action";
	// 失物招领查询
	public static String URL_SWZLCX = URL_IP +"/app/swzlsearch.action";
	public static String URL_WLZPFL = URL_IP +"/app/wlzpfl.action";
	public static String URL_BSZNFL = URL_IP +"/app/bsznfl.action";
	public static String URL_BSZNCX = URL_IP +"/app/bsznsearch.action";
	public static String URL_JTZX = URL_IP +"/app/jtzx.action";
	public static String URL_XSZJ = URL_IP + "/app/xszj.action";
}
