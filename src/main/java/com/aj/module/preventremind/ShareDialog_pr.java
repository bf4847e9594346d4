/*
 * Bottom dialog holding the share targets, the copy-URL entry and a cancel button; its views are
 * public so the owning activity can attach click listeners to them. The constructor must set the
 * content view before init, because init looks the views up in that layout. initDialog then pins
 * the window to the bottom at full width, and the AnimBottom style animates it.
 */
package com.aj.module.preventremind;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aj.client.R;

/**
 * 分享布局
 * 
 * 
 */
public class ShareDialog_pr extends Dialog {
	public TextView TV_wcfriends, TV_xinlang, TV_wcgoodfriend, TV_qqroom,
			TV_copyurl, TV_QQfriends;
	public Button cancle;
	LinearLayout content_dialog_pr;

	public ShareDialog_pr(Context context) {
		super(context, R.style.DialogNoBorder);
		setContentView(R.layout.dialog_share_pr);
		init();
		initDialog();
		getWindow().setWindowAnimations(R.style.AnimBottom);
	}

	public void init() {
		TV_wcgoodfriend = (TextView) findViewById(R.id.textView_pr_wcgoodfriend);
		TV_wcfriends = (TextView) findViewById(R.id.textView_pr_wcfriends);
		TV_qqroom = (TextView) findViewById(R.id.textView_pr_qqroom);
		TV_xinlang = (TextView) findViewById(R.id.textView_pr_xinlang);
		TV_QQfriends = (TextView) findViewById(R.id.textView_pr_qqfriends);
		TV_copyurl = (TextView) findViewById(R.id.textView_pr_copyurl);

		cancle = (Button) findViewById(R.id.button_pr_cancle);
		content_dialog_pr = (LinearLayout) findViewById(R.id.content_dialog_pr);
	}

	public void initDialog() {
		this.setCanceledOnTouchOutside(true);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Bottom gravity with MATCH_PARENT width makes the dialog span the full screen width along
		// the lower edge.
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
	}
}
