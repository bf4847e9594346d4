/*
 * Drives F.uninitialize against a live framework. The framework has a started
 * TimingProcessorCallService, a registered callback, and one processor call that keeps running 100
 * ms past its cancel. The finally block re-initializes, so later tests in the same JVM still find
 * a processor factory.
 */
package com.aj.frame.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aj.frame.FrameUninitializationCallback;
import com.aj.frame.StatisticsTable;
import com.aj.frame.TestFrameInitialization;
import com.aj.frame.api.util.DefaultStatisticsTable;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.net.impl.TransportProxyProcessorTest.Events;
import com.aj.frame.processor.Processor;
import com.aj.frame.processor.impl.DefaultErrorProcessor;
import com.aj.frame.service.impl.TimingProcessorCallService;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * 框架清理: 调用清理回调, 停止服务, 等待执行中的处理器调用结束.
 */
public class FrameTest {

	@Test
	public void uninitializeStopsServicesWaitsForCallsAndCallsBack() throws Exception {
		TestFrameInitialization.init();
		try {
			TimingProcessorCallService service = new TimingProcessorCallService();
			service.start();
			final boolean[] called = new boolean[1];
			F.registUninitialization(new FrameUninitializationCallback() {
				public void uninitialize() {
					called[0] = true;
				}
			});
			// 这个调用不理会取消, 取消后还要100毫秒才结束
			final CountDownLatch started = new CountDownLatch(1), canceled = new CountDownLatch(1);
			Processor busy = new DefaultErrorProcessor(true) {
				protected void executeCancel(SimpleProcessorCallFuture f) {
					canceled.countDown();
				}

				protected AJOutData executeCall(AJInData in, List<Processor> nexts, SimpleProcessorCallFuture f) {
					started.countDown();
					long end = System.currentTimeMillis() + 10000;
					// Spins until executeCancel fires, or 10 s pass, then keeps going another 100
					// ms. uninitialize must therefore wait out a call that outlives its cancel.
					while (canceled.getCount() > 0 && System.currentTimeMillis() < end) {
						Thread.yield();
					}
					end = System.currentTimeMillis() + 100;
					while (System.currentTimeMillis() < end) {
						Thread.yield();
					}
					return in.createAJOutData(0);
				}
			};
			Events events = new Events();
			busy.call(new AJInData("忙"), events);
			assertTrue(started.await(10, TimeUnit.SECONDS));
			StatisticsTable table = F.runtimeStatisticsTable();
			// Polls for about 10 s because the running-call count appears on the statistics table
			// only after a delay. The assert then requires exactly one.
			for (int i = 0; i < 1000 && table.getCount(DefaultStatisticsTable.SIN_PS_Callings) == 0; i++) Thread.sleep(10);
			assertEquals("the call is counted as running", 1, table.getCount(DefaultStatisticsTable.SIN_PS_Callings));

			F.uninitialize();
			assertTrue(called[0]);
			assertFalse(service.isRunning());
			// A zero count right after uninitialize returns proves it waited for the busy call to
			// end instead of returning at cancel time.
			assertEquals("uninitialize returned once the call had ended", 0, table.getCount(DefaultStatisticsTable.SIN_PS_Callings));
			for (int i = 0; i < 1000 && events.seen.isEmpty(); i++) Thread.sleep(10);
			// The canceled call reports code -5003 to its listener, which Events records as "data
			// -5003".
			assertEquals("the running call was canceled", Arrays.asList("data -5003"), events.seen);
			assertNull(F.processorFactory());
		} finally {
			TestFrameInitialization.init();
		}
	}
}
