/*
 * Detail screen that shows one URL, received in the "url" extra, in a WebView and offers to share
 * or copy it. onCreate must call initView before setTitle and the button setters, because those
 * write to views that initView looks up. It then loads the URL and builds a ShareMethod around the
 * same URL. onClick handles every click from the title bar and from the bottom ShareDialog_pr: it
 * closes the screen, goes home, opens the dialog, calls one ShareMethod share, copies the URL or
 * dismisses the dialog.
 */
package com.aj.module.preventremind;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.aj.client.R;
import com.aj.frame.util.Util;
import com.aj.module.URLConstants;
import com.aj.module.common.AJToast;
import com.aj.module.index.Home;
import com.aj.module.share.ShareMethod;

/** 
 * @description：防范提醒的详情界面
 * @class name：Preventremind_detailed.java
 * @package：com.aj.module.preventremind
 */
public class Preventremind_detailed extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_perventremaind_detailed);
		initView();
		setTitle("防范提醒详情");
		setImageBtnLeft(R.drawable.btn_back_normal);
		setImageBtnRight(R.drawable.index);
		url = getIntent().getStringExtra("url");
		setWebView(url);
		// ShareSDK is initialised with this activity before any share call from onClick can reach
		// it.
		ShareSDK.initSDK(this);
		sm = new ShareMethod("防范提醒",
				null, url, null, null, null, url
						+ "", "请多多关注");
	}

	WebView webview;
	TextView tv_title;
	ImageView btn_left;
	ImageView btn_right;
	ImageView btn_share;
	ShareDialog_pr sharedialog_pr;
	ShareMethod sm;
	String url;
	/**
	 * Writes into the custom title bar instead of the window title; tv_title is null until
	 * initView has run, so an earlier call throws a NullPointerException.
	 */
	@Override
	public void setTitle(CharSequence title) {
		tv_title.setText(title);
	}

	void setImageBtnLeft(int resId) {
		btn_left.setImageResource(resId);
	}

	void setImageBtnRight(int resId) {
		btn_right.setImageResource(resId);
	}

	void initView() {
		webview = (WebView) findViewById(R.id.webView_pr_d_content);
		tv_title = (TextView) findViewById(R.id.textView_pr_bar_title);
		btn_left = (ImageView) findViewById(R.id.imageView_pr_btn_left);
		btn_left.setOnClickListener(this);
		btn_right = (ImageView) findViewById(R.id.imageView_pr_btn_right);
		btn_right.setOnClickListener(this);
		btn_share = (ImageView) findViewById(R.id.imageView_pr_share);
		btn_share.setOnClickListener(this);
		// The dialog is built once here so that its buttons can use this activity as their
		// listener; it stays hidden until the share icon is clicked.
		sharedialog_pr = new ShareDialog_pr(this);
		sharedialog_pr.cancle.setOnClickListener(this);
		sharedialog_pr.TV_wcgoodfriend.setOnClickListener(this);
		sharedialog_pr.TV_wcfriends.setOnClickListener(this);
		sharedialog_pr.TV_QQfriends.setOnClickListener(this);
		sharedialog_pr.TV_xinlang.setOnClickListener(this);
		sharedialog_pr.TV_qqroom.setOnClickListener(this);
		sharedialog_pr.TV_copyurl.setOnClickListener(this);
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void setWebView(String url) {
		try {
			webview.setWebViewClient(new WebViewClient() {
				// 拦截页面内的链接跳转
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// Every in-page link is swallowed: returning true with no other action keeps
					// the WebView on the detail page that was loaded.
					return true;
				};
			});

			WebSettings webset = webview.getSettings();
			webset.setJavaScriptEnabled(true);
			webset.setLoadWithOverviewMode(true);
			// Same cache choice as the list screen: cached content first when offline, normal
			// rules when online.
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
					+ "Preventremind_detailed";
			webset.setDatabasePath(cacheDirPath);
			webset.setAppCachePath(cacheDirPath);
			// 启用缓存
			webset.setAppCacheEnabled(true);
			webview.loadUrl(url);
			/**
			 * Android 4.2 以后需要用 @JavascriptInterface 进行注解，来说明JS 可以调用的方法
			 * 只给本应用网站(weburl的ipaddress)的页面加此接口
			 */
			if (url != null && url.startsWith(URLConstants.URL_IP))
				webview.addJavascriptInterface(new JavaScript_PR(
						Preventremind_detailed.this), "Android");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Ids from both the title bar and the share dialog arrive here, because initView registers
		// this activity on all of them.
		switch (v.getId()) {
		case R.id.imageView_pr_btn_left:
			this.finish();
			break;
		case R.id.imageView_pr_btn_right:
			startActivity(new Intent(this, Home.class));
			break;
		case R.id.imageView_pr_share:
			sharedialog_pr.show();
			break;
		case R.id.textView_pr_wcgoodfriend:
			sm.shareWechat();
			break;
		case R.id.textView_pr_wcfriends:
			sm.shareFriendsCircle();
			break;
		case R.id.textView_pr_qqfriends:
			sm.shareQQ();
			break;
		case R.id.textView_pr_xinlang:
			sm.shareSinaWeibo();
			break;
		case R.id.textView_pr_qqroom:
			sm.shareQZone();
			break;
		case R.id.textView_pr_copyurl:
			// Copies the same url that was loaded into the WebView, with a null label; url is null
			// if the intent carried no extra.
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setPrimaryClip(ClipData.newPlainText(null, url));
			AJToast.makeText(this, "已复制到剪贴板").show();
			break;
		// Share and copy choices leave the dialog open; it closes here or when the user touches
		// outside it.
		case R.id.button_pr_cancle:
			sharedialog_pr.dismiss();
			break;
		default:
			break;
		}
	}
}
