/*
 * Builds a full-width dialog anchored to the bottom edge from dialog_share_cc and routes clicks on
 * its four views through one listener to abstract hooks. Subclasses choose each action, including
 * whether to dismiss.
 */
package com.aj.module.cluescollection;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.aj.client.R;

/**
 * 分享对话框: 微信、QQ、复制链接与取消, 点击交给子类的shareWC/shareQQ/shareCOPYURL/shareCancle
 */
public abstract class ShareDialog extends Dialog implements View.OnClickListener {

	public TextView TV_QQ, TV_WC, TV_COPYURL;
	Button cancle;

	public ShareDialog(Context context) {
		super(context, R.style.DialogNoBorder);
		setContentView(R.layout.dialog_share_cc);
		TV_QQ = (TextView) findViewById(R.id.textView_CC_QQ);
		TV_WC = (TextView) findViewById(R.id.textView_CC_WC);
		TV_COPYURL = (TextView) findViewById(R.id.textView_CC_COPYURL);
		cancle = (Button) findViewById(R.id.button_CC_cancle);
		TV_QQ.setOnClickListener(this);
		TV_WC.setOnClickListener(this);
		TV_COPYURL.setOnClickListener(this);
		cancle.setOnClickListener(this);
		// Touching outside the dialog cancels it without calling shareCancle.
		setCanceledOnTouchOutside(true);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		// Enter and exit animations come from the AnimBottom style.
		dialogWindow.setWindowAnimations(R.style.AnimBottom);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.textView_CC_WC:
			shareWC();
			break;
		case R.id.textView_CC_QQ:
			shareQQ();
			break;
		case R.id.textView_CC_COPYURL:
			shareCOPYURL();
			break;
		// The cancel button does not dismiss the dialog by itself; shareCancle has to do it.
		case R.id.button_CC_cancle:
			shareCancle();
			break;
		}
	}

	public abstract void shareWC();

	public abstract void shareQQ();

	public abstract void shareCOPYURL();

	public abstract void shareCancle();
}
