/*
 * Loads the clue list page and hands every link the page navigates to over to
 * CluesCollection_detailed instead of loading it here, so this WebView stays on the list.
 */
package com.aj.module.cluescollection;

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
 * 线索征集: 页面中的链接在CluesCollection_detailed中打开
 */
public class CluesCollection extends BaseActivity {

	public WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cluescollection);
		webview = (WebView) findViewById(R.id.webView_CluesCollection);
		setTitle("线索征集");
		setLeftBtnImg(R.drawable.btn_back_normal);
		setWebView(URLConstants.URL_XSZJ);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setWebView(String url) {
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent i = new Intent(CluesCollection.this, CluesCollection_detailed.class);
				i.putExtra("url", url);
				startActivity(i);
				// Returning true tells the WebView not to load the URL itself.
				return true;
			}
		});
		WebSettings webset = webview.getSettings();
		webset.setJavaScriptEnabled(true);
		// The cache mode below is chosen once from connectivity at setup: online uses normal
		// caching, and offline prefers cached copies even when they are stale.
		webset.setLoadWithOverviewMode(true);
		// 载入缓存模式
		if (Util.isOnline(this))
			webset.setCacheMode(WebSettings.LOAD_DEFAULT);
		else
			webset.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webset.setDomStorageEnabled(true);
		webset.setDatabaseEnabled(true);
		// No separator is added, so the path ends in filesCluesCollection beside the files folder
		// rather than inside it; the same path serves both the database and the app cache.
		String cacheDirPath = getFilesDir().getAbsolutePath() + "CluesCollection";
		webset.setDatabasePath(cacheDirPath);
		webset.setAppCachePath(cacheDirPath);
		webset.setAppCacheEnabled(true);
		webview.loadUrl(url);
	}

	@Override
	protected void leftBtnAction() {
		finish();
	}
}
