/*
 * Exercises the case-query screen reached from Home: listing followed cases with red unread dots,
 * querying a case by number, sharing it, unfollowing by long press and filing a complaint. It also
 * covers the detour to the profile screen for an incomplete profile and a case without a send
 * time. Each test seeds the stub server's store, opens the screen through open, and reaches later
 * screens through next, with waitFor covering the asynchronous loads.
 */
package com.aj.module.casequery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aj.AppTest;
import com.aj.client.R;
import com.aj.frame.app.CurrentApp;
import com.aj.module.AJDialog;
import com.aj.module.cluescollection.ShareDialog;
import com.aj.module.index.Home;
import com.aj.module.personal.activitys.PersonalIncompleteActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class Cas_QueryActMainTest extends AppTest {

	/** 首页"办案查询"(要先登录)打开的界面; news: 登录后的首页先取到消息, 标出办案查询有新进展 */
	static Cas_QueryActMain open(boolean news) throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// This first tap at position 10 is made while logged out; login then yields the Home shown
		// after logging in, and the same position is tapped again.
		home.center.performItemClick(null, 10, 10);
		final Home logged = login(home);
		// With news, waits until the logged-in Home has fetched messages and flagged item 10 as
		// updated, so the unread state exists before the list opens.
		if (news)
			waitFor(() -> logged.listdata.get(10).isIsshow());
		logged.center.performItemClick(null, 10, 10);
		return next(logged, Cas_QueryActMain.class);
	}

	/** 列表显示出来后的各行 */
	static ListView rows(Cas_QueryActMain main, int n) throws Exception {
		final ListView rows = (ListView) main.findViewById(R.id.caslistview);
		// Waiting on the child count rather than the adapter makes sure n row views exist for
		// getChildAt.
		waitFor(() -> rows.getChildCount() == n);
		return rows;
	}

	@Test
	public void followedCasesAreListedWithUnreadMarkersAndQueried() throws Exception {
		// 用户关注案件1与2, 案件1有新进展
		server.store.user(1).cases.add(2);
		server.store.caseUpdate(1, "已破案");
		Cas_QueryActMain main = open(true);
		ListView rows = rows(main, 2);
		assertEquals("案件编号:2015001\n", text(rows.getChildAt(0)));
		assertEquals("案件编号:2015002\n", text(rows.getChildAt(1)));
		// A row with an unread marker has one more child view than a plain row: 2 for case 1,
		// which was updated, and 1 for case 2.
		assertEquals(2, ((ViewGroup) rows.getChildAt(0)).getChildCount()); // 红点
		assertEquals(1, ((ViewGroup) rows.getChildAt(1)).getChildCount());
		// 输入案件编号查询
		((EditText) main.findViewById(R.id.casedit)).setText("2015002");
		main.findViewById(R.id.casbtn).performClick();
		Cas_CaseInfor infor = next(main, Cas_CaseInfor.class);
		String shown = text(infor.findViewById(R.id.activity_content));
		assertTrue(shown, shown.contains("2\n") && shown.contains("网络购物诈骗案\n") && shown.contains("诈骗\n") && shown.contains("已立案\n")
				&& shown.contains("2015-03-05\n") && shown.contains("东塘派出所\n") && shown.contains("受害人网购时被冒充客服骗走三千元。\n"));
		// 分享: 复制
		infor.findViewById(R.id.btn_right1).performClick();
		ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		share.TV_COPYURL.performClick();
		// The copy action puts this fixed text on the clipboard rather than the case details.
		assertEquals("复制了", ((ClipboardManager) infor.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
		// 点有红点的一行: 查询该案件, 并标为已读
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		infor = next(main, Cas_CaseInfor.class);
		// The tapped row is case 1, so its detail screen shows the status set by the seeded
		// update.
		assertEquals("已破案", ((TextView) infor.findViewById(R.id.casistatue)).getText().toString());
		// An empty list of unread ids of type 2 shows the tap also marked the case read.
		assertTrue(CurrentApp.dBhelper.getNewDataID(2).isEmpty());
		// The dot goes away asynchronously, so the row is polled until it is back to one child.
		waitFor(() -> ((ViewGroup) rows.getChildAt(0)).getChildCount() == 1);
	}

	@Test
	public void aLongPressOnlyAsksToUnfollow() throws Exception {
		Cas_QueryActMain main = open(false);
		ListView rows = rows(main, 1);
		View row = rows.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		float x = row.getLeft() + 5, y = row.getTop() + 5;
		// Down, a one-second idle longer than the long-press timeout, then up at the same point,
		// so the press counts as long.
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AJDialog dialog = (AJDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定不再关注此案件信息？", dialog.text_content.getText().toString());
		// 长按不再同时当作点击: 没有查询
		assertEquals("", ((EditText) main.findViewById(R.id.casedit)).getText().toString());
		// The right button confirms, after which the store's followed list and the adapter must
		// both be empty.
		dialog.right.performClick();
		waitFor(() -> "已取消关注".equals(toast()));
		assertTrue(server.store.user(1).cases.isEmpty());
		assertEquals(0, rows.getAdapter().getCount());
	}

	@Test
	public void aProfileWithoutIdCardOrNameIsCompletedFirst() throws Exception {
		server.store.user(1).info.setIdCard("");
		Cas_QueryActMain main = open(false);
		// The missing ID card sends the user to the profile screen instead of the query screen.
		next(main, PersonalIncompleteActivity.class);
		assertEquals("请先补充个人信息后查询", toast());
	}

	@Test
	public void aCaseWithoutASendTimeShowsNoDate() throws Exception {
		// Index 1 of the seeded cases is case 2015002, the one queried below.
		server.store.seed.cases.get(1).setSendTime(null);
		Cas_QueryActMain main = open(false);
		((EditText) main.findViewById(R.id.casedit)).setText("2015002");
		main.findViewById(R.id.casbtn).performClick();
		Cas_CaseInfor infor = next(main, Cas_CaseInfor.class);
		assertEquals("网络购物诈骗案", ((TextView) infor.findViewById(R.id.casiname)).getText().toString());
		// A null send time yields an empty date field, while the name is still shown.
		assertEquals("", ((TextView) infor.findViewById(R.id.casitime)).getText().toString());
	}

	@Test
	public void aComplaintIsSentForTheCaseShown() throws Exception {
		Cas_QueryActMain main = open(false);
		((EditText) main.findViewById(R.id.casedit)).setText("2015002");
		main.findViewById(R.id.casbtn).performClick();
		Cas_CaseInfor infor = next(main, Cas_CaseInfor.class);
		infor.findViewById(R.id.casicomplain).performClick();
		final Cas_OpinionBack back = next(infor, Cas_OpinionBack.class);
		EditText edit = (EditText) back.findViewById(R.id.aboopinionedit);
		edit.setText("太慢了");
		back.findViewById(R.id.aboopinionbutt).performClick();
		// Three characters fall under the five-character minimum, so the send is refused with a
		// toast; the seven-character text below passes.
		assertEquals("输入内容不能少于5个字，请重试", toast());
		edit.setText("办案进度太慢了");
		back.findViewById(R.id.aboopinionbutt).performClick();
		waitFor(() -> back.isFinishing());
		assertEquals("投诉成功", toast());
		assertEquals(1, server.store.complaints.size());
		// The stored complaint holds user 1, the case on screen (2) and the text.
		assertEquals(Arrays.asList(1, 2, "办案进度太慢了"), Arrays.asList(server.store.complaints.get(0).userId, server.store.complaints.get(0).caseId, server.store.complaints.get(0).content));
	}
}
