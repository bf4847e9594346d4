/*
 * Object registered under the name Android on detail pages; keeps the activity context.
 */
package com.aj.module.preventremind;

import android.content.Context;

/**
 * 防范提醒架html通讯接口
 * 
 */
public class JavaScript_PR {
	private Context context;
	public JavaScript_PR(Context context){
		this.context=context;
	}
	
	public void getshareinfo(){
	}
}
