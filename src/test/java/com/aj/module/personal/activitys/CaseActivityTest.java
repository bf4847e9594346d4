/*
 * Walks a logged-in user from the home screen through the personal centre to the list of followed
 * cases. A tap on a row opens that case's details, and a long press followed by confirmation
 * removes the case from the user's follows on the stub server and from the list.
 */
package com.aj.module.personal.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.aj.AppTest;
import com.aj.client.R;
import com.aj.module.casequery.Cas_CaseInfor;
import com.aj.module.index.Home;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class CaseActivityTest extends AppTest {

	@Test
	public void personalCentreListsFollowedCasesToOpenOrUnfollow() throws Exception {
		// Adds a second followed case, so the list has two rows and one can be unfollowed while
		// the other stays.
		server.store.user(1).cases.add(2);
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// As a guest, this tap leads to login; after login the same tap reaches the personal
		// centre.
		home.findViewById(R.id.imageView_grzx).performClick();
		home = login(home);
		home.findViewById(R.id.imageView_grzx).performClick();
		final PersonalActivity personal = next(home, PersonalActivity.class);
		// Waits until the centre has loaded the user's info, since the attention button is only
		// driven after that.
		waitFor(() -> personal.userInfoObj != null);
		personal.findViewById(R.id.attention).performClick();
		CaseActivity cases = next(personal, CaseActivity.class);
		final ListView rows = (ListView) cases.findViewById(R.id.list_case);
		waitFor(() -> rows.getChildCount() == 2);
		assertEquals("1\n", text(rows.getChildAt(0)));
		assertEquals("2\n", text(rows.getChildAt(1)));
		// 点一行: 案件详情
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Cas_CaseInfor infor = next(cases, Cas_CaseInfor.class);
		assertEquals("网络购物诈骗案", ((TextView) infor.findViewById(R.id.casiname)).getText().toString());
		// 长按一行: 确认后不再关注
		assertTrue(rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for the server change first, so the list assertion below does not race the
		// unfollow request.
		waitFor(() -> !server.store.user(1).cases.contains(1));
		assertEquals("[2]", server.store.user(1).cases.toString());
		waitFor(() -> rows.getChildCount() == 1 && "2\n".equals(text(rows.getChildAt(0))));
	}
}
