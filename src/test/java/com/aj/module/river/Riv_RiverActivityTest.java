/*
 * Checks the river-crossing status screen. Opened from Home, it lists each crossing from the stub
 * server, with the name's colour and top and bottom status drawables set by the crossing's states,
 * and the update time. It also covers a single crossing, nine crossings including one with an
 * unrecognised state, and the offline case, where a toast appears and the loading dialog is
 * closed.
 */
package com.aj.module.river;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aj.AppTest;
import com.aj.client.R;
import com.aj.module.index.Home;
import com.aj.pahn.frame.bean.BridgeObj;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class Riv_RiverActivityTest extends AppTest {

	@Test
	public void homeShowsTheCrossingsWithTheirStates() throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// Centre item 1 on Home opens the river screen.
		home.center.performItemClick(null, 1, 1);
		final Riv_RiverActivity river = next(home, Riv_RiverActivity.class);
		final ListView rows = (ListView) river.findViewById(R.id.rivlistview);
		waitFor(() -> rows.getChildCount() == 5);
		List<BridgeObj> bridges = server.store.seed.bridges;
		// Expected top and bottom drawables for the five seed crossings, in list order.
		int[] top = { R.drawable.rivgt, R.drawable.rivrt, R.drawable.rivgt, R.drawable.rivyt, R.drawable.rivgt };
		int[] bottom = { R.drawable.rivyb, R.drawable.rivyb, R.drawable.rivgb, R.drawable.rivrb, R.drawable.rivgb };
		for (int i = 0; i < 5; i++) {
			TextView tv = (TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(0);
			assertEquals(bridges.get(i).getName(), tv.getText().toString());
			// 隧道为灰色, 桥梁为黑色
			int colour = river.getResources().getColor(i == 2 ? R.color.gray : R.color.base_black);
			assertEquals(colour, tv.getCurrentTextColor());
			Drawable[] d = tv.getCompoundDrawables();
			// Compound drawables come as left, top, right, bottom, so index 1 is the top image and
			// index 3 the bottom image.
			assertEquals(top[i], shadowOf(d[1]).getCreatedFromResId());
			assertEquals(bottom[i], shadowOf(d[3]).getCreatedFromResId());
		}
		String time = ((TextView) river.findViewById(R.id.rivtime)).getText().toString();
		// The time is shown as hours and minutes, each one or two digits.
		assertTrue(time, time.matches("\\d{1,2}:\\d{1,2}"));
	}

	/** 一座桥时整张底图是它的背景; 第九座起的桥与不认识的状态(无图)也照样列出 */
	@Test
	public void oneCrossingOrMoreThanEightWithAnUnknownStateAreListed() throws Exception {
		List<BridgeObj> bridges = server.store.seed.bridges;
		// Keeps only the first seed crossing.
		bridges.subList(1, bridges.size()).clear();
		Riv_RiverActivity river = Robolectric.buildActivity(Riv_RiverActivity.class).setup().get();
		final ListView one = (ListView) river.findViewById(R.id.rivlistview);
		waitFor(() -> one.getChildCount() == 1);
		// With one crossing, its row's background bitmap must still be usable, not recycled.
		assertFalse(((BitmapDrawable) one.getChildAt(0).getBackground()).getBitmap().isRecycled());

		// A crossing with states "gray" and "green": with these values the top image is absent and
		// the bottom image is the green one.
		BridgeObj closed = new BridgeObj();
		closed.setName("湘江隧道");
		closed.setEast("gray");
		closed.setWest("green");
		// Seven copies of the remaining crossing plus the new one make nine rows.
		bridges.addAll(Collections.nCopies(7, bridges.get(0)));
		bridges.add(closed);
		river = Robolectric.buildActivity(Riv_RiverActivity.class).setup().get();
		final ListView nine = (ListView) river.findViewById(R.id.rivlistview);
		// Counts through the adapter and builds row 8 with getView, because the ninth row may not
		// be laid out as a child of the list.
		waitFor(() -> nine.getAdapter() != null && nine.getAdapter().getCount() == 9);
		TextView tv = (TextView) ((ViewGroup) nine.getAdapter().getView(8, null, nine)).getChildAt(0);
		assertEquals("湘江隧道", tv.getText().toString());
		assertNull(tv.getCompoundDrawables()[1]);
		assertEquals(R.drawable.rivgb, shadowOf(tv.getCompoundDrawables()[3]).getCreatedFromResId());
	}

	@Test
	public void offlineTheScreenSaysSoAndStopsWaiting() throws Exception {
		// With no active network, the screen toasts that the network is unavailable and dismisses
		// its loading dialog rather than waiting.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(Riv_RiverActivity.class).setup();
		assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
