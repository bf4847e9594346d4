/*
 * A borderless share dialog that slides in at the bottom and fills the screen width. It exposes
 * its three share entries and its cancel button as public fields so the owning screen can attach
 * listeners; it handles no clicks itself and closes when the user taps outside it.
 */
package com.aj.module.lostfound;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aj.client.R;

public class ShareDialog_lf extends Dialog{
	
	public TextView TV_qqroom,TV_wcfriends,TV_xinlang;
	public Button cancle;
	public ShareDialog_lf(Context context) {
		super(context,R.style.DialogNoBorder);
		setContentView(R.layout.dialog_share_lf);
		// setContentView must come first, because init's findViewById searches that layout.
		init();
		initDialog();
		getWindow().setWindowAnimations(R.style.AnimBottom);
	}

	LinearLayout content_dialog_lf;
	public void init(){
		TV_wcfriends = (TextView) findViewById(R.id.textView_lf_wcfriends);
		TV_qqroom = (TextView) findViewById(R.id.textView_lf_qqroom);
		TV_xinlang = (TextView) findViewById(R.id.textView_lf_xinlang);
		cancle = (Button) findViewById(R.id.button_lf_cancle);
		
		content_dialog_lf = (LinearLayout) findViewById(R.id.content_dialog_lf);
	}
	
	public void initDialog() {
		// Tapping outside the dialog closes it.
		setCanceledOnTouchOutside(true);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 设置窗口位置
		lp.gravity = Gravity.BOTTOM;
		lp.width=WindowManager.LayoutParams.MATCH_PARENT;//设置宽度充满全屏
		// The edited attributes take effect only once they are set back on the window.
		dialogWindow.setAttributes(lp);
	}
}
