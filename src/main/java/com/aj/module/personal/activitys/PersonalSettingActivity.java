/*
 * Settings screen that routes three rows and a logout button through one shared click listener.
 * The info row opens the update screen only when CurrentApp.userInfoObj is set, and shows a toast
 * otherwise. The password screen is started for a result with request code 1000, and
 * onActivityResult shows a success toast when it reports success. Logout clears the "loginer" and
 * "user" preference files and the token, opens the login screen, returns RESULT_OK, finishes this
 * screen and calls app.exit().
 */
package com.aj.module.personal.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.app.CurrentApp;
import com.aj.frame.util.Util;
import com.aj.module.common.AJToast;
import com.aj.module.login.LoginActivity;
import com.aj.module.share.ShareSettingActivity;

/**
 * 个人设置页面
 */
public class PersonalSettingActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setting);
		setTitleOnClick("" + getTitle(), LEFT_BACK, NULL, RIGHT_HOME);
		initView();
	}

	protected void initView() {
		RelativeLayout rl_update = (RelativeLayout) findViewById(R.id.rl_personal_info_update);
		RelativeLayout rl_passupdate = (RelativeLayout) findViewById(R.id.rl_password_update);
		RelativeLayout rl_shareupdate = (RelativeLayout) findViewById(R.id.rl_share_setting);
		Button btn_logout = (Button) findViewById(R.id.btn_logout);
		rl_update.setOnClickListener(onClickListener);
		rl_passupdate.setOnClickListener(onClickListener);
		rl_shareupdate.setOnClickListener(onClickListener);
		btn_logout.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_personal_info_update://信息更新
				Intent intent_main = new Intent(PersonalSettingActivity.this, PersonalInfoUpdateActivity.class);
				if (CurrentApp.userInfoObj != null) {
					startActivity(intent_main);
				} else {
					AJToast.makeText(PersonalSettingActivity.this, "个人信息获取失败").show();
				}
				break;
			case R.id.rl_password_update://密码更新
				Intent intent = new Intent(PersonalSettingActivity.this, PersonalPasswordActivity.class);
				// Request code 1000 must match the check in onActivityResult, or the success toast
				// is never shown.
				startActivityForResult(intent, 1000);
				break;
				case R.id.rl_share_setting://共享设置
					Intent intent3 = new Intent(PersonalSettingActivity.this, ShareSettingActivity.class);
					startActivity(intent3);
					break;
			case R.id.btn_logout://退出
				// 清除登录状态缓存
				SharedPreferences loginer = getSharedPreferences("loginer", 0);
				// Mode 0 is Context.MODE_PRIVATE; commit writes the cleared file synchronously, so
				// the login state is already gone when the login screen starts.
				SharedPreferences.Editor loginer_editor = loginer.edit();
				loginer_editor.clear();
				loginer_editor.commit();

				SharedPreferences userInfo = getSharedPreferences("user", 0);
				SharedPreferences.Editor userInfo_editor = userInfo.edit();
				userInfo_editor.clear();
				userInfo_editor.commit();

				Util.ClearToken(PersonalSettingActivity.this);
				Util.getSDPath();
				Util.getToken(PersonalSettingActivity.this);

				// The login screen is started before finish() so that a screen stays in front
				// while this one closes.
				Intent intent_t = new Intent(PersonalSettingActivity.this, LoginActivity.class);
				startActivity(intent_t);
				PersonalSettingActivity.this.setResult(RESULT_OK);
				PersonalSettingActivity.this.finish();
				app.exit();

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result of 0 (RESULT_CANCELED) with request code 1000 is checked, and the toast
		// needs the extra "sign" to equal "1"; for example, a result of RESULT_OK, or sign "0",
		// shows nothing.
		if (resultCode == 0 && requestCode == 1000) {
			if (data != null) {
				if (data.getStringExtra("sign") != null && data.getStringExtra("sign").equals("1")) {
					AJToast.makeText(PersonalSettingActivity.this, "修改密码成功").show();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
