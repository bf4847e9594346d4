/*
 * Shows one guide entry from the "url" extra in a WebView under its own title bar, with back, home
 * and share buttons wired through onClick. onCreate hides the base title bar, finds the widgets in
 * initWidget, then labels them and attaches listeners in setWidgetData. It then loads the page and
 * builds the sharing objects around the same URL. Unlike the other guide screens it sets no
 * WebViewClient, so links are not routed to another guide screen, and the JavaScript_TG bridge is
 * added only for pages on the app's own host.
 */
package com.aj.module.theirguide;

import android.annotation.SuppressLint;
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
import com.aj.frame.app.BaseActivity;
import com.aj.frame.util.Util;
import com.aj.module.cluescollection.ShareDialog;
import com.aj.module.URLConstants;
import com.aj.module.common.AJToast;
import com.aj.module.index.Home;
import com.aj.module.share.ShareMethod;

/**   
*   
* @Title: Theirguidedetailed.java
* @Package com.aj.module.theirguide 
* @Description: 办事指南详情
*   
*/
public class Theirguidedetailed extends BaseActivity implements View.OnClickListener {
	public WebView webview;
	public TextView tv_title;
	public ImageView imaviewLeft,imaviewRight,imaviewshare;
	
	public ShareDialog sharedialog;
	String url;
	ShareMethod sm;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_theirguidedetailed);
        setTitleBargone();
        // initWidget must come first, because setWidgetData uses the views it looks up and would
        // hit null fields otherwise.
        initWidget();
        setWidgetData();
        // Null if the extra is absent, which turns ""+url below into the text "null".
        url=this.getIntent().getStringExtra("url");

        setWebView(url);
		ShareSDK.initSDK(this);
		// The page URL is passed both as-is and as text, with a fixed title and closing line.
		sm=new ShareMethod("办事指南-详情",null, url, null, null, null, ""+url, "请多多关注");
		
		
 		// Built last in onCreate, but before any click can reach onClick, so sharedialog is
 		// already set whenever the share button calls show().
 		sharedialog=new ShareDialog(Theirguidedetailed.this) {
			
			@Override
			public void shareQQ() {
				sm.shareQQ();
			}
			
			@Override
			public void shareWC() {
				sm.shareWechat();
			}
			
			@SuppressLint("NewApi")
			@Override
			public void shareCOPYURL() {
				// Copies the url field as unlabelled plain text, so it gets whatever onCreate read
				// from the intent.
				ClipboardManager cmb = (ClipboardManager) Theirguidedetailed.this.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setPrimaryClip(ClipData.newPlainText(null, url));  
				AJToast.makeText(Theirguidedetailed.this, "已复制到剪贴板").show();
				
			}
			
			@Override
			public void shareCancle() {
				// Only closes the dialog; nothing is shared.
				sharedialog.dismiss();
				
			}
		};
    }
    void initWidget(){
    	webview = (WebView) findViewById(R.id.webView_Theirguidedetailed);
        tv_title=(TextView) findViewById(R.id.textView_tg_bar_title);
        imaviewLeft=(ImageView) findViewById(R.id.imageView_tg_btn_left);
        imaviewRight=(ImageView) findViewById(R.id.imageView_tg_btn_right);
        imaviewshare=(ImageView) findViewById(R.id.imageView_tg_share);
    }
    void setWidgetData(){
        //一些标题类 
        tv_title.setText("办事指南-详情");
       
        imaviewLeft.setImageResource(R.drawable.btn_back_normal);
        imaviewRight.setImageResource(R.drawable.index);
        imaviewshare.setOnClickListener(this);
        imaviewRight.setOnClickListener(this);
        imaviewLeft.setOnClickListener(this);
        
        
    }
    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void setWebView(String url) {
		try {
		
			WebSettings webset = webview.getSettings();
			webset.setJavaScriptEnabled(true);
			webset.setLoadWithOverviewMode(true);
			// 设置缓存模式：
			if (Util.isOnline(this)) {//有网使用LOAD_DEFAULT
				webset.setCacheMode(WebSettings.LOAD_DEFAULT);
			}
			else {//无网使用LOAD_CACHE_ELSE_NETWORK，返回旧数据
				webset.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
			// 启用数据库
			webset.setDomStorageEnabled(true);
			webset.setDatabaseEnabled(true);
			// 设置数据库缓存路径
			final String cacheDirPath = this.getFilesDir().getAbsolutePath()+ "Theirguidedetailed";  
			webset.setDatabasePath(cacheDirPath);
			//启用 缓存
			//在Android中，要为WebView添加缓存功能，需要设置WebSettings的setAppCacheEnabled为true，
			//另外，还需要设置WebSettings的setAppCachePath，来设置缓存文件的存储路径。
			webset.setAppCachePath(cacheDirPath);
			webset.setAppCacheEnabled(true);

			// The bridge below needs a non-null url that starts with URLConstants.URL_IP; any
			// other address loads without it.
			webview.loadUrl(url);

			// 开启webview中的JS调用Android中的方法
			// 第二个参数是供外部调用时使用的名字; 只给本应用网站(weburl的ipaddress)的页面加此接口
			if (url != null && url.startsWith(URLConstants.URL_IP))
			 webview.addJavascriptInterface(new JavaScript_TG(this),	"Android");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		// Each of the three title-bar views registered in setWidgetData has a case; any other id
		// falls through to default and does nothing.
		switch (v.getId()) {
		case R.id.imageView_tg_btn_left:
			finish();
			break;
		case R.id.imageView_tg_btn_right:
			startActivity(new Intent(this, Home.class));
			break;
		case R.id.imageView_tg_share:
			
			sharedialog.show();
			
			break;

		default:
			break;
		}
	}

  
  
}
