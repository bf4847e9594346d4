/*
 * Shows the lost-and-found search page URLConstants.URL_SWZLCX in a WebView set up the same way as
 * the list screen, but with its own cache path. It also adds a WebChromeClient that grants more
 * database quota. Every link the page follows is handed to LostFound_detailed as the "url" extra
 * instead of loading here. The left title button finishes the screen and the right one opens Home.
 */
package com.aj.module.lostfound;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.util.Util;
import com.aj.module.URLConstants;
import com.aj.module.index.Home;

/**
 * 失物招领 -查询
 */
public class LostFound_Query extends BaseActivity {
	
	public WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_lostfound_query);
		webview = (WebView) findViewById(R.id.webView_LostFound_Query);
		setTitle("失物招领-查询");
		setRightBtnImg(R.drawable.index);
		setLeftBtnImg(R.drawable.btn_back_normal);
		// webview must be assigned above before this call. Otherwise the exception is caught
		// inside setWebView and nothing loads.
		setWebView(URLConstants.URL_SWZLCX);
	}
	
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void setWebView(String url) {
		try {
			webview.setWebChromeClient(new WebChromeClient() {
				@Override
				@Deprecated
				public void onExceededDatabaseQuota(String url,
						String databaseIdentifier, long currentQuota,
						long estimatedSize, long totalUsedQuota,
						WebStorage.QuotaUpdater quotaUpdater) {
					// When a page's database outgrows its quota, the new quota is twice the
					// estimated size. For example, a 5 MB estimate grants 10 MB, so a request
					// slightly larger than the estimate still fits.
					quotaUpdater.updateQuota(estimatedSize * 2);
				}
			});
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url != null) {
						Intent i = new Intent();
						i.setClass(LostFound_Query.this, LostFound_detailed.class);
						i.putExtra("url", url);
						startActivity(i);
					}
					// Returning true for any URL stops in-place navigation, and each link becomes
					// a new detail screen.
					return true;
				}
			});
			// These settings are applied before loadUrl so the first request already uses the
			// cache mode chosen from the online check.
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
					+ "LostFound_Query";
			// The name is appended straight onto the files path, which has no trailing separator,
			// so this screen gets a sibling path such as .../filesLostFound_Query.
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
		startActivity(new Intent(this, Home.class));
	}

}
