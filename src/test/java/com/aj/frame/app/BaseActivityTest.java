package com.aj.frame.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.aj.AppTest;
import com.aj.client.R;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJFrameSessionData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.api.F;
import com.aj.frame.net.TransportChannel;
import com.aj.frame.processor.AndroidProcessorFactory.ProcessorId;
import com.aj.frame.util.Util;
import com.aj.module.AJUntilTools;
import com.aj.module.casequery.Cas_QueryActMain;
import com.aj.module.chat.activitys.PoliceActivity;
import com.aj.module.index.Home;
import com.aj.module.login.LoginActivity;
import com.aj.module.personal.activitys.PersonalActivity;
import com.aj.module.sample.violation.ViolationQuery;
import com.aj.pahn.frame.error.PahnErrors;
import com.aj.pahn.frame.error.PahnErrors.MyServiceErrors;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

public class BaseActivityTest extends AppTest {

	@Test
	public void firstCallLogsInAsGuestAndTheGidIsKeptForTheNextStart() throws Exception {
		final Home home = Robolectric.buildActivity(Home.class).setup().get();
		// Both the filled top layout and the "暂无数据" toast must appear before the gid is read.
		waitFor(() -> home.layout_top.getChildCount() > 0 && "暂无数据".equals(toast()));
		String gid = AJUntilTools.getGid(home);
		// The server maps this gid to 0, and it is its only session.
		assertEquals(Integer.valueOf(0), server.store.sessions.get(gid));
		assertEquals(1, server.store.sessions.size());
		assertFalse(AJUntilTools.getIsLogin(home));

		// restart keeps preferences, so the second start reuses the stored gid instead of opening
		// a second server session.
		restart();
		final Home again = Robolectric.buildActivity(Home.class).setup().get();
		waitFor(() -> again.layout_top.getChildCount() > 0);
		assertEquals(gid, CurrentApp.session.getGid());
		assertEquals(1, server.store.sessions.size());
	}

	/** Opens the entry (a grid position, or the 个人中心 tile for -1) and gives the started screen's class. */
	static String open(final Home home, int position) throws Exception {
		// A negative position clicks the 个人中心 image; otherwise the grid item at that position is
		// clicked, with its id equal to the position.
		if (position < 0)
			home.findViewById(R.id.imageView_grzx).performClick();
		else
			home.center.performItemClick(null, position, position);
		final Intent[] i = new Intent[1];
		// getNextStartedActivity consumes the intent, so each open sees only the screen it started
		// itself.
		waitFor(() -> (i[0] = shadowOf(home).getNextStartedActivity()) != null);
		return i[0].getComponent().getClassName();
	}

	@Test
	public void guardedScreensOpenLoginUntilLoggedIn() throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// -1, 8, 10 and 3 pair by index with the four screens below.
		int[] entries = { -1, 8, 10, 3 };
		Class<?>[] screens = { PersonalActivity.class, PoliceActivity.class, Cas_QueryActMain.class, ViolationQuery.class };
		for (int e : entries)
			assertEquals(LoginActivity.class.getName(), open(home, e));
		// Starts one more LoginActivity intent so login(home) has a login screen to take over.
		home.findViewById(R.id.imageView_grzx).performClick();
		home = login(home);
		for (int i = 0; i < entries.length; i++)
			assertEquals(screens[i].getName(), open(home, entries[i]));
	}

	@Test
	public void refusedGuestLoginIsShownAndEndsTheWait() throws Exception {
		// The new store answers every call with code -1 and "服务器忙", so the guest login is refused.
		server.store = new Store(server.store.web, new File("stubs/seed.json")) {
			public synchronized AJOutData call(AJInData in) {
				return in.createAJOutData(-1, "服务器忙");
			}
		};
		final Home home = Robolectric.buildActivity(Home.class).setup().get();
		waitFor(() -> "服务器忙".equals(toast()));
		// The refusal must also close the loading dialog rather than leave it showing.
		assertFalse(home.loadingDialog.isShowing());
	}

	@Test
	public void guideShownAgainAndGroupExitReachEveryForm() throws Exception {
		Home first = Robolectric.buildActivity(Home.class).setup().get();
		int[] guide = { R.drawable.cancle };
		first.showUserGuide(guide, false, false);
		first.showUserGuide(guide, false, false);
		// Showing the one-image guide twice still leaves showUserIndex at 1.
		assertEquals(1, first.showUserIndex);

		first.startActivity(new Intent(first, Home.class), first, false);
		Home second = Robolectric.buildActivity(Home.class).setup().get();
		// exitProcessor("BaseForm") on a second Home must also finish the first.
		second.exitProcessor("BaseForm");
		assertTrue(first.isFinishing());
	}

	@Test
	public void startsWhereTheDeviceIdMayNotBeRead() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// With no stored token and READ_PHONE_STATE denied, the restart must still set
		// CurrentApp.sim, equal to the token Util then holds.
		Util.ClearToken(app);
		shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		restart();
		assertEquals(CurrentApp.sim, Util.getToken(app));
	}

	/** 登陆验证 goes to the server as other calls do; the identity-code id gets a channel bound to the key server (here a bare listener that answers nothing) */
	@Test
	public void loginCheckAndIdentityCodeIdsGetBoundChannels() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AJInData check = new AJInData(ProcessorId.登陆验证.name());
		// A fresh session data with no login, so 登陆验证 answers with the login-expiry message.
		check.setSessionData(new AJFrameSessionData());
		// Calls through the processor factory with no callback and waits up to 10 s for the
		// result.
		AJOutData out = F.processorFactory().callProcessor(check, null).waitResult(10000);
		assertEquals(PahnErrors.getMessage(MyServiceErrors.ERROR_USER_LOGIN_EXPIRY), out.getMessage());
		String key = ((CurrentApp) app).loadProperties().getProperty("keyserver");
		// keyserver is read as host:port, and only the part after the colon is used as the
		// listener's port. try-with-resources closes the listener after the channel.
		try (ServerSocket keyServer = new ServerSocket(Integer.parseInt(key.substring(key.indexOf(':') + 1)))) {
			TransportChannel c = new MySite4TransportChannelFactory((CurrentApp) app).createChannel(GgplDebugProcessorFactory.PID_GetLicense);
			// Creating the channel to the silent listener must leave it open.
			assertFalse(c.isClosed());
			c.close();
		}
	}
}
