package com.aj.module.preload.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.aj.AppTest;
import com.aj.module.index.Home;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PreloadActivityTest extends AppTest {

	@Test
	public void launcherOpensHomeWithTheServersHeadlines() throws Exception {
		// 非首次启动: 不显示引导, 等待后进入首页
		RuntimeEnvironment.getApplication().getSharedPreferences("isFirst", 0).edit().putBoolean("isFirst", false).commit();
		Activity preload = launch();
		assertTrue(preload instanceof PreloadActivity);
		final Home home = next(preload, Home.class);
		assertTrue(preload.isFinishing());
		waitFor(() -> home.layout_top.getChildCount() > 0);
		String shown = text(home.getWindow().getDecorView());
		assertTrue(shown, shown.contains(server.store.seed.news.get(0).getTitle()));
		assertEquals(12, home.center.getCount());
		assertTrue(shown, shown.contains("交通资讯\n") && shown.contains("关于我们\n"));
	}
}
