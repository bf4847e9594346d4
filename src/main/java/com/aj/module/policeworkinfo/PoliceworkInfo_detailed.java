/*
 * Shows one news item in a WebView that refuses link navigation, and lets the user share that
 * item's address. The address arrives as the "url" intent extra. onCreate loads the page, then
 * initialises ShareSDK and builds a ShareMethod and a ShareDialog around the same url. The
 * dialog's buttons go to WeChat, QQ, clipboard copy or dismissal. The title bar's share button
 * (right1BtnAction) opens the dialog that onCreate stored in sd.
 */
package com.aj.module.policeworkinfo;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.ShareSDK;

import com.aj.frame.app.BaseActivity;
import com.aj.frame.util.Util;
import com.aj.module.cluescollection.ShareDialog;
import com.aj.module.URLConstants;
import com.aj.module.common.AJToast;
import com.aj.module.share.ShareMethod;

/**
 * 警务资讯--详情
 * 
 */
public class PoliceworkInfo_detailed extends BaseActivity {
	public ShareDialog sd;
	ShareMethod sm;
	public WebView webview;
	String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webview = new WebView(this);
		this.setContentView(webview);
		setTitleOnClick("警务资讯-详情", LEFT_BACK, RIGHT1_SHARE, RIGHT_HOME);
		// May be null if the starter left out the extra; setWebView's prefix check then fails and
		// no script object is added.
		url = getIntent().getStringExtra("url");
		setWebView(url);

		ShareSDK.initSDK(this);
		// The url is passed twice, once as the link and once joined to an empty string; the joined
		// form becomes the text "null" when url is null.
		sm = new ShareMethod("警务资讯-详情", null, url, null, null, null, "" + url, "请多多关注");
		sd = new ShareDialog(this) {

			@Override
			public void shareWC() {
				sm.shareWechat();
			}

			@Override
			public void shareQQ() {
				sm.shareQQ();
			}

			@Override
			public void shareCancle() {
				sd.dismiss();
			}

			@SuppressLint("NewApi")
			@Override
			public void shareCOPYURL() {
				ClipboardManager cmb = (ClipboardManager) PoliceworkInfo_detailed.this
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the page address as plain text with no label, then confirms with a toast
				// and closes the dialog.
				cmb.setPrimaryClip(ClipData.newPlainText(null, PoliceworkInfo_detailed.this.url));
				AJToast.makeText(PoliceworkInfo_detailed.this, "已复制到剪贴板").show();
				sd.dismiss();
			}
		};
	}

	@Override
	protected void right1BtnAction() {
		super.right1BtnAction();
		// Opens the dialog built in onCreate, after the base class has handled the button.
		sd.show();
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void setWebView(String url) {
		try {
			WebViewClient wvc = new WebViewClient() {

				// Returning true for every link keeps the reader on this article, because the
				// WebView does not load the link and no other screen is started.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// 禁止跳转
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
			// Uses the same unseparated path scheme as the list screen, but with its own suffix,
			// so the two screens keep separate storage.
			String cache_path = getFilesDir().getAbsolutePath() + "PoliceworkInfo_detailed";
			webset.setDatabasePath(cache_path);

			// 设置应用缓存
			webset.setAppCachePath(cache_path);
			webset.setAppCacheEnabled(true);

			webview.loadUrl(url);

			// Added after loadUrl is issued; the object has no methods, so script gets nothing
			// callable through it. Only pages of the app's own site (weburl's ipaddress) get it.
			if (url != null && url.startsWith(URLConstants.URL_IP))
				webview.addJavascriptInterface(new JavaScript_PWI(this), "Android");

		} catch (Exception e) {
			// Failures are only logged, so a bad setup leaves the page blank rather than closing
			// the screen.
			e.printStackTrace();
		}
	}

}
