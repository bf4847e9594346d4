/*
 * Checks the GD debug helpers under Robolectric by reading ShadowLog for the tag they write to.
 * The test covers a formatted info line, an error whose message is the exception's stack trace
 * text, a JSON dump of a bean from stringify, and a toast. It then checks that LogBuffer keeps
 * only the newest entries up to its buffer size, and that getLogs returns the last n of them, or
 * all of them for -1.
 */
package com.aj.frame.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.aj.frame.debug.beans.LogBuffer;
import com.aj.pahn.frame.bean.AlarmObj;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowToast;

/**
 * 调试输出GD写到"Norvane"标签; LogBuffer只保留最近的bufferSize条日志.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GDTest {

	@Test
	public void debugOutputGoesToItsTagAndToasts() {
		GD.i("栈数量:%d", 2);
		GD.error(new IllegalStateException("坏"));
		AlarmObj a = new AlarmObj();
		a.setInfoId(9);
		GD.stringify(a);
		GD.toast("提示", RuntimeEnvironment.getApplication());
		List<LogItem> logs = ShadowLog.getLogsForTag("Norvane");
		assertEquals("栈数量:2", logs.get(0).msg);
		assertEquals(Log.ERROR, logs.get(1).type);
		assertTrue(logs.get(1).msg.startsWith("java.lang.IllegalStateException: 坏\n\tat "));
		assertTrue(logs.get(2).msg, logs.get(2).msg.contains("\"infoId\":9"));
		assertEquals("提示", ShadowToast.getTextOfLatestToast());

		// With a size of 3, pushing l1 to l5 drops l1 and l2 and keeps l3, l4 and l5.
		LogBuffer.setBufferSize(3);
		for (int i = 1; i <= 5; i++) LogBuffer.pushLog("l" + i);
		assertEquals(Arrays.asList("l3", "l4", "l5"), LogBuffer.getLogs(-1));
		assertEquals(Arrays.asList("l4", "l5"), LogBuffer.getLogs(2));
	}
}
