/*
 * Checks that logging out from settings clears the saved login and, after a restart, makes the
 * home screen send the user to login again. The server then records the new session with 0 in
 * place of the seed user's id.
 */
package com.aj.module.personal.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Process;

import com.aj.AppTest;
import com.aj.client.R;
import com.aj.frame.app.CurrentApp;
import com.aj.module.index.Home;
import com.aj.module.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

public class PersonalSettingActivityTest extends AppTest {

	@Test
	public void logOutClearsTheLoginSoGuardedScreensAskAgain() throws Exception {
		PersonalActivity p = PersonalActivityTest.centre().get();
		PersonalSettingActivity s = PersonalActivityTest.settings(p);
		// Logout starts the login screen and finishes both the settings and centre screens with
		// RESULT_OK.
		s.findViewById(R.id.btn_logout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		assertTrue(s.isFinishing() && p.isFinishing());
		// The "loginer" preferences, which hold the saved login, must be left empty.
		assertTrue(s.getSharedPreferences("loginer", 0).getAll().isEmpty());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		restart();
		final Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.imageView_grzx).performClick();
		// A new session has to exist before its server-side entry can be looked up below.
		waitFor(() -> CurrentApp.session != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Integer.valueOf(0), server.store.sessions.get(CurrentApp.session.getGid()));
	}
}
