/*
 * Shows a traffic information web page inside an activity. onCreate inflates the layout and sets
 * up the header, then initWidget configures the WebView's scripting, storage and cache behaviour
 * and loads the address held in Url.
 */
package com.aj.module.trafficinfo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.util.Util;
import com.aj.module.URLConstants;

/*
 * 交通资讯
 */
public class Trafficinfo extends BaseActivity
{
	public WebView webview;
	public String Url=URLConstants.URL_JTZX;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_trafficinfo);
		setTitle("交通资讯");
		setIsShowLeftandRight(true,false,0);	
		// Must follow setContentView, because findViewById in initWidget needs the inflated layout
		// to find the WebView.
		initWidget();
	
	}
	@SuppressLint("SetJavaScriptEnabled")
	public void initWidget()
	{
		
		
		webview=(WebView)findViewById(R.id.webView_trafficinfo);
		webview.setWebChromeClient(new WebChromeClient());
		WebSettings webset=webview.getSettings();
		webset.setJavaScriptEnabled(true);
		/* 是否支持脚本 */
		webset.setLoadWithOverviewMode(true);
		/* 页面缩放至适应屏幕宽度 */
		if (Util.isOnline(this))
		{
			/* 判断网络是否可用 */
			webset.setCacheMode(WebSettings.LOAD_DEFAULT);
			/* 网络可用正常加载模式 */
		}
		else
		{
			// When offline, cached copies are served even if stale, so a page seen earlier can
			// still open without a network.
			webset.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			/* 网络不可用优先使用缓存 */
		}
		webset.setDomStorageEnabled(true); // 设置适应Html5的一些方法
		webset.setDatabaseEnabled(true); // 数据库设置可用
		String dir = this.getFilesDir().getAbsolutePath() + "Trafficinfo"; // 获取本地缓存地址
		webset.setDatabasePath(dir); // 设置数据库存放地址
		webset.setAppCachePath(dir); // 应用缓存位置
		webset.setAppCacheEnabled(true); // 开启应用缓存

		
		
		webview.loadUrl(Url);
		
	}

}
