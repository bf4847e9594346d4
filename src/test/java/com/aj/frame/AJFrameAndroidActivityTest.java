/*
 * Checks that AJFrameAndroidActivity, built and resumed under Robolectric, puts exactly one view
 * into its content frame and that this view shows only the app name.
 */
package com.aj.frame;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.aj.AppTest;
import com.aj.client.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AJFrameAndroidActivityTest extends AppTest {

	@Test
	public void opensWithLayoutAaa() throws Exception {
		Activity a = Robolectric.buildActivity(AJFrameAndroidActivity.class).setup().get();
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		// text ends each shown string with a newline, hence the appended "\n".
		assertEquals(a.getString(R.string.app_name) + "\n", text(content.getChildAt(0)));
		assertEquals(1, content.getChildCount());
	}
}
