/*
 * Checks the shared registration and forgotten-password form opened from the login screen. A code
 * is requested for a mobile number and entered by the user; registration also needs the agreement
 * ticked and creates the user, logs in and opens Home, and the forgotten-password path uses a
 * fresh code to log in. The request button counts down before it can be used again. The helpers
 * open the form and read the code the stub server sent.
 */
package com.aj.module.regist;

import static com.aj.module.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aj.AppTest;
import com.aj.client.R;
import com.aj.module.AJUntilTools;
import com.aj.module.index.Home;
import com.aj.module.login.LoginActivity;
import com.aj.pahn.frame.error.PahnErrors;
import com.aj.pahn.frame.error.PahnErrors.MyServiceErrors;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class Reg_ForgetPasswordTest extends AppTest {
	/**
	 * A mobile number the store has no user for, used for new registrations.
	 */
	static final String NEW = "13912345678";

	/**
	 * Opens the form from the login screen through the given button, either register or forgotten
	 * password.
	 */
	static Reg_ForgetPassword open(int viewId) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(viewId).performClick();
		return next(login, Reg_ForgetPassword.class);
	}

	/** 获取密码 for the number; waits for the server's reply (a toast) and returns the code the phone got ("" when none). */
	static String requestCode(final Reg_ForgetPassword reg, String mobile) throws Exception {
		// Clears toasts, so the wait below ends on this request's reply rather than an older
		// toast.
		ShadowToast.reset();
		type(reg, R.id.regf_phone, mobile);
		reg.findViewById(R.id.regf_requst).performClick();
		waitFor(() -> toast() != null);
		// Returns an empty string when the server sent no code, which lets the rejected requests
		// compare against "".
		String sent = server.store.codes.get(mobile);
		return sent == null ? "" : sent;
	}

	@Test
	public void registerCreatesTheUserLogsInAndOpensHomeOnce() throws Exception {
		Reg_ForgetPassword first = open(R.id.logregist);
		TextView protocol = (TextView) first.findViewById(R.id.protocol);
		((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class)[0].onClick(protocol);
		Reg_Protocol agreement = next(first, Reg_Protocol.class);
		// Cancelling the agreement finishes it and leads back to a registration form, whose title
		// is checked.
		agreement.findViewById(R.id.regp_cancle).performClick();
		assertTrue(agreement.isFinishing());
		final Reg_ForgetPassword reg = next(agreement, Reg_ForgetPassword.class);
		assertEquals("免费注册", reg.getFormTitle());

		String code = requestCode(reg, NEW);
		// 验证码只发到手机: 不显示也不代填, 由用户照短信输入
		assertEquals("验证码已经下发到指定手机号码", toast());
		assertEquals("", reg.code.getText().toString());
		type(reg, R.id.regf_code, code);
		// The request button stays disabled while its countdown runs.
		assertFalse(reg.requst.isEnabled());
		// Ticks the hearing-impaired option, which is later asserted on the server record and in
		// the local login state.
		reg.findViewById(R.id.isTzrs).performClick();
		reg.findViewById(R.id.isUse).performClick();
		reg.findViewById(R.id.regf_next).performClick();
		next(reg, Home.class);

		// Nothing is started after Home, so Home is opened only once.
		assertNull(shadowOf(reg).getNextStartedActivity());
		assertTrue(reg.isFinishing());
		assertTrue(server.store.users.get(NEW).info.getIsHearingImpaired());
		assertTrue(AJUntilTools.getIsLogin(reg));
		assertTrue(AJUntilTools.getIsHearingImpaired(reg));
		assertEquals(NEW, reg.getSharedPreferences("loginer", 0).getString("mobile", null));
	}

	@Test
	public void codeRequestChecksTheNumberAndCountsDown60Seconds() throws Exception {
		Reg_ForgetPassword reg = open(R.id.logregist);
		// A number that fails the format check gets a local toast and no code, and the button
		// stays enabled.
		assertEquals("", requestCode(reg, "12812345678"));
		assertEquals("手机号码格式不正确", toast());
		assertTrue(reg.requst.isEnabled());

		// An already-registered number is rejected by the server with the user-exists error.
		assertEquals("", requestCode(reg, "13800000001"));
		assertEquals(PahnErrors.getMessage(MyServiceErrors.ERROR_USER_LOGIN_IS_EXIST), toast());

		// The button's tag holds the seconds left. For example, if it holds 60, after 30 seconds
		// the label reads "(30秒后)重新获取", and after 30 more it goes back to "重新获取" and is enabled
		// again.
		int left = (Integer) reg.requst.getTag();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("(" + (left - 30) + "秒后)重新获取", reg.requst.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("重新获取", reg.requst.getText().toString());
		assertTrue(reg.requst.isEnabled());
	}

	@Test
	public void registerNeedsTheAgreementAndTheRightCode() throws Exception {
		Reg_ForgetPassword reg = open(R.id.logregist);
		String code = requestCode(reg, NEW);
		type(reg, R.id.regf_code, code);
		reg.findViewById(R.id.regf_next).performClick();
		assertEquals("您需要同意使用协议完成注册", toast());

		reg.findViewById(R.id.isUse).performClick();
		// Chooses a wrong code whose first digit differs from the sent one, so it can never match
		// by chance.
		type(reg, R.id.regf_code, code.startsWith("0") ? "111111" : "000000");
		ShadowToast.reset();
		reg.findViewById(R.id.regf_next).performClick();
		waitFor(() -> toast() != null);
		assertEquals(PahnErrors.getMessage(MyServiceErrors.ERROR_USER_REG_RANDOM_CODE_WRONG), toast());
		// A wrong code must not create the user or close the form.
		assertFalse(server.store.users.containsKey(NEW));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void forgotPasswordSendsANewCodeThatLogsIn() throws Exception {
		Reg_ForgetPassword reg = open(R.id.forgetpassword);
		assertEquals("忘记密码", reg.getFormTitle());
		// The register-only section is hidden in forgotten-password mode.
		assertEquals(View.GONE, reg.findViewById(R.id.LinForget).getVisibility());
		String code = requestCode(reg, "13800000001");
		// The code is six characters long.
		assertEquals(6, code.length());
		type(reg, R.id.regf_code, code);
		assertEquals("登        录", ((Button) reg.findViewById(R.id.regf_next)).getText().toString());
		reg.findViewById(R.id.regf_next).performClick();
		next(reg, Home.class);
		assertNull(shadowOf(reg).getNextStartedActivity());
		assertTrue(AJUntilTools.getIsLogin(reg));
		assertEquals("13800000001", reg.getSharedPreferences("loginer", 0).getString("mobile", null));
	}
}
