/*
 * Shows a web page of fraud cases whose address arrives in the "url" intent extra, and sends every
 * link tapped in that page to InternetFraud_detailed instead of following it in place. onCreate
 * sets up the title bar and looks up the WebView before calling setWebview, which needs the
 * webview field. The left header button closes this screen and the right one opens Home.
 */
package com.aj.module.internetfraud;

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
import com.aj.module.index.Home;
import com.aj.module.theirguide.JavaScript_TG;

public class InternetFraudList extends BaseActivity
{
	public WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_internetfraud_list);
		setTitle("网络诈骗-列表");
		setLeftBtnImg(R.drawable.btn_back_normal);
		setRightBtnImg(R.drawable.index);
		webview = (WebView) findViewById(R.id.webView_internetfraud_list);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		// A missing extra leaves url null, and in that case the JavaScript bridge below is not
		// added.
		setWebview(url);
	}

	@SuppressLint(
	{ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void setWebview(String url)
	{
		try
		{
			webview.setWebViewClient(new WebViewClient()
			{
				// Returning true stops the WebView from navigating by itself, so this list page
				// stays shown. Each non-null link target is passed as the "url" extra of a new
				// detail screen.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					if (url != null)
					{
						Intent intent = new Intent();
						intent.setClass(InternetFraudList.this, InternetFraud_detailed.class);
						intent.putExtra("url", url);
						startActivity(intent);
					}

					return true;
				}

			});
			WebSettings webset = webview.getSettings();
			webset.setJavaScriptEnabled(true);
			webset.setLoadWithOverviewMode(true);
			// When online, the WebView follows normal HTTP caching. When offline, it serves cached
			// copies, even stale ones, before trying the network. The mode is chosen only once,
			// here.
			if (Util.isOnline(this))
			{
				webset.setCacheMode(WebSettings.LOAD_DEFAULT);
			}
			else
			{
				webset.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
			webset.setDomStorageEnabled(true);
			webset.setDatabaseEnabled(true);
			// The class name is appended directly to the files directory path, which gives this
			// screen a database and app-cache location separate from the other fraud screens.
			String cacheDirPath = getFilesDir().getAbsolutePath() + "InternetFraudList";
			webset.setDatabasePath(cacheDirPath);
			webset.setAppCachePath(cacheDirPath);
			webset.setAppCacheEnabled(true);
			webview.loadUrl(url);

			// 只给本应用网站(weburl的ipaddress)的页面加此接口
			if (url != null && url.startsWith(URLConstants.URL_IP))
				webview.addJavascriptInterface(new JavaScript_TG(this), "Android");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	protected void leftBtnAction()
	{
		finish();
	}

	@Override
	protected void rightBtnAction()
	{
		startActivity(new Intent(this, Home.class));
	}

}
