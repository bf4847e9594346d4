/*
 * Keeps only the Context it is built with, and declares no methods of its own.
 */
package com.aj.module.about;

import android.content.Context;

/**
 * 功能介绍页面的JS接口对象, 以"Android"注册到WebView.
 */
public class AndroidJavaScript {

	Context context;

	public AndroidJavaScript(Context context) {
		this.context = context;
	}
}
