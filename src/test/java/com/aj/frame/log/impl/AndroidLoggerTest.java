/*
 * Checks AndroidLogger under Robolectric. At level INFO, debug output is dropped and info goes to
 * the app-name tag that the test setup provides. Database messages go to that tag plus .db, and
 * records, once enabled, go to the tag plus .record at ERROR level. After setTag, later output,
 * including the throwable, goes to the new tag.
 */
package com.aj.frame.log.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Log;

import com.aj.frame.TestFrameInitialization;
import com.aj.frame.api.F;
import com.aj.frame.log.AJLogger;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

/**
 * 安卓日志: 普通消息用应用名标签, 数据库消息用"标签.db", 用户记录以ERROR级别用"标签.record".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidLoggerTest {

	@Test
	public void logsUnderTheAppTagsFromItsLevel() {
		F.uninitialize(); // an earlier test in this sandbox may have left the app's framework set up
		TestFrameInitialization.init();
		AndroidLogger l = new AndroidLogger();
		l.setLevel(AJLogger.INFO).setRecordEnable(true);
		l.d("调试");
		l.i("信息");
		l.dbwarn("库");
		l.r("记录");
		l.setTag("乙");
		l.e("错误", new IllegalStateException());
		List<LogItem> main = ShadowLog.getLogsForTag("FrameTest");
		// Only the info line lands on the main tag: debug is below INFO, and the other messages go
		// to their own tags.
		assertEquals(1, main.size());
		assertEquals(Log.INFO, main.get(0).type);
		assertEquals(Log.WARN, ShadowLog.getLogsForTag("FrameTest.db").get(0).type);
		LogItem record = ShadowLog.getLogsForTag("FrameTest.record").get(0);
		assertEquals(Log.ERROR, record.type);
		assertEquals("记录", record.msg);
		assertEquals(IllegalStateException.class, ShadowLog.getLogsForTag("乙").get(0).throwable.getClass());
	}
}
