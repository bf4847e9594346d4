/*
 * Provides shared steps, used by the other personal-centre tests, to log the seed user in and open
 * the personal centre and its settings. Its own test checks what the centre shows and where its
 * buttons lead.
 */
package com.aj.module.personal.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.aj.AppTest;
import com.aj.client.R;
import com.aj.module.index.Home;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PersonalActivityTest extends AppTest {

	/** The seed user logged in from Home, then 个人中心 with the user's data shown. */
	public static ActivityController<PersonalActivity> centre() throws Exception {
		Home guest = Robolectric.buildActivity(Home.class).setup().get();
		guest.findViewById(R.id.imageView_grzx).performClick();
		final Home home = login(guest);
		home.findViewById(R.id.imageView_grzx).performClick();
		// The array is a holder the lambda can assign into. The intent is kept on the first
		// non-null poll because each getNextStartedActivity call consumes the intent it returns.
		final Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = shadowOf(home).getNextStartedActivity()) != null);
		// The activity is built from the captured intent through a controller, so callers can
		// drive its lifecycle later, as the info-update test does to make it redisplay.
		final ActivityController<PersonalActivity> c = Robolectric.buildActivity(PersonalActivity.class, i[0]).setup();
		// Returning before the user info arrives would let callers assert on an empty screen.
		waitFor(() -> c.get().userInfoObj != null);
		return c;
	}

	/**
	 * Requires a centre that has already loaded, such as the one centre() returns.
	 */
	public static PersonalSettingActivity settings(PersonalActivity p) throws Exception {
		p.findViewById(R.id.setting).performClick();
		return next(p, PersonalSettingActivity.class);
	}

	@Test
	public void centreShowsNameAndPointsAndOpensWhatTheUserHas() throws Exception {
		PersonalActivity p = centre().get();
		String shown = text(p.getWindow().getDecorView());
		// The texts are matched as they appear in sequence: name, points label, then the seed
		// user's 12 points.
		assertTrue(shown, shown.contains("张三\n积分：\n12\n"));

		p.findViewById(R.id.driver).performClick();
		shown = text(next(p, PersonalDriverActivity.class).getWindow().getDecorView());
		assertTrue(shown, shown.contains("430102198001010012\n") && shown.contains("2\n"));

		// A user with no police reports gets a toast instead of a new screen, so nothing must have
		// been started.
		p.findViewById(R.id.police).performClick();
		assertEquals("你没有报警信息", toast());
		assertNull(shadowOf(p).getNextStartedActivity());

		p.findViewById(R.id.attention).performClick();
		assertEquals(CaseActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}
}
