/*
 * Tests the police-chat entry and the new-message marks on the home grid after a login. Each test
 * seeds either the test server's store or the local session table, logs in through
 * PoliceChatTest.login, and taps grid cells by position: 8 opens police chat and 10 opens case
 * query. It then checks which screen opens or which marks are visible. badged and dot read those
 * marks straight from a Home's views, so they must be given the activity being checked.
 */
package com.aj.module.index;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.aj.AppTest;
import com.aj.client.R;
import com.aj.frame.app.CurrentApp;
import com.aj.module.casequery.Cas_QueryActMain;
import com.aj.module.chat.activitys.PoliceActivity;
import com.aj.module.chat.activitys.PoliceChatTest;
import com.aj.module.chat.activitys.RecentActivity;
import com.aj.pahn.frame.bean.AlarmObj;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;

/** 首页的警民交流入口与新消息标记 */
public class HomePoliceChatTest extends AppTest {

	/**
	 * getChildAt counts laid-out children, so item equals an adapter position only while the grid
	 * is showing its first row. The check is whether that cell's point image is VISIBLE.
	 */
	static boolean badged(Home home, int item) {
		return home.center.getChildAt(item).findViewById(R.id.imageView_point).getVisibility() == View.VISIBLE;
	}

	static boolean dot(Home home) {
		return home.imageview_redpiont.getVisibility() == View.VISIBLE;
	}

	@Test
	public void policeChatItemOpensRecentChatsWithTheServersOfficers() throws Exception {
		server.store.policeChat(101, 1, "你好");
		Home home = PoliceChatTest.login();
		shadowOf(home.center).performItemClick(8);
		RecentActivity recent = next(home, RecentActivity.class);
		String shown = text(recent.getWindow().getDecorView());
		// text joins the window's strings with newlines, so this checks that the title is followed
		// directly by the officer's name as the first row.
		assertTrue(shown, shown.contains("警民交流\n李警官\n"));
	}

	/** 服务器没有交流过的民警时用本机的会话列表, 都没有时去找警察 */
	@Test
	public void policeChatItemFallsBackToLocalSessionsThenToFindPolice() throws Exception {
		// With no chat seeded on the server and an empty local session table, the same item opens
		// PoliceActivity instead.
		Home home = PoliceChatTest.login();
		shadowOf(home.center).performItemClick(8);
		next(home, PoliceActivity.class);

		// The local session is added without lastUpdateTime, so the expected time is read back
		// from the stored row below. The row must show the name and then that time.
		CurrentApp.dBhelper.addData("session_list", new JSONObject().put("targetId", 103).put("policeName", "赵警官"));
		shadowOf(home.center).performItemClick(8);
		RecentActivity recent = next(home, RecentActivity.class);
		String shown = text(recent.getWindow().getDecorView());
		String time = CurrentApp.dBhelper.getData("session_list", null).getJSONObject(0).getString("lastUpdateTime");
		assertTrue(shown, shown.contains("警民交流\n赵警官\n" + time + "\n"));
	}

	@Test
	public void messagesBadgeTheirItemsAndCaseQueryClearsTheCaseRead() throws Exception {
		server.store.policeChat(102, 1, "你好");
		server.store.caseUpdate(1, "已立案");
		final Home home = PoliceChatTest.login();
		// The chat marks item 8, and the case update marks item 10 and lights the dot. All three
		// are polled together because they appear some time after login.
		waitFor(() -> badged(home, 8) && badged(home, 10) && dot(home));

		shadowOf(home.center).performItemClick(10);
		final Cas_QueryActMain cases = next(home, Cas_QueryActMain.class);
		final ListView rows = (ListView) cases.findViewById(R.id.caslistview);
		waitFor(() -> rows.getChildCount() == 1);
		shadowOf(rows).performItemClick(0);
		// After the only case row is opened, the local record with id 2 must be gone while the one
		// with id 1 stays.
		assertFalse(CurrentApp.dBhelper.checkDataidHave(2));
		assertTrue(CurrentApp.dBhelper.checkDataidHave(1));
	}

	/** 交流消息只标警民交流, 报警消息只亮红点, 计数留到下次进入首页 */
	@Test
	public void chatMessagesBadgeOnlyTheirItemAndAlarmMessagesOnlyTheDot() throws Exception {
		server.store.policeChat(101, 1, "你好");
		final Home home = PoliceChatTest.login();
		waitFor(() -> badged(home, 8));
		assertFalse(badged(home, 10) || dot(home));

		// The alarm is written into the store for user 1 with infoId 1 and then updated, so an
		// alarm message is sent to this user.
		Store.Alarm alarm = new Store.Alarm();
		alarm.userId = 1;
		alarm.obj = new AlarmObj();
		alarm.obj.setInfoId(1);
		server.store.alarms.put(1, alarm);
		server.store.alarmUpdate(1, 2, null);
		// A fresh Home is built rather than reusing home. It must light the dot, still badge item
		// 8 from the earlier chat, and leave item 10 unmarked.
		final Home again = Robolectric.buildActivity(Home.class).setup().get();
		waitFor(() -> dot(again));
		assertTrue(badged(again, 8));
		assertFalse(badged(again, 10));
	}
}
