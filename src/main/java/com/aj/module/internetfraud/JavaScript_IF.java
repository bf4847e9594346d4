/*
 * Bridge object whose callAppPolice method can be called by page JavaScript. It opens
 * Sup_CallPolice with the "type" extra set to 101 and posts that start through a Handler rather
 * than starting the activity inside the call itself.
 */
package com.aj.module.internetfraud;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.aj.module.supervision.Sup_CallPolice;

public class JavaScript_IF 
{
	Context activityContext;

	Handler mHandler;
	
	JavaScript_IF(Context c) 
	{
		this.activityContext= c;
	}

	@JavascriptInterface()
	public void callAppPolice() 
	{
		mHandler = new Handler();
		mHandler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				Intent i=new Intent();
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("type", 101);
				i.setClass(activityContext, Sup_CallPolice.class);
				activityContext.startActivity(i);
			}
		});
	}
}
