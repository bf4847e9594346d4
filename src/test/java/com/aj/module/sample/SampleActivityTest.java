/*
 * Robolectric tests of the sample screen. A simulated pull on the SwipeRefreshLayout must start a
 * refresh that ends in one of two ways: a 50-row list with a current timestamp, or an error toast.
 * The refresh test takes the toast count before each pull and compares it afterwards to tell the
 * two outcomes apart. It repeats pulls until both outcomes have been seen. The second test checks
 * that the right title button only shows a hint toast.
 */
package com.aj.module.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.aj.AppTest;
import com.aj.client.R;

import java.text.DateFormat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SampleActivityTest extends AppTest {

	/** TestProcessor answers at random: pulls again until the list and the error have each shown. */
	@Test
	public void pullToRefreshShowsTheListWithItsTimeOrTheError() throws Exception {
		SampleActivity sample = Robolectric.buildActivity(SampleActivity.class).setup().get();
		final SwipeRefreshLayout refresh = (SwipeRefreshLayout) sample.findViewById(R.id.act_sample__SwipeRefreshLayout);
		ListView list = (ListView) sample.findViewById(R.id.act_sample__ListView);
		TextView time = (TextView) sample.findViewById(R.id.act_sample__TextView_LastRefreshTime);
		boolean listShown = false, errorShown = false;
		// Stops early once both outcomes are seen. It allows at most 30 pulls, and the final
		// assertion fails if those pulls never produced both.
		for (int i = 0; i < 30 && !(listShown && errorShown); i++) {
			// Taken before the gesture, so an unchanged count after the refresh means no error
			// toast was raised.
			int toasts = ShadowToast.shownToastCount();
			long down = SystemClock.uptimeMillis();
			// The three events share one down time and form a single gesture: down at y=50, then
			// move and release at y=450, a 400-pixel downward drag. The assertion below requires
			// the layout to treat it as a pull to refresh.
			refresh.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 50, 0));
			refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 100, 450, 0));
			refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 100, 450, 0));
			assertTrue(refresh.isRefreshing());
			// The refresh finishes asynchronously, so the outcome is only read after the spinner
			// stops.
			waitFor(() -> !refresh.isRefreshing());
			if (ShadowToast.shownToastCount() == toasts) {
				listShown = true;
				assertEquals(50, list.getCount());
				assertEquals("0", list.getItemAtPosition(0));
				assertEquals("49", list.getItemAtPosition(49));
				// The label must parse with the default locale's date-time format, or parse throws
				// and the test fails.
				long shownTime = DateFormat.getDateTimeInstance().parse(time.getText().toString()).getTime();
				// The shown time must lie within 10 seconds of now, so a stale or missing refresh
				// time fails.
				assertTrue(time.getText().toString(), Math.abs(System.currentTimeMillis() - shownTime) < 10000);
			} else {
				errorShown = true;
				assertEquals("您被服务器鄙视了 请重试", ShadowToast.getTextOfLatestToast());
			}
		}
		assertTrue(listShown && errorShown);
	}

	@Test
	public void theRightButtonOnlyHints() throws Exception {
		// With activity checking on, Robolectric rejects starts of activities not declared in the
		// manifest.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		SampleActivity sample = Robolectric.buildActivity(SampleActivity.class).setup().get();
		sample.findViewById(R.id.btn_right).performClick();
		assertEquals("请下拉中间部分", ShadowToast.getTextOfLatestToast());
	}
}
