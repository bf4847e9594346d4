/*
 * Under Robolectric with a plain Application, checks AJUntilTools. md5 must give lowercase hex of
 * the input's UTF-8 bytes. saveGid's type and flag decide what getIsLogin, getGid and
 * getIsHearingImpaired return. getCurrentNetType is checked with no network, Wi-Fi and HSPA
 * mobile. Login state lives in the "loginer" shared preferences, so clearing that file ends the
 * login.
 */
package com.aj.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * 密码摘要、登录类型和网络类型的规则.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AJUntilToolsTest {

	@Test
	public void md5IsLowercaseHexOfUtf8() {
		assertEquals("084e0343a0486ff05530df6c705c8bb4", AJUntilTools.md5("guest"));
		// The non-ASCII input makes the digest depend on the UTF-8 encoding.
		assertEquals("a8105204604a0b11e916f3879aae3b0b", AJUntilTools.md5("密码"));
	}

	/** Only a real login counts; a lost login has no gid; logout clears prefs "loginer". */
	@Test
	public void loginTypes() {
		Application app = RuntimeEnvironment.getApplication();
		// Saving with type 1 and true makes both getIsLogin and getIsHearingImpaired true.
		AJUntilTools.saveGid(app, "g1", 1, true);
		assertTrue(AJUntilTools.getIsLogin(app));
		assertTrue(AJUntilTools.getIsHearingImpaired(app));

		// The guest type keeps the gid but does not count as a login.
		AJUntilTools.saveGid(app, "g2", AJUntilTools.isguest, false);
		assertFalse(AJUntilTools.getIsLogin(app));
		assertEquals("g2", AJUntilTools.getGid(app));

		// Gid "0" with type -1 leaves no gid, so getGid returns null.
		AJUntilTools.saveGid(app, "0", -1, false);
		assertFalse(AJUntilTools.getIsLogin(app));
		assertNull(AJUntilTools.getGid(app));

		AJUntilTools.saveGid(app, "g3", 1, false);
		// commit writes synchronously, so the cleared file is seen at once: no login and no gid.
		app.getSharedPreferences("loginer", 0).edit().clear().commit();
		assertFalse(AJUntilTools.getIsLogin(app));
		assertNull(AJUntilTools.getGid(app));
	}

	/** Sup_CallPolice falls back to SMS at ≤0; the upload segment is largest at ≥3 and middle at 2. */
	@Test
	public void netTypeFromActiveNetwork() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		// With no active network the type is at most 0.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertTrue(AJUntilTools.getCurrentNetType(app) <= 0);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(AJUntilTools.getCurrentNetType(app) >= 3);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, true, NetworkInfo.State.CONNECTED));
		// An HSPA mobile network gives the middle value 2.
		assertEquals(2, AJUntilTools.getCurrentNetType(app));
	}
}
