/*
 * Shows the usage agreement screen with a back button that closes it; its click handler opens the
 * registration screen instead.
 */
package com.aj.module.regist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;

public class Reg_Protocol extends BaseActivity implements View.OnClickListener {
	Button left, right;
	TextView text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_protocol);
		setTitle("使用协议");
		setLeftBtnImg(R.drawable.btn_back_normal);
	}

	@Override
	public void onClick(View arg0) {
		// Reopens Reg_ForgetPassword in registration mode (obj 101) and closes this screen.
		Intent in = new Intent(this, Reg_ForgetPassword.class);
		in.putExtra("obj", 101);
		startActivity(in);
		finish();
	}

	@Override
	protected void leftBtnAction() {
		finish();
	}

	@Override
	protected void rightBtnAction() {

	}

}
