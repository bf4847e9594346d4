/*
 * Swaps the toast's view for aj_toast and keeps its message TextView, so the text can be set after
 * construction or reset through showText. Both makeText forms return a toast that has not been
 * shown yet.
 */
package com.aj.module.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.aj.client.R;

/**
 * 使用R.layout.aj_toast显示消息的Toast.
 */
public class AJToast extends Toast {

	private TextView textview_message;

	public AJToast(Context context) {
		super(context);
		// Inflated with no parent because a toast view has no container, so layout params from the
		// root are ignored.
		View view = LayoutInflater.from(context).inflate(R.layout.aj_toast, null);
		textview_message = (TextView) view.findViewById(R.id.textview_message);
		setView(view);
		setDuration(Toast.LENGTH_SHORT);
	}

	public static AJToast makeText(Context context, String message) {
		return makeText(context, message, Toast.LENGTH_SHORT);
	}

	public static AJToast makeText(Context context, String message, int duration) {
		AJToast toast = new AJToast(context);
		toast.setMessage(message);
		toast.setDuration(duration);
		return toast;
	}

	public void setMessage(String message) {
		textview_message.setText(message);
	}

	/**
	 * 设置消息并显示
	 */
	public void showText(String message) {
		setMessage(message);
		show();
	}
}
