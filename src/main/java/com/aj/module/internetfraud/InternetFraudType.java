/*
 * Entry screen of the fraud section. It loads the fixed category page URLConstants.URL_WLZPFL in a
 * WebView and opens InternetFraudList for any link tapped, passing the link as the "url" extra.
 * Unlike the list and detail screens, it adds the JavaScript_TG bridge as "Android" without
 * checking the page address. It also sets no image for the right header button.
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
import com.aj.module.theirguide.JavaScript_TG;

public class InternetFraudType extends BaseActivity
{

	public WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_internetfraud_type);

		webview = (WebView) findViewById(R.id.webView_internetfraud_type);
		// setWebview uses the webview field, so it must run after findViewById.
		setWebview();
		setTitle("网络诈骗");
		setLeftBtnImg(R.drawable.btn_back_normal);

	}

	@SuppressLint(
	{ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void setWebview()
	{
		try
		{
			webview.setWebViewClient(new WebViewClient()
			{
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					// Every navigation is cancelled by returning true, and the tapped address
					// becomes the list screen's input.
					if (url != null)
					{
						Intent intent = new Intent();
						intent.setClass(InternetFraudType.this, InternetFraudList.class);
						intent.putExtra("url", url);
						startActivity(intent);
					}
					return true;
				}
			});
			WebSettings webset = webview.getSettings();
			webset.setJavaScriptEnabled(true);
			webset.setLoadWithOverviewMode(true);
			// The cache mode depends on connectivity when this screen is created and is not
			// changed later in this class.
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
			// The storage path is the files directory with the class name appended, so each screen
			// gets its own location.
			String cacheDirPath =

			getFilesDir().getAbsolutePath() + "InternetFraudType";
			webset.setDatabasePath(cacheDirPath);
			webset.setAppCachePath(cacheDirPath);
			webset.setAppCacheEnabled(true);
			webview.loadUrl(URLConstants.URL_WLZPFL);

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

	}

}
