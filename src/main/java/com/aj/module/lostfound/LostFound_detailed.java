/*
 * Shows one lost-and-found item whose address arrives as the "url" extra, in a WebView set up like
 * the list screens, with its own title bar and a share dialog. Clicks from the bar images and from
 * the dialog's buttons all go to onClick, which dispatches on view id to close the screen, go
 * home, open the dialog, or share through ShareMethod. The JavaScript bridge named "Android" is
 * added only when the item URL has the same scheme, host and port as one of the two list page
 * URLs.
 */
package com.aj.module.lostfound;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.aj.client.R;
import com.aj.frame.util.Util;
import com.aj.module.URLConstants;
import com.aj.module.index.Home;
import com.aj.module.share.ShareMethod;

public class LostFound_detailed extends Activity implements OnClickListener {

	ImageView bar_share, bar_left, bar_right;
	TextView bar_title;
	WebView webview;
	String url;
	ShareDialog_lf sharedialog_lf;
	ShareMethod sm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_lostfound_detailed);
		// init must run before setTitle and the image setters, because they write to the views it
		// looks up. setTitle here is the overridden version below.
		init();
		setTitle("失物招领详情");
		setLeftImage(R.drawable.btn_back_normal);
		setRightImage(R.drawable.index);
		// If the extra is missing, url is null. isSiteUrl then returns false, so no bridge is
		// added.
		url = getIntent().getStringExtra("url");
		setWebView(url);
		ShareSDK.initSDK(this);
		// The share content is built once from the starting url.
		sm = new ShareMethod("失物招领", null, url, null, null, null, "" + url, "请多多关注");
	}

	public void init() {
		bar_left = (ImageView) findViewById(R.id.imageView__lf_btn_left);
		bar_share = (ImageView) findViewById(R.id.imageView_lf_share);
		bar_right = (ImageView) findViewById(R.id.imageView__lf_btn_right);
		bar_title = (TextView) findViewById(R.id.textView_lf_bar_title);
		webview = (WebView) findViewById(R.id.webView_lf_d);

		bar_left.setOnClickListener(this);
		bar_share.setOnClickListener(this);
		bar_right.setOnClickListener(this);

		// The dialog is built once and reused. This activity listens to its three share entries
		// and its cancel button, whose ids onClick matches.
		sharedialog_lf = new ShareDialog_lf(this);
		sharedialog_lf.cancle.setOnClickListener(this);
		sharedialog_lf.TV_wcfriends.setOnClickListener(this);
		sharedialog_lf.TV_qqroom.setOnClickListener(this);
		sharedialog_lf.TV_xinlang.setOnClickListener(this);
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void setWebView(String url) {
		try {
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
					+ "LostFound_detailed";
			webset.setDatabasePath(cacheDirPath);
			// 设置AppCache缓存路径
			webset.setAppCachePath(cacheDirPath);
			// 开启AppCache功能
			webset.setAppCacheEnabled(true);

			webview.loadUrl(url);
			if (isSiteUrl(url)) {
				webview.addJavascriptInterface(new JavaScript_LF(this), "Android");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null url returns false before Uri.parse is reached.
	 */
	private static boolean isSiteUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		return sameOrigin(target, Uri.parse(URLConstants.URL_SWZL))
				|| sameOrigin(target, Uri.parse(URLConstants.URL_SWZLCX));
	}

	private static boolean sameOrigin(Uri target, Uri site) {
		return target.getHost() != null && site.getHost() != null
				&& target.getScheme() != null && site.getScheme() != null
				&& target.getHost().equalsIgnoreCase(site.getHost())
				&& target.getScheme().equalsIgnoreCase(site.getScheme())
				&& target.getPort() == site.getPort();
	}

	@Override
	public void setTitle(CharSequence title) {
		bar_title.setText(title);
	}

	public void setLeftImage(int id) {
		bar_left.setImageResource(id);
	}

	public void setRightImage(int id) {
		bar_right.setImageResource(id);
	}

	/**
	 * Ids from the dialog's views also arrive here because init registered this activity on them.
	 * The share cases leave the dialog open, and only cancel dismisses it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView__lf_btn_left:
			finish();
			break;
		case R.id.imageView__lf_btn_right:
			startActivity(new Intent(this, Home.class));
			break;
		case R.id.imageView_lf_share:
			sharedialog_lf.show();
			break;
		case R.id.textView_lf_wcfriends:
			sm.shareFriendsCircle();
			break;
		case R.id.textView_lf_qqroom:
			sm.shareQZone();
			break;
		case R.id.textView_lf_xinlang:
			sm.shareSinaWeibo();
			break;
		case R.id.button_lf_cancle:
			sharedialog_lf.dismiss();
			break;
		default:
			break;

		}
	}

}
