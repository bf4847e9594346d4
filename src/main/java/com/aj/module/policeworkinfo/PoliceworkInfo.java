/*
 * Shows the police news list page in a full-screen WebView and hands each link the page follows
 * over to the detail screen instead of navigating in place. onCreate builds the WebView, sets the
 * title bar, then calls setWebView with the list address. setWebView attaches the clients and
 * storage settings before loadUrl, so they already apply to the first request. A tapped URL
 * travels to PoliceworkInfo_detailed as the "url" extra.
 */
package com.aj.module.policeworkinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aj.frame.app.BaseActivity;
import com.aj.frame.util.Util;
import com.aj.module.URLConstants;

/**
 * 警务资讯
 * 
 */
public class PoliceworkInfo extends BaseActivity {
	public WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webview = new WebView(this);
		this.setContentView(webview);
		setTitleOnClick("警务资讯", LEFT_BACK, NULL, NULL);
		setWebView(URLConstants.URL_JWZX);
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void setWebView(String url) {
		try {
			// 支持网页交互
			webview.setWebChromeClient(new WebChromeClient());
			// 点击链接时打开详情页
			WebViewClient wvc = new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView wv, String url) {
					if (url != null) {
						Intent i = new Intent();
						i.setClass(PoliceworkInfo.this,
								PoliceworkInfo_detailed.class);
						i.putExtra("url", url);
						PoliceworkInfo.this.startActivity(i);
					}
					// Returns true even when url is null, so this WebView itself never follows a
					// link and always stays on the list.
					return true;
				}
			};
			webview.setWebViewClient(wvc);
			// 获取设置
			WebSettings webset = webview.getSettings();
			// 支持JavaScript
			webset.setJavaScriptEnabled(true);
			// 自适应
			webset.setLoadWithOverviewMode(true);
			// Offline, the cache-first mode lets a previously loaded list show without network;
			// online, normal HTTP cache rules apply.
			if (Util.isOnline(this)) {
				// 默认的缓存使用模式执行加载操作。
				webset.setCacheMode(WebSettings.LOAD_DEFAULT);
			} else {
				// 优先从缓存中加载资源
				webset.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
			// HTML5(DOM): API support
			webset.setDomStorageEnabled(true);

			// HTML5: Web Storage support, and set the Database storage path
			webset.setDatabaseEnabled(true);
			// No separator is added, so the path sits beside the files directory rather than
			// inside it, e.g. ".../files" + "PoliceworkInfo" gives ".../filesPoliceworkInfo"; it
			// serves as both the database and the app cache path.
			String cache_path = getFilesDir().getAbsolutePath()
					+ "PoliceworkInfo";
			webset.setDatabasePath(cache_path);

			// 设置应用缓存
			webset.setAppCachePath(cache_path);
			webset.setAppCacheEnabled(true);
			webview.loadUrl(url);
		} catch (Exception e) {
			// Any setup failure is only logged, and the screen stays up with a WebView that may be
			// blank.
			e.printStackTrace();
		}
	}

}
