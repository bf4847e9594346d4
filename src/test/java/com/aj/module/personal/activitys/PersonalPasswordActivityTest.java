/*
 * Checks changing the password from the settings screen. The new password must be typed twice the
 * same, and the old one must match on the server; after a change, only the new password logs in.
 * The helpers clear earlier toasts before each attempt, so toast() reflects only that attempt's
 * reply.
 */
package com.aj.module.personal.activitys;

import static com.aj.module.login.LoginActivityTest.MOBILE;
import static com.aj.module.login.LoginActivityTest.PASSWORD;
import static com.aj.module.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.aj.AppTest;
import com.aj.client.R;
import com.aj.module.index.Home;
import com.aj.module.login.LoginActivity;
import com.aj.pahn.frame.error.PahnErrors;
import com.aj.pahn.frame.error.PahnErrors.MyServiceErrors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PersonalPasswordActivityTest extends AppTest {

	/**
	 * Clears toasts first, so a later toast() or wait-for-toast sees only this attempt's outcome.
	 */
	static void change(PersonalPasswordActivity pw, String old, String new1, String new2) {
		ShadowToast.reset();
		type(pw, R.id.password_old, old);
		type(pw, R.id.password_new, new1);
		type(pw, R.id.password_new2, new2);
		pw.findViewById(R.id.btn_update).performClick();
	}

	/**
	 * Types the seed mobile and the given password into the login form and submits it.
	 */
	static void logIn(LoginActivity login, String password) throws Exception {
		ShadowToast.reset();
		type(login, R.id.logphonetext, MOBILE);
		type(login, R.id.logpasstext, password);
		login.findViewById(R.id.logloginbutt).performClick();
	}

	@Test
	public void changedPasswordReplacesTheOldOneForLogin() throws Exception {
		PersonalSettingActivity s = PersonalActivityTest.settings(PersonalActivityTest.centre().get());
		s.findViewById(R.id.rl_password_update).performClick();
		// The password screen is built by hand from the started intent, rather than through next,
		// so its result can be handed back to the settings screen with receiveResult. The success
		// toast is only asserted after that.
		Intent i = shadowOf(s).getNextStartedActivity();
		final PersonalPasswordActivity pw = Robolectric.buildActivity(PersonalPasswordActivity.class, i).setup().get();
		change(pw, PASSWORD, "654321", "654321");
		waitFor(pw::isFinishing);
		shadowOf(s).receiveResult(i, shadowOf(pw).getResultCode(), shadowOf(pw).getResultIntent());
		assertEquals("修改密码成功", toast());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The old password must now fail with the server's wrong-password message.
		logIn(login, PASSWORD);
		waitFor(() -> toast() != null);
		assertEquals(PahnErrors.getMessage(MyServiceErrors.ERROR_USER_LOGIN_PWD_WRONG), toast());
		logIn(login, "654321");
		// Reaching Home shows the new password was accepted.
		next(login, Home.class);
	}

	@Test
	public void newPasswordMustBeTypedTwiceAlikeAndTheOldOneRight() throws Exception {
		PersonalSettingActivity s = PersonalActivityTest.settings(PersonalActivityTest.centre().get());
		s.findViewById(R.id.rl_password_update).performClick();
		PersonalPasswordActivity pw = next(s, PersonalPasswordActivity.class);
		// The mismatch is caught before any request is made, so the toast is there at once,
		// without waiting.
		change(pw, PASSWORD, "654321", "654322");
		assertEquals("你两次输入的新密码不一致，请重试", toast());

		// A wrong old password is only detected by the server, so the test waits for the reply.
		change(pw, "111111", "654321", "654321");
		waitFor(() -> toast() != null);
		assertEquals(PahnErrors.getMessage(MyServiceErrors.ERROR_USER_LOGIN_OLD_PWD_WRONG), toast());
		// Only one toast may appear: the server error, with no success message alongside it.
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(pw.isFinishing());
		// The stored hash still equals the original password's md5, so the failed attempt changed
		// nothing.
		assertEquals(stubserver.Store.md5(PASSWORD), server.store.users.get(MOBILE).password);
	}
}
