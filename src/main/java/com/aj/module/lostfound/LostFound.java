/*
 * Shows the lost-and-found list page in a WebView and loads URLConstants.URL_SWZL after setting up
 * JavaScript, DOM storage, a database and AppCache. The cache mode depends on whether the device
 * is online. Every link the page tries to follow opens in LostFound_detailed instead of this
 * WebView, with the link passed as the "url" extra. The right title button opens LostFound_Query
 * and the left one finishes the screen.
 */
package com.aj.module.lostfound;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.util.Util;
import com.aj.module.URLConstants;

/**
 * 失物招领
 */
public class LostFound extends BaseActivity {

	public WebView webview;

	// 引导页图片
	int[] resId = { R.drawable.swzl1, R.drawable.swzl2 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_lostfound);
		webview = (WebView) findViewById(R.id.webView_lostfound);
		setTitle("失物招领");
		setLeftBtnImg(R.drawable.btn_back_normal);
		setRightBtnImg(R.drawable.btn_barquery);
		// setWebView needs webview to be looked up first. Otherwise the call throws inside its
		// try, only a stack trace is printed, and the page never loads.
		setWebView(URLConstants.URL_SWZL);
		showUserGuide(resId, true, true);
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void setWebView(String url) {
		try {
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url != null) {
						Intent i = new Intent();
						i.setClass(LostFound.this, LostFound_detailed.class);
						i.putExtra("url", url);
						startActivity(i);
					}
					// Returning true for every URL, null included, keeps the WebView from
					// navigating by itself, so this screen always stays on the list page.
					return true;
				}
			});
			// The settings are applied before loadUrl so the first load already uses them. When
			// offline, LOAD_CACHE_ELSE_NETWORK serves cached copies even if they are stale and
			// uses the network only when no copy exists.
			WebSettings webset = webview.getSettings();
			webset.setJavaScriptEnabled(true);
			webset.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

			// 载入缓存模式
			if (Util.isOnline(this))
				webset.setCacheMode(WebSettings.LOAD_DEFAULT);
			else
				webset.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webset.setDomStorageEnabled(true);
			webset.setDatabaseEnabled(true);
			// 设置数据库缓存路径
			String cacheDirPath = getFilesDir().getAbsolutePath()
					+ "LostFound";
			// getAbsolutePath has no trailing separator, so the name is joined onto the last
			// segment, giving something like .../filesLostFound rather than a subfolder.
			webset.setDatabasePath(cacheDirPath);
			// 设置AppCache缓存路径
			webset.setAppCachePath(cacheDirPath);
			// 开启AppCache功能
			webset.setAppCacheEnabled(true);

			webview.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void leftBtnAction() {
		finish();
	}

	@Override
	protected void rightBtnAction() {
		startActivity(new Intent(this, LostFound_Query.class));
	}

}
