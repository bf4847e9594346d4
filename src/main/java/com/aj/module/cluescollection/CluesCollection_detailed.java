/*
 * Loads the page named by the "url" extra and wraps that same URL in a ShareMethod and an
 * anonymous ShareDialog. The title bar's left button finishes, the right one opens Home, and the
 * share button shows the dialog. ShareSDK.initSDK runs before the share objects are built. Pages
 * whose URL starts with URLConstants.URL_IP also get a JavaScript_CC object that can start clue
 * submission.
 */
package com.aj.module.cluescollection;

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
 * 线索征集详情: 显示"url"的页面, 可分享; 页面经JavaScript_CC进入线索提交
 */
public class CluesCollection_detailed extends Activity implements View.OnClickListener {

	ImageView bar_left, bar_right, bar_share;
	TextView bar_title;
	WebView webview;
	String url;
	ShareDialog sd;
	ShareMethod sm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cluescollection_detailed);
		bar_left = (ImageView) findViewById(R.id.imageView_btn_left);
		bar_right = (ImageView) findViewById(R.id.imageView_btn_right);
		bar_share = (ImageView) findViewById(R.id.imageView_share);
		bar_title = (TextView) findViewById(R.id.textView_bar_title);
		webview = (WebView) findViewById(R.id.webView_CluesCollection_detailed);
		bar_left.setOnClickListener(this);
		bar_right.setOnClickListener(this);
		bar_share.setOnClickListener(this);
		bar_title.setText("线索征集详情");
		url = getIntent().getStringExtra("url");
		setWebView(url);
		ShareSDK.initSDK(this);
		sm = new ShareMethod("线索征集", null, url, null, null, null, "" + url, "请多多关注");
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
			public void shareCOPYURL() {
				// The hooks use the field sd, which is always assigned before the dialog can
				// appear, because only onClick shows it.
				ClipboardManager cmb = (ClipboardManager) CluesCollection_detailed.this.getSystemService(Context.CLIPBOARD_SERVICE);
				// Plain-text clip with no label, holding the page URL.
				cmb.setPrimaryClip(ClipData.newPlainText(null, url));
				AJToast.makeText(CluesCollection_detailed.this, "已复制到剪贴板").show();
				sd.dismiss();
			}

			@Override
			public void shareCancle() {
				sd.dismiss();
			}
		};
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void setWebView(String url) {
		WebSettings webset = webview.getSettings();
		webset.setJavaScriptEnabled(true);
		webset.setLoadWithOverviewMode(true);
		if (Util.isOnline(this))
			webset.setCacheMode(WebSettings.LOAD_DEFAULT);
		else
			webset.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webset.setDomStorageEnabled(true);
		webset.setDatabaseEnabled(true);
		// The directory name differs from the one in CluesCollection, so the two screens keep
		// separate database and cache files; it is also appended without a separator.
		String cacheDirPath = getFilesDir().getAbsolutePath() + "CluesCollection_detailed";
		webset.setDatabasePath(cacheDirPath);
		webset.setAppCachePath(cacheDirPath);
		webset.setAppCacheEnabled(true);
		// 只给本应用网站(weburl的ipaddress)的页面加此接口
		if (url != null && url.startsWith(URLConstants.URL_IP))
			webview.addJavascriptInterface(new JavaScript_CC(this), "Android");
		webview.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_btn_left:
			finish();
			break;
		case R.id.imageView_btn_right:
			// Home is started with no intent flags, and this screen is not finished.
			startActivity(new Intent(this, Home.class));
			break;
		case R.id.imageView_share:
			sd.show();
			break;
		}
	}
}
