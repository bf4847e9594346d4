/*
 * Logs in through the LoginActivity form with the account the test server knows. It checks what a
 * successful or failed login leaves behind: the next screen started, the saved preferences, the
 * session and device recorded on the server, and the toasts shown.
 */
package com.aj.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.aj.AppTest;
import com.aj.client.R;
import com.aj.frame.app.CurrentApp;
import com.aj.module.AJUntilTools;
import com.aj.module.chat.activitys.Utils;
import com.aj.module.index.Home;
import com.aj.pahn.frame.bean.UserInfoObj;
import com.aj.pahn.frame.error.PahnErrors;
import com.aj.pahn.frame.error.PahnErrors.MyServiceErrors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {
	/**
	 * The seeded account's credentials. AlarmActivityTest logs in with the same literal values.
	 */
	public static final String MOBILE = "13800000001", PASSWORD = "123456";

	/**
	 * Sets the text of the view found by id. That view must be a TextView or a subclass of it.
	 */
	public static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	@Test
	public void logInKeepsTheUserBindsTheDeviceAndOpensHomeOnce() throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// Login is reached from Home's imageView_grzx button, the same way a user reaches it.
		home.findViewById(R.id.imageView_grzx).performClick();
		final LoginActivity login = next(home, LoginActivity.class);
		type(login, R.id.logphonetext, MOBILE);
		type(login, R.id.logpasstext, PASSWORD);
		login.findViewById(R.id.logloginbutt).performClick();
		// Polls until the server has recorded a device for this user. The checks below assume the
		// login has finished by then.
		waitFor(() -> server.store.users.get(MOBILE).device != null);

		// Exactly one activity is started, and it is Home.
		assertEquals(Home.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(login.isFinishing());
		SharedPreferences p = login.getSharedPreferences("loginer", 0);
		assertEquals(MOBILE, p.getString("mobile", null));
		// The user is stored as a Base64 string of the serialized UserInfoObj and must decode back
		// to the server's user.
		assertEquals("张三", ((UserInfoObj) Utils.Base64ToSerial(p.getString("user", null))).getRealName());
		assertTrue(AJUntilTools.getIsLogin(login));
		assertEquals(CurrentApp.session.getGid(), AJUntilTools.getGid(login));
		// The server must hold the app's session gid mapped to 1.
		assertEquals(Integer.valueOf(1), server.store.sessions.get(CurrentApp.session.getGid()));
		// The same device id, CurrentApp.sim, must be both on the server and in the androidpn
		// preferences.
		assertEquals(CurrentApp.sim, server.store.users.get(MOBILE).device.getDeviceInfo());
		assertEquals(CurrentApp.sim, login.getSharedPreferences("androidpn", 0).getString("deviceId", null));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageOnceAndStays() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.logphonetext, MOBILE);
		type(login, R.id.logpasstext, "654321");
		login.findViewById(R.id.logloginbutt).performClick();
		waitFor(() -> toast() != null);

		assertEquals(PahnErrors.getMessage(MyServiceErrors.ERROR_USER_LOGIN_PWD_WRONG), toast());
		// Exactly one toast is shown. The screen neither finishes nor starts another, and the user
		// is not marked as logged in.
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(AJUntilTools.getIsLogin(login));
	}
}
