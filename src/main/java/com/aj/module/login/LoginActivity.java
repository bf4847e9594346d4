/*
 * Login screen: it reads a phone number and password, sends them through the framework processor
 * named 登录, and on success stores the user, the session and the push registration before moving to
 * Home. requestLogin starts the request, and the result comes back later through setData, which
 * checks both the result code and the processor id. The same onClick also sends the
 * forgot-password and register links to Reg_ForgetPassword, told apart only by the "obj" extra.
 */
package com.aj.module.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.app.CurrentApp;
import com.aj.frame.beans.AJFrameSessionData;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.processor.AndroidProcessorFactory;
import com.aj.module.AJUntilTools;
import com.aj.module.chat.activitys.Utils;
import com.aj.module.index.Home;
import com.aj.module.regist.Reg_ForgetPassword;
import com.aj.pahn.frame.bean.DeviceObj;
import com.aj.pahn.frame.bean.UserInfoObj;
import com.aj.pahn.frame.bean.UserLoginObj;

import java.io.IOException;

import org.androidpn.client.xxtsClient;

public class LoginActivity extends BaseActivity implements View.OnClickListener
{
	TextView phonetext, passtext, forgetpassword;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_login);

		setTitle("登      录");
		setLeftBtnImg(R.drawable.btn_back_normal);
		initView();
	}

	void initView()
	{
		phonetext = (TextView) findViewById(R.id.logphonetext);
		passtext = (TextView) findViewById(R.id.logpasstext);
		forgetpassword = (TextView) findViewById(R.id.forgetpassword);
		forgetpassword.setText(Html.fromHtml("<u>忘记密码</u>"));
		forgetpassword.setOnClickListener(this);
	}

	@Override
	protected void leftBtnAction()
	{

		// Back goes to Home and finishes this screen, rather than returning to whatever screen
		// opened login.
		Intent intent = new Intent(LoginActivity.this, Home.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void rightBtnAction()
	{
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		// The value 102 selects the forgot-password mode of Reg_ForgetPassword, and 101 below
		// selects registration.
		case R.id.forgetpassword:
			Intent in = new Intent(this, Reg_ForgetPassword.class);
			in.putExtra("obj", 102);
			startActivity(in);
			break;
		case R.id.logloginbutt:

			requestLogin();
			break;
		case R.id.logregist:
			Intent intent = new Intent(this, Reg_ForgetPassword.class);
			intent.putExtra("obj", 101);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	protected void setData(AJOutData outdata, String processorId)
	{
		super.setData(outdata, processorId);
		closeWait();
		// For any other processor result, or a non-zero code, the only work done is closing the
		// wait indicator and calling the base method.
		if (outdata.getCode() == 0 && AndroidProcessorFactory.ProcessorId.登录.name().equals(processorId))
		{

			UserInfoObj user = outdata.getData(UserInfoObj.class);
			SharedPreferences mySharedPreferences = getSharedPreferences("loginer",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			try
			{
				// If serializing the user fails, the exception is printed and only "mobile" is
				// committed, so "user" is not written.
				editor.putString("user", Utils.SerialToBase64(user));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			editor.putString("mobile", user.getMobile());
			editor.commit();

			AJFrameSessionData s = outdata.getSessionData();
			s.getGid();
			// The session is kept in the static CurrentApp.session after obtainApp. The gid is
			// saved together with the flag 1 and the user's hearing-impaired value.
			CurrentApp.obtainApp(this);
			CurrentApp.session = s;
			AJUntilTools.saveGid(LoginActivity.this, s.getGid(), 1,
					user.getIsHearingImpaired());

			DeviceObj dobj = new DeviceObj();
			dobj.setDeviceInfo(CurrentApp.sim);// 设备信息
			dobj.setDeviceType(1); // 设备类型
			// Device binding is sent as a separate processor call with the SIM information and
			// device type 1. This screen finishes right afterwards, without the code waiting for
			// that result.
			AJInData inData = new AJInData(AndroidProcessorFactory.ProcessorId.绑定设备.name(), dobj);
			callProcessor(inData);
			
			xxtsClient client = new xxtsClient();
			client.Registration(LoginActivity.this, CurrentApp.sim); // 注册设备到服务器

			Intent intent = new Intent();
			intent.setClass(this, Home.class);
			startActivity(intent);
			finish();

		}
		else

		{
		}
	}

	/**
	 * 请求登录
	 */
	private void requestLogin()
	{

		UserLoginObj obj = new UserLoginObj();
		// Only the MD5 hash of the password text is sent. The phone number is sent exactly as
		// typed, and neither field is checked for being empty.
		obj.setPassword(AJUntilTools.md5(passtext.getText().toString()));
		obj.setMobile(phonetext.getText().toString());
		AJInData ajInData = new AJInData(AndroidProcessorFactory.ProcessorId.登录.name(), obj);
		callProcessor(ajInData);
	}
}
