/*
 * Lets page script start Sup_Collection with the given title and id as extras; WebView calls such
 * methods on a background thread, not the UI thread.
 */
package com.aj.module.cluescollection;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.aj.module.supervision.Sup_Collection;

/**
 * 线索详情页的"Android"接口: 页面以线索的标题与编号调用callCollection, 打开线索提交
 */
public class JavaScript_CC {

	Context context;

	public JavaScript_CC(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public void callCollection(String title, int id) {
		Intent i = new Intent(context, Sup_Collection.class);
		i.putExtra("title", title);
		i.putExtra("id", id);
		context.startActivity(i);
	}
}
