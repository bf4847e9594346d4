/*
 * Shows one web page in a WebView, with the address and title passed in as intent extras under the
 * keys URL and TITLE. onCreate reads both extras and then calls setwebview, which loads the page
 * with JavaScript enabled. The check isSitePage, a prefix match against URLConstants.URL_IP,
 * decides two things: whether the page gets the "Android" JavaScript bridge, and, through the
 * shared result_url field, how the WebViewClient treats links. The left button closes the screen
 * and the right button jumps to Home.
 */
package com.aj.module.about;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.app.CurrentApp;
import com.aj.module.URLConstants;
import com.aj.module.index.Home;

/**
 * 功能介绍，更多演示
 * 
 */
public class Abo_GroupActivity extends BaseActivity {

	/**
	 * These are the extra keys that onCreate reads, while the URL_ fields below hold page
	 * addresses that other screens put under URL.
	 */
	public static String URL = "url";
	public static String TITLE = "title";
	// 产品介绍
	public static String URL_CPXX = CurrentApp.getInstance().getWebUrl("cpxx");

	public static String URL_XZGN = "http://www.portal.example:6001/cst/xzgn.html";
	// 服务政策
	public static String URL_FUWZ = "http://www.portal.example:6001/cst/fwzc_android.html";
	// 版权信息
	public static String URL_BQXX = CurrentApp.getInstance().getWebUrl("bqxx");

	public WebView webview;
	public String result_url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra(TITLE));
		setLeftBtnImg(R.drawable.btn_back_normal);
		setContentView(R.layout.abo_webview);
		setRightBtnImg(R.drawable.index);
		// If the extra is missing this is null, so isSitePage is false: no bridge is added and
		// every link loads in place.
		result_url = getIntent().getStringExtra(URL);		
		setwebview();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setwebview() {
		webview = (WebView) findViewById(R.id.abo_webview);
		try {
			webview.loadUrl(result_url);
			webview.setWebViewClient(webviewcilnt);
			WebSettings set = webview.getSettings();
			set.setJavaScriptEnabled(true);
			set.setLoadWithOverviewMode(true);
			// 只给本应用网站(weburl的ipaddress)的页面加"Android"接口
			if (isSitePage(result_url))
				webview.addJavascriptInterface(new AndroidJavaScript(this),
						"Android");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static boolean isSitePage(String url) {
		// A plain prefix test on the text, so any address beginning with URL_IP counts as the
		// site.
		return url != null && url.startsWith(URLConstants.URL_IP);
	}

	WebViewClient webviewcilnt = new WebViewClient() {
		// 有"Android"接口时, 只有本站的链接就地打开, 别处的链接交给浏览器
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Starting on a site page and tapping an off-site link gives false || false, so the
			// link goes to an outside viewer and true stops the WebView. Starting off-site makes
			// the second test true, so every link loads in place.
			if (isSitePage(url) || !isSitePage(result_url))
				return false;
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Shown on each load error; the view is left on the failed page with no retry.
			Toast.makeText(Abo_GroupActivity.this,
					"" + getString(R.string.netWorkError), Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	};

	@Override
	protected void leftBtnAction() {
		finish();
	}

	@Override
	protected void rightBtnAction() {
		startActivity(new Intent(this, Home.class));
		// Finishing after starting Home keeps this page off the back stack.
		finish();
	}
}
