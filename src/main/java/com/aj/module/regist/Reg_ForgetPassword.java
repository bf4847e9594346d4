/*
 * One screen serves two flows, chosen by the int extra "obj": 101, also the default, means
 * registration, and any other value means forgotten password. The user enters a phone number and
 * taps the request button, which sends the code request and starts a 60-second countdown kept in
 * the button's tag. The user then enters the 6-character code and taps next. Registration needs
 * the usage agreement ticked, sends 注册 with the code hashed by md5 as password, and logs in on
 * success; the forgotten-password flow logs in straight away. A successful login stores the user
 * in SharedPreferences "loginer", saves the gid and opens Home.
 */
package com.aj.module.regist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.aj.pahn.frame.bean.UserForgetPasswordObj;
import com.aj.pahn.frame.bean.UserInfoObj;
import com.aj.pahn.frame.bean.UserLoginObj;
import com.aj.pahn.frame.bean.UserRegisterObj;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Reg_ForgetPassword extends BaseActivity implements View.OnClickListener {
	EditText phone;
	EditText code;
	Button requst, next;
	/**
	 * 101 selects registration mode; onCreate overwrites it from the intent extra.
	 */
	private int result = 101;
	String REG = "使用协议";
	boolean select = false;
	String pendingText = "";
	ImageView isTzrs, isUse;
	TextView protocol;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_forgetpassword);
		next = (Button) findViewById(R.id.regf_next);
		result = getIntent().getIntExtra("obj", 101);
		LinearLayout lin = (LinearLayout) findViewById(R.id.lin);
		lin.setOnClickListener(this);
		if (result == 101) {
			setTitle("免费注册");
		} else {
			// Forgotten-password mode hides the LinForget section and relabels the next button as
			// a login button.
			findViewById(R.id.LinForget).setVisibility(View.GONE);
			setTitle("忘记密码");
			next.setText("登        录");
		}
		setLeftBtnImg(R.drawable.btn_back_normal);
		initView();
	}

	void xy() {
	}

	private void linkProtocol(Spannable s) {
		// REG has no regex metacharacters, so the pattern matches the agreement title literally.
		Pattern p = Pattern.compile(REG);
		Matcher m = p.matcher(s.toString());
		while (m.find()) {
			final String text = m.group();
			TextClickableSpan sp = new TextClickableSpan(text);
			// In "我已阅读并接受了使用协议" the match runs from index 8 to 12, so only the last four
			// characters become a link to Reg_Protocol.
			s.setSpan(sp, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	void initView() {
		phone = (EditText) findViewById(R.id.regf_phone);
		code = (EditText) findViewById(R.id.regf_code);
		requst = (Button) findViewById(R.id.regf_requst);
		isTzrs = (ImageView) findViewById(R.id.isTzrs);
		isTzrs.setOnClickListener(this);
		isUse = (ImageView) findViewById(R.id.isUse);
		protocol = (TextView) findViewById(R.id.protocol);
		isUse.setOnClickListener(this);
		String str = String.format("我已阅读并接受了使用协议");
		// A LinkMovementMethod is needed for the ClickableSpan to receive taps.
		protocol.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableString s = new SpannableString(str);
		linkProtocol(s);
		protocol.setText(s);
		// Seeds the countdown with 60 seconds; run reads the tag back as an Integer.
		requst.setTag(60);
	}

	public class TextClickableSpan extends ClickableSpan {
		private String text;

		public TextClickableSpan(String text) {
			this.text = text;
		}

		@Override
		public void onClick(View widget) {
			startActivity(new Intent(Reg_ForgetPassword.this, Reg_Protocol.class));
		}
	}

	@Override
	protected void setData(AJOutData outdata, String processorId) {
		super.setData(outdata, processorId);
		closeWait();
		// On successful registration the returned session becomes the app session, then login()
		// logs in with the same phone and code.
		if (AndroidProcessorFactory.ProcessorId.注册.name().equals(processorId) && outdata.getCode() == 0) {
			AJFrameSessionData s = outdata.getSessionData();
			s.getGid();
			CurrentApp.obtainApp(this);
			CurrentApp.session = s;
			login();
			AJUntilTools.saveGid(this, s.getGid(), 1, outdata
					.getData(UserInfoObj.class).getIsHearingImpaired());
		} else if (AndroidProcessorFactory.ProcessorId.获取初始密码.name().equals(
				processorId)
				|| AndroidProcessorFactory.ProcessorId.忘记密码.name().equals(processorId)) {
			// Shows the toast only when the code is 0 and the first data item is not the literal
			// text "null".
			if (!"null".equals(outdata.getFirstData())
					&& outdata.getCode() == 0) {
				// 验证码只发到手机, 由用户输入, 以证明手机号码归其所有
				Toast.makeText(this, "验证码已经下发到指定手机号码", Toast.LENGTH_LONG).show();
			}
		} else if (AndroidProcessorFactory.ProcessorId.登录.name().equals(
				processorId)) {
			if (outdata.getCode() == 0) {
				UserInfoObj user = outdata.getData(UserInfoObj.class);
		        // 保存对象
				SharedPreferences mySharedPreferences = getSharedPreferences("loginer", MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				try {
					// The user object is stored as Base64 of its serialized form under "user"; if
					// serialization fails, the error is printed and the mobile is still saved.
					editor.putString("user", Utils.SerialToBase64(user));
				} catch (IOException e) {
					e.printStackTrace();
				}
				editor.putString("mobile", user.getMobile());
				editor.commit();
				// 应用session
				AJFrameSessionData s = outdata.getSessionData();
				app.session = s;
				AJUntilTools.saveGid(this, app.session.getGid(), 1, outdata
						.getData(UserInfoObj.class).getIsHearingImpaired());
				// Opens the home screen and closes this one only after a successful login.
				startActivity(new Intent(this, Home.class));
				finish();
			}
		}
		Toast.makeText(this, "" + outdata.getMessage(), Toast.LENGTH_LONG);
	}

	/**
	 * 登录
	 */
	private void login() {
		UserLoginObj obj = new UserLoginObj();
		obj.setPassword(AJUntilTools.md5(code.getText().toString()));
		obj.setMobile(phone.getText().toString());
		AJInData ajInData = new AJInData(
				AndroidProcessorFactory.ProcessorId.登录.name(), obj);
		this.callProcessor(ajInData);
	}

	@Override
	public void onClick(View arg0) {
		// The switch handles the keyboard and checkbox toggles; because it never returns, the if
		// chain below still runs and handles the request and next buttons.
		switch (arg0.getId()) {
		case R.id.lin:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.isTzrs:
			// Each toggle flips the image's tag between the strings "0" and "1"; requestRegister
			// reads "1" on isTzrs as the hearing-impaired flag.
			if (isTzrs.getTag().equals("0")) {
				isTzrs.setImageResource(R.drawable.yes);
				isTzrs.setTag("1");
			} else {
				isTzrs.setImageResource(R.drawable.no);
				isTzrs.setTag("0");
			}
			break;
		case R.id.isUse:
			if (isUse.getTag().equals("0")) {
				isUse.setImageResource(R.drawable.select);
				isUse.setTag("1");
				select = true;
			} else {
				isUse.setImageResource(R.drawable.unselect);
				isUse.setTag("0");
				select = false;
			}
			break;
		default:
			break;
		}
		// The number must be 11 digits: 1, then a digit from 3 to 9, then nine more digits.
		if (arg0.getId() == R.id.regf_requst) {
			if (!(phone.getText().toString() + "")
					.matches("1[3-9]\\d{9}")) {
				Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
				return;
			}
			// Starts the countdown at once and disables the button until run enables it again.
			handler.postDelayed(run, 0);
			requst.setEnabled(false);
			requestcode();
		} else if (arg0.getId() == R.id.regf_next) {
			String code1 = code.getText().toString() + "";
			// Any code that is not exactly 6 characters long is rejected before a request is sent.
			if (code1.length() != 6) {
				Toast.makeText(this, "您输入的密码错误，请重试", Toast.LENGTH_LONG).show();
				return;
			}
			if (result == 101) {
				if (!select) {
					Toast.makeText(this, "您需要同意使用协议完成注册", Toast.LENGTH_LONG)
							.show();
					return;
				} else {
					requestRegister();
				}
			} else {
				// In forgotten-password mode the entered code is used directly as the login
				// password, hashed the same way as in login().
				UserLoginObj obj = new UserLoginObj();
				obj.setMobile(phone.getText().toString());
				obj.setPassword(AJUntilTools.md5(code.getText().toString()));
				AJInData ajInData = new AJInData(
						AndroidProcessorFactory.ProcessorId.登录.name(), obj);
				callProcessor(ajInData);
			}
		}
	}

	Handler handler = new Handler();
	Handler han = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	// 倒计时：每秒更新按钮文字，归零后恢复可点击
	Runnable run = new Runnable() {
		@Override
		public void run() {
			// Reschedules itself every second before doing anything else; the zero branch then
			// cancels that pending call.
			handler.postDelayed(run, 1000);
			int time = (Integer) requst.getTag();
			// Trace: from tag 60, the first run shows 59 and stores 59; 60 runs later the tag is
			// 0, so the next run restores the label, enables the button and resets the tag to 60.
			if (time <= 0) {
				handler.removeCallbacks(run);
				requst.setText("重新获取");
				requst.setEnabled(true);
				requst.setTag(60);
			} else {
				time--;
				requst.setText("(" + time + "秒后)重新获取");
				requst.setTag(time);
			}
		}
	};

	private void requestcode() {
		UserForgetPasswordObj obj = new UserForgetPasswordObj();
		obj.setMobile(phone.getText().toString());
		AJInData ajInData = null;
		// The code request uses 获取初始密码 in registration mode and 忘记密码 otherwise; setData shows the
		// same toast for either.
		if (result == 101) {
			ajInData = new AJInData(
					AndroidProcessorFactory.ProcessorId.获取初始密码.name(), obj);
		} else {
			ajInData = new AJInData(
					AndroidProcessorFactory.ProcessorId.忘记密码.name(), obj);
		}
		callProcessor(ajInData);
	}

	private void requestRegister() {
		this.showWait();
		UserRegisterObj obj = new UserRegisterObj();
		// The password is the md5 of the entered code, the same hashing used by login(), so the
		// login after registration sends a matching password.
		obj.setPassword(AJUntilTools.md5(code.getText().toString()));
		obj.setMobile(phone.getText().toString());
		obj.setIsHearingImpaired(isTzrs.getTag().equals("1") ? true : false);
		AJInData ajInData = new AJInData(
				AndroidProcessorFactory.ProcessorId.注册.name(), obj);
		callProcessor(ajInData);
	}

	@Override
	protected void leftBtnAction() {
		finish();
	}

	@Override
	protected void rightBtnAction() {
	}
}
