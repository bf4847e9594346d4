/*
 * Confirmation dialog with two buttons or one, built from a fixed layout. Each constructor stores
 * the optional texts and the click callback, then calls initView. initView binds the buttons,
 * applies only the texts that are non-null, hides the left button in the one-button form, and
 * sends clicks to the callback. A null callback is replaced by one that only dismisses the dialog.
 */
package com.aj.module;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aj.client.R;

public class AJDialog extends Dialog {

	public Button left, right;
	public TextView text_title, text_content;
	private String leftstr, rightstr, contentstr;
	/**
	 * The listeners read this field when a button is clicked, so assigning a new callback after
	 * construction changes what both buttons do.
	 */
	public OnDialogClick onclick;

	/**
	 * @param context
	 *            上下文
	 * @param onclick
	 *            点击事件
	 */
	public AJDialog(Context context, OnDialogClick onclick) {
		super(context, R.style.DialogNoTransparent);
		setContentView(R.layout.ajdialog);
		this.onclick = onclick;
		initView(false);
	}

	/**
	 * @param context
	 *            上下文
	 * @param content
	 *            内容
	 * @param left
	 *            左边按钮内容
	 * @param right
	 *            右边按钮内容
	 * @param onclick
	 *            点击事件
	 */
	public AJDialog(Context context, String content, String left, String right, OnDialogClick onclick) {
		super(context, R.style.DialogNoTransparent);
		setContentView(R.layout.ajdialog);
		leftstr = left;
		rightstr = right;
		contentstr = content;
		this.onclick = onclick;
		initView(false);
	}

	/**
	 * @param context
	 *            上下文
	 * @param content
	 *            内容
	 * @param buttstr
	 *            按钮内容
	 * @param onclick
	 *            点击事件
	 */
	public AJDialog(Context context, String content, String buttstr, OnDialogClick onclick) {
		super(context, R.style.DialogNoTransparent);
		setContentView(R.layout.ajdialog);
		// The single button's text goes to the right button, because initView(true) hides the left
		// one.
		rightstr = buttstr;
		contentstr = content;
		this.onclick = onclick;
		initView(true);
	}

	@Override
	public void show() {
		// Prevents the same dialog from being shown twice when show is called more than once.
		if (!isShowing())
			super.show();
	}

	void initView(boolean isone) {
		left = (Button) findViewById(R.id.traf_escleft);
		if (leftstr != null)
			left.setText(leftstr);
		if (isone) {
			left.setVisibility(View.GONE);
		}
		right = (Button) findViewById(R.id.traf_escright);
		if (rightstr != null)
			right.setText(rightstr);
		text_content = (TextView) findViewById(R.id.traf_esccontent);
		if (contentstr != null)
			text_content.setText(contentstr);
		// Without a callback, both buttons just close the dialog.
		if (onclick == null) {
			onclick = new OnDialogClick() {
				@Override
				public void right(View view) {
					dismiss();
				}

				@Override
				public void left(View view) {
					dismiss();
				}
			};
		}
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onclick.left(v);
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onclick.right(v);
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
