/*
 * Lets page JavaScript ask to call a phone number. callTel shows an AJDialog that quotes the
 * number; the right button starts an ACTION_CALL intent with a tel: URI and then closes the
 * dialog, and the left button only closes it.
 */
package com.aj.module.lostfound;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.aj.module.AJDialog;
import com.aj.module.OnDialogClick;

public class JavaScript_LF {

	Context context;
	AJDialog ajdialog;

	public JavaScript_LF(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public void callTel(final String telphone) {
		// ajdialog is a field so the anonymous listener can reach the dialog built in this same
		// call. Each callTel replaces it.
		ajdialog = null;
		ajdialog = new AJDialog(context, "是否拨打电话：" + telphone, "取消", "拨打",
				new OnDialogClick() {

					@Override
					public void right(View butt) {
						Intent i = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + telphone));
						context.startActivity(i);
						ajdialog.dismiss();
					}

					@Override
					public void left(View butt) {
						ajdialog.dismiss();
					}
				});
		ajdialog.show();
	}

}
