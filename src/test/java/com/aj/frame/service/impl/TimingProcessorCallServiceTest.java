/*
 * Installs, as TestFrameInitialization.custom, a DefaultErrorProcessor that records every input,
 * then schedules it through TimingProcessorCallService. The task 甲 makes no call before start and
 * exactly two after it; both calls share one session whose gid the server-to-server builder checks
 * to 1. A second task is added while the service runs, and stop must settle the call count, which
 * grows again after a restart. ProcessorCallTask's period parsing and its handling of a weekday 7
 * start time are checked separately.
 */
package com.aj.frame.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.aj.frame.TestFrameInitialization;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.processor.Processor;
import com.aj.frame.processor.impl.DefaultErrorProcessor;
import com.aj.frame.security.impl.Server2ServerGlobalIdBuilder;
import com.aj.frame.service.impl.TimingProcessorCallService.ProcessorCallTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 定时调用服务按间隔调用处理器, 至多调用重复次数; 停止后不再调用.
 */
public class TimingProcessorCallServiceTest {

	@BeforeClass
	public static void init() {
		TestFrameInitialization.init();
	}

	@Test
	public void callsTheProcessorOnItsTimingWhileRunning() throws Exception {
		// Synchronized because the timer threads add to the list while the test thread reads it.
		final List<AJInData> calls = Collections.synchronizedList(new ArrayList<AJInData>());
		TestFrameInitialization.custom = new DefaultErrorProcessor(0) {
			protected AJOutData executeCall(AJInData in, List<Processor> nexts, SimpleProcessorCallFuture f) {
				calls.add(in);
				return super.executeCall(in, nexts, f);
			}
		};
		TimingProcessorCallService s = new TimingProcessorCallService();
		// The task is added before start; the 100 ms sleep that follows shows nothing runs until
		// start is called.
		s.addProcessorCallTask("甲", TestFrameInitialization.PID_CUSTOM, null, null, 30, 2);
		Thread.sleep(100);
		assertEquals("not started", 0, calls.size());
		assertTrue(s.start());
		for (int i = 0; i < 1000 && calls.size() < 2; i++) Thread.sleep(10);
		assertEquals(2, calls.size());
		assertEquals("处理器定时调用服务.甲", calls.get(0).getSourceProcessorId());
		assertSame(calls.get(0).getSessionData(), calls.get(1).getSessionData());
		// Both calls carry a gid that the Server2ServerGlobalIdBuilder singleton checks to 1.
		assertEquals(1, Server2ServerGlobalIdBuilder.getInstance().check(calls.get(1).getSessionData().getGid()));

		// 同一定时器上的第二个任务调用了3次时, 甲的第3次已经到过
		s.addProcessorCallTask(TestFrameInitialization.PID_CUSTOM, 30);
		for (int i = 0; i < 1000 && calls.size() < 5; i++) Thread.sleep(10);
		assertTrue(s.stop());
		assertFalse(s.isRunning());
		// 停止后不再调用: 执行中的调用落定后, 调用数不再增加
		int n = -1;
		// The count is sampled every 150 ms, up to 60 times, until two samples agree, so calls
		// already running can land.
		for (int i = 0; i < 60 && n != calls.size(); i++) {
			n = calls.size();
			Thread.sleep(150);
		}
		assertEquals(n, calls.size());
		assertTrue(String.valueOf(n), n > 4);
		// The list is copied before streaming; the copy is taken under the list's lock, while
		// streaming the list directly would not be.
		assertEquals("甲 calls twice, no more", 2, new ArrayList<AJInData>(calls).stream().filter(in -> "处理器定时调用服务.甲".equals(in.getSourceProcessorId())).count());
		// 再次启动后留下的任务接着调用
		assertTrue(s.start());
		for (int i = 0; i < 1000 && calls.size() == n; i++) Thread.sleep(10);
		assertTrue(s.stop());
		assertTrue(calls.size() > n);

		ProcessorCallTask t = new ProcessorCallTask();
		t.setPeriod("2m");
		// A value ending in m is minutes: "2m" is 2 × 60000 = 120000 ms, and a bare "90" is
		// seconds, 90000 ms.
		assertEquals("120000", t.getPeriod());
		t.setPeriod("90");
		assertEquals("90000", t.getPeriod());
	}

	@Test(timeout = 5000)
	public void aWeekdayDigitAbove6IsAFormatError() {
		ProcessorCallTask t = new ProcessorCallTask();
		t.setStartTime("7 08:00:00");
		// A weekday digit of 7 must yield a start time beyond 4000000000000 ms since the epoch, so
		// the task never starts; the timeout stops the test if buildStartTime hangs.
		assertTrue("never", t.buildStartTime().after(new Date(4000000000000L)));
	}
}
