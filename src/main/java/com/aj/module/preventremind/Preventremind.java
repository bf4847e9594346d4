/*
 * Shows the prevent-reminder list page from URLConstants.URL_FFTX in a WebView and sends each
 * clicked link to Preventremind_detailed instead of loading it in place. onCreate sets the layout
 * and title bar, then initWidget finds the WebView and calls setWebView, which sets up the client,
 * settings and cache before loading the URL.
 */
package com.aj.module.preventremind;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.util.Util;
import com.aj.module.URLConstants;

/** 
 * @description：防范提醒主页
 * @class name：Preventremind.java
 * @package：com.aj.module.preventremind
 */
public class Preventremind extends BaseActivity {

	public String Url = URLConstants.URL_FFTX;
	private WebView webview;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_preventremind);
		setTitle("防范提醒");
		setLeftBtnImg(R.drawable.btn_back_normal);
		initWidget();
	}
	
	/**
	 * Must run after setContentView, because the WebView is looked up in the inflated layout.
	 */
	void initWidget(){
		webview=(WebView)findViewById(R.id.webView_preventremind);
		setWebView(Url);
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void setWebView(String url) {
		try {
			webview.setWebViewClient(new WebViewClient() {
				// 点击链接以后在详情界面中打开
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// Returning true keeps this WebView on the list page; the clicked URL goes in
					// the "url" extra that Preventremind_detailed reads in onCreate.
					if (url != null) {
						Intent i = new Intent();
						i.setClass(Preventremind.this,
								Preventremind_detailed.class);
						i.putExtra("url", url);
						startActivity(i);
					}
					// 如果不需要其他对点击链接事件的处理返回true，否则返回false
					return true;
				};
			});

			WebSettings webset = webview.getSettings();
			webset.setJavaScriptEnabled(true);
			webset.setLoadWithOverviewMode(true);
			// When offline, any cached copy is used before the network, so a page seen earlier can
			// still appear; when online, normal HTTP cache rules apply.
			if (Util.isOnline(this)) {
				webset.setCacheMode(WebSettings.LOAD_DEFAULT);
			} else {
				webset.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
			// 启用数据库
			webset.setDomStorageEnabled(true);
			webset.setDatabaseEnabled(true);

			// 设置数据库路径
			String cacheDirPath = getFilesDir().getAbsolutePath()
					+ "Preventremind";
			webset.setDatabasePath(cacheDirPath);
			webset.setAppCachePath(cacheDirPath);
			// 启用缓存
			webset.setAppCacheEnabled(true);
			webview.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void setData(AJOutData outdata, String processorId) {
		super.setData(outdata, processorId);
	}
	
	
	/**
	 * The title bar's back button just closes this screen and returns to whatever started it.
	 */
	@Override
	protected void leftBtnAction() {
		this.finish();
	}
	
	@Override
	protected void rightBtnAction() {
		
	}
}
