/*
 * Checks editing the logged-in user's personal details from the settings screen. The ID number is
 * entered either from the camera scanner's result or by typing, and saving stores it on the stub
 * server and in CurrentApp, after which the editor closes. The typed number is checked, including
 * its final check character, before anything is sent.
 */
package com.aj.module.personal.activitys;

import static com.aj.module.login.LoginActivityTest.MOBILE;
import static com.aj.module.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.aj.AppTest;
import com.aj.client.R;
import com.aj.frame.app.CurrentApp;
import com.aj.idcscanner.CameraCatchReconstruction;
import com.aj.idcscanner.CameraCatchReconstructionTest;
import com.aj.pahn.frame.bean.UserInfoObj;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

public class PersonalInfoUpdateActivityTest extends AppTest {
	/**
	 * An 18-character ID ending in an upper-case X, the form the tests expect to be stored.
	 */
	static final String ID = "11010519491231002X";

	static PersonalInfoUpdateActivity editor(PersonalActivity p) throws Exception {
		PersonalSettingActivity s = PersonalActivityTest.settings(p);
		s.findViewById(R.id.rl_personal_info_update).performClick();
		return next(s, PersonalInfoUpdateActivity.class);
	}

	@Test
	@Config(qualifiers = "w640dp-h480dp")
	public void scannedNumberNameAndHearingAreSavedAndTheCentreShowsThem() throws Exception {
		final ActivityController<PersonalActivity> centre = PersonalActivityTest.centre();
		final PersonalInfoUpdateActivity u = editor(centre.get());
		// The scan button only starts an intent. The test builds the scanner activity from that
		// intent, has it show the number, and delivers its result code and intent back to the
		// editor, as the system would.
		u.findViewById(R.id.scanning).performClick();
		Intent scan = shadowOf(u).getNextStartedActivity();
		CameraCatchReconstruction reader = Robolectric.buildActivity(CameraCatchReconstruction.class, scan).setup().get();
		CameraCatchReconstructionTest.show(reader, ID);
		shadowOf(u).receiveResult(scan, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
		type(u, R.id.text_name, "李四");
		// Turns on the hearing-impaired switch, which is later checked as true on the saved
		// record.
		u.findViewById(R.id.switch_hearing).performClick();
		u.findViewById(R.id.btn_save).performClick();
		// The editor finishing is the signal that the save reply arrived.
		waitFor(u::isFinishing);

		UserInfoObj saved = server.store.users.get(MOBILE).info;
		assertEquals(ID, saved.getIdCard());
		assertEquals("李四", saved.getRealName());
		assertTrue(saved.getIsHearingImpaired());
		assertEquals(ID, CurrentApp.userInfoObj.getIdCard());
		// Cycles the centre through stop and restart, so it has to redisplay and show the new
		// name.
		centre.pause().stop().restart().start().resume();
		waitFor(() -> text(centre.get().getWindow().getDecorView()).contains("李四\n"));
	}

	@Test
	public void typedNumberIsSavedOnlyWithItsCheckDigit() throws Exception {
		final PersonalInfoUpdateActivity u = editor(PersonalActivityTest.centre().get());
		// The first value has a wrong final character; the second is one character short. Each
		// must be refused with the same toast, and the editor must stay open.
		for (String bad : new String[] { "110105194912310021", "11010519491231002" }) {
			type(u, R.id.idcode, bad);
			u.findViewById(R.id.btn_save).performClick();
			assertEquals("请输入合法的身份证号码", toast());
		}
		assertFalse(u.isFinishing());
		// A lower-case x is accepted and stored in upper case, the same as ID.
		type(u, R.id.idcode, ID.toLowerCase());
		u.findViewById(R.id.btn_save).performClick();
		waitFor(u::isFinishing);
		assertEquals(ID, server.store.users.get(MOBILE).info.getIdCard());
		assertEquals(ID, CurrentApp.userInfoObj.getIdCard());
	}
}
