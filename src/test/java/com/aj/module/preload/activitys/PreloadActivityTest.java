/*
 * Checks the launcher screen and the home screen's headlines. On a launch that is not the first,
 * the preload screen moves on to Home, which fills its headline area from the stub server. The
 * second test cuts the network before headlines arrive, restores it, and expects the headlines to
 * load then; after Home is destroyed, further network changes must not touch its views.
 */
package com.aj.module.preload.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.aj.AppTest;
import com.aj.client.R;
import com.aj.module.index.Home;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PreloadActivityTest extends AppTest {

	@Test
	public void launcherOpensHomeWithTheServersHeadlines() throws Exception {
		// 非首次启动: 不显示引导, 等待后进入首页
		RuntimeEnvironment.getApplication().getSharedPreferences("isFirst", 0).edit().putBoolean("isFirst", false).commit();
		// The launcher activity must be the preload screen, which finishes once Home is started.
		Activity preload = launch();
		assertTrue(preload instanceof PreloadActivity);
		final Home home = next(preload, Home.class);
		assertTrue(preload.isFinishing());
		// Waits until at least one headline view has been added before reading the screen text.
		waitFor(() -> home.layout_top.getChildCount() > 0);
		String shown = text(home.getWindow().getDecorView());
		assertTrue(shown, shown.contains(server.store.seed.news.get(0).getTitle()));
		// The centre grid holds 12 entries, including the two named below.
		assertEquals(12, home.center.getCount());
		assertTrue(shown, shown.contains("交通资讯\n") && shown.contains("关于我们\n"));
	}

	/** The network as the system reports it: active or not, and the broadcast of the change. */
	static void network(NetworkInfo active) {
		// Sets what ConnectivityManager reports and sends the connectivity broadcast to match, so
		// both polling code and receivers see the same state. A null network is announced with
		// EXTRA_NO_CONNECTIVITY set to true.
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, active)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, active == null));
	}

	/** 首页打开时在线, 头条未到就断网; 网络恢复后取到头条. 关闭的首页不再理会网络变化 */
	@Test
	public void headlinesLostToADropComeWhenTheNetworkReturns() throws Exception {
		// Keeps the default active network so it can be restored after the drop.
		NetworkInfo online = ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		ActivityController<Home> c = Robolectric.buildActivity(Home.class).create();
		final Home home = c.get();
		network(null); // before the guest session comes, so the headline request it releases is not sent
		c.start().resume().visible();
		// The network-error toast shows that the request failed, and the headline must still be
		// missing.
		waitFor(() -> home.getString(R.string.netWorkError).equals(toast()));
		assertFalse(text(home.layout_top).contains(server.store.seed.news.get(0).getTitle()));
		network(online);
		waitFor(() -> text(home.layout_top).contains(server.store.seed.news.get(0).getTitle()));

		// Keeps the loaded headline view, so the check after destroy can prove it was neither
		// replaced nor duplicated.
		View headline = home.layout_top.getChildAt(0);
		c.pause().stop().destroy();
		network(null);
		// An always-true wait, placed so the broadcast just sent has had its chance to reach the
		// destroyed Home before the checks.
		waitFor(() -> true);
		assertEquals(1, home.layout_top.getChildCount());
		assertSame(headline, home.layout_top.getChildAt(0));
	}
}
