/*
 * Shows one category's guide list in a WebView, loading the address it receives as the "url" extra
 * from Theirguide. Every link tapped there opens Theirguidedetailed with that link instead of
 * navigating in place. setWebView sets up JavaScript, caching and DOM and database storage, loads
 * the page, and adds the JavaScript_TG bridge only for pages on the app's own host. The left
 * button closes the screen; the right one opens Home.
 */
package com.aj.module.theirguide;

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

/**   
*   
* @Title: TheirguideList.java
* @Package com.aj.module.theirguide 
* @Description: 办事指南列表
*   
*/
public class TheirguideList extends BaseActivity {
	public WebView webview;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_theirguidelist);
		setTitle("办事指南-列表");
        setLeftBtnImg(R.drawable.btn_back_normal);
        setRightBtnImg(R.drawable.index);

        webview = (WebView) findViewById(R.id.webView_TheirguideList);
        // Null when the activity is started without the extra; the bridge check in setWebView then
        // adds no interface.
        String url=this.getIntent().getStringExtra("url");
        setWebView(url);

    }
    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void setWebView(String url) {
		try {
			// Always returns true, so the list page itself stays loaded and a non-null link
			// becomes a new Theirguidedetailed screen.
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// 点击的链接在详情界面中打开
					if (url != null) {
						Intent i=new Intent();
						i.setClass(TheirguideList.this, Theirguidedetailed.class);
						i.putExtra("url", url);
						startActivity(i);
						
					}
					return true;
				}
			});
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
			final String cacheDirPath = this.getFilesDir().getAbsolutePath()+ "TheirguideList";  
			webset.setDatabasePath(cacheDirPath);
			//启用 缓存
			//在Android中，要为WebView添加缓存功能，需要设置WebSettings的setAppCacheEnabled为true，
			//另外，还需要设置WebSettings的setAppCachePath，来设置缓存文件的存储路径。
			webset.setAppCachePath(cacheDirPath);
			webset.setAppCacheEnabled(true);

			// The prefix check below looks only at this starting URL: one beginning with
			// URLConstants.URL_IP gets the "Android" object, while any other host or a null url
			// does not.
			webview.loadUrl(url);

			// 开启webview中的JS调用Android中的方法
			// 第二个参数是供外部调用时使用的名字; 只给本应用网站(weburl的ipaddress)的页面加此接口
			if (url != null && url.startsWith(URLConstants.URL_IP))
			 webview.addJavascriptInterface(new JavaScript_TG(this),	"Android");

		} catch (Exception e) {
			// Setup errors are only logged, which can leave a partly configured WebView.
			e.printStackTrace();
		}
	}
	@Override
	protected void leftBtnAction() {
		finish();
	}
	@Override
	protected void rightBtnAction() {
		startActivity(new Intent(this, Home.class));
	}

  
  
}
