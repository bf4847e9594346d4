/*
 * Borderless waiting dialog that is not cancelled by touches outside it. The constructor locates
 * the message TextView once, and setMessage() writes to that view or, when there is none, to the
 * title. show() starts the image drawable's own animation or else an endless rotation, and
 * dismiss() clears the rotation before closing.
 */
package com.aj.frame.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.aj.client.R;

/**
 * 等待对话框: 无边框, 显示转动的等待图像(dialog_loading_ImageView_gif)和可选的提示文字.<br/>
 * 提示文字显示在布局dialog_loading中的第一个TextView中, 布局中没有TextView时作为标题.
 */
public class LoadingDialog extends Dialog {
	private ImageView gif;
	private TextView messageView;

	public LoadingDialog(Context context) {
		super(context, R.style.DialogNoBorder);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);
		gif = (ImageView) findViewById(R.id.dialog_loading_ImageView_gif);
		// The search starts at the window's decor view, so whichever TextView comes first in
		// depth-first order becomes the message view.
		messageView = findTextView(getWindow().getDecorView());
	}

	private static TextView findTextView(View v) {
		if (v instanceof TextView) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = findTextView(g.getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	public void setMessage(String message) {
		if (messageView != null) {
			messageView.setText(message);
			// A null or empty message collapses the view (GONE), so no blank line takes up space.
			messageView.setVisibility(message == null || message.length() < 1 ? View.GONE : View.VISIBLE);
		} else {
			setTitle(message);
		}
	}

	@Override
	public void show() {
		super.show();
		Drawable d = gif.getDrawable();
		if (d instanceof Animatable) {
			((Animatable) d).start();
		} else {
			// Fallback spin: it pivots at the image centre (0.5, 0.5), makes one full turn per
			// 1000 ms, repeats forever and runs at constant speed.
			RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			ra.setDuration(1000);
			ra.setRepeatCount(Animation.INFINITE);
			ra.setInterpolator(new LinearInterpolator());
			gif.startAnimation(ra);
		}
	}

	@Override
	public void dismiss() {
		gif.clearAnimation();
		super.dismiss();
	}
}
