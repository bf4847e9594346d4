package com.aj.module;

import android.view.View;

/**
 * Callback for AJDialog; each method receives the view of the button that was clicked.
 */
public interface OnDialogClick {
	public void right(View view);

	public void left(View view);

}
