package com.aj.frame.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aj.frame.FrameUninitializationCallback;
import com.aj.frame.TestFrameInitialization;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.net.impl.TransportProxyProcessorTest.Events;
import com.aj.frame.processor.Processor;
import com.aj.frame.processor.impl.DefaultErrorProcessor;
import com.aj.frame.service.impl.TimingProcessorCallService;

import java.util.Arrays;
import java.util.List;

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
			// 这个调用不理会取消, 300毫秒后才结束
			Processor busy = new DefaultErrorProcessor(true) {
				protected AJOutData executeCall(AJInData in, List<Processor> nexts, SimpleProcessorCallFuture f) {
					long end = System.currentTimeMillis() + 300;
					while (System.currentTimeMillis() < end) {
						Thread.yield();
					}
					return in.createAJOutData(0);
				}
			};
			Events events = new Events();
			busy.call(new AJInData("忙"), events);
			Thread.sleep(150);

			long t = System.currentTimeMillis();
			F.uninitialize();
			t = System.currentTimeMillis() - t;
			assertTrue(called[0]);
			assertFalse(service.isRunning());
			assertEquals("the running call ended first, canceled", Arrays.asList("data -5003"), events.seen);
			assertTrue("waited for the call, not the whole second: " + t, t < 900);
			assertNull(F.processorFactory());
		} finally {
			TestFrameInitialization.init();
		}
	}
}
