/*
 * Uses Delay, a SimpleProcessorAbstract that sleeps for its ms, then answers with its code and the
 * data "d"+ms and records any cancel, as the nexts of the compose processors.
 * CompetitionComposeProcessor must return the first success and cancel the slower nexts, return
 * the failure when nothing succeeds, and give -1003 with no nexts. A synchronously failing next
 * must not end an asynchronous one that is still running. DistributionComposeProcessor must
 * forward results with data as partial results while nexts remain, collect all data when
 * segmentation is off, answer -5006 without data, and report progress per completed next.
 */
package com.aj.frame.processor.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aj.frame.TestFrameInitialization;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.net.impl.TransportProxyProcessorTest.Events;
import com.aj.frame.processor.Processor;
import com.aj.frame.processor.ProcessorAbstract;
import com.aj.frame.processor.ProcessorCallFuture;
import com.aj.frame.processor.SimpleProcessorAbstract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 竞争模式: 最先成功的下级结果胜出, 其余被取消; 分发模式: 汇总所有下级的结果.
 */
public class ComposeProcessorTest {

	@BeforeClass
	public static void init() {
		TestFrameInitialization.init();
	}

	/** 延时ms毫秒后以code应答, 数据为"d"+ms; 被取消时记下 */
	static class Delay extends SimpleProcessorAbstract {
		final long ms;
		final int code;
		/**
		 * Volatile because the cancel is set on the call's thread and polled by the test thread.
		 */
		volatile boolean canceled;

		Delay(long ms, int code) {
			this.ms = ms;
			this.code = code;
		}

		protected void executeCancel(SimpleProcessorCallFuture f) {
			canceled = true;
		}

		protected AJOutData executeCall(AJInData in, List<Processor> nexts, SimpleProcessorCallFuture f) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				// When interrupted, Delay returns null and produces no output.
				return null;
			}
			return in.createAJOutData(code, "", "d" + ms);
		}

		public String[] supportClasses() {
			return anyClesses;
		}

		public String[] returnClasses() {
			return anyClesses;
		}

		public String explain() {
			return "";
		}
	}

	private static ProcessorCallFuture call(ProcessorAbstract p, Processor... nexts) {
		// When no nexts are given, setNexts is skipped; the -1003 cases rely on this.
		if (nexts.length > 0) p.setNexts(new ArrayList<Processor>(Arrays.asList(nexts)));
		return p.call(new AJInData("组合"), null);
	}

	@Test
	public void competitionReturnsTheFirstSuccessAndCancelsTheRest() throws Exception {
		Delay slow = new Delay(5000, 0);
		// Delay(0,-5004) fails at once and Delay(100,0) succeeds after about 100 ms, so "d100"
		// wins; slow, at 5000 ms, must then be canceled, which is polled for up to one second.
		AJOutData out = call(new CompetitionComposeProcessor(), new Delay(0, -5004), new Delay(100, 0), slow).waitResult(3000);
		assertEquals(0, out.getCode());
		assertEquals("d100", out.getFirstData());
		for (int i = 0; i < 100 && !slow.canceled; i++) Thread.sleep(10);
		assertTrue(slow.canceled);

		assertEquals("a failure is returned when nothing succeeds", -5004,
				call(new CompetitionComposeProcessor(), new Delay(0, -5004)).waitResult(3000).getCode());
		assertEquals(-1003, call(new CompetitionComposeProcessor()).waitResult(3000).getCode());

		// 同步失败的下级不结束还在执行的异步下级
		CompetitionComposeProcessor auto = new CompetitionComposeProcessor();
		auto.setNextsCallMode(0);
		Delay async = new Delay(100, 0);
		// Only this next runs asynchronously; the -5004 next finishes first, yet the result must
		// still be the async success 0.
		async.setAsynchronousCall(true);
		assertEquals(0, call(auto, async, new Delay(0, -5004)).waitResult(3000).getCode());
	}

	@Test
	public void distributionReturnsAllResults() {
		// 还有下级未完成时, 带数据的结果立即以部分结果(1)转发; 最后一个结果汇入最终结果
		ProcessorCallFuture f = call(new DistributionComposeProcessor(), new Delay(0, 0), new Delay(1, -5004), new Delay(2, 0));
		// d0 arrives first with two nexts still open, so it is forwarded as partial code 1; the
		// -5004 result is not forwarded although it carries d1, and the last result, d2, becomes
		// final code 0 holding only its own data.
		AJOutData partial = f.waitResult(3000);
		assertEquals(1, partial.getCode());
		assertEquals(Arrays.asList("d0"), partial.getDatas());
		AJOutData last = f.waitResult(3000);
		assertEquals(0, last.getCode());
		assertEquals(Arrays.asList("d2"), last.getDatas());

		DistributionComposeProcessor all = new DistributionComposeProcessor();
		all.setSegmentationReturn(false);
		// With segmentation off, both data items arrive together in the one final result.
		assertEquals(Arrays.asList("d0", "d2"), call(all, new Delay(0, 0), new Delay(2, 0)).waitResult(3000).getDatas());
		// The only next fails, so no data is collected and the answer is -5006.
		assertEquals("no data", -5006, call(new DistributionComposeProcessor(), new Delay(0, -5004)).waitResult(3000).getCode());
		assertEquals(-1003, call(new DistributionComposeProcessor()).waitResult(3000).getCode());
	}

	@Test
	public void distributionProgressCountsCompletedCalls() {
		DistributionComposeProcessor p = new DistributionComposeProcessor();
		p.setUpdateProgress(true);
		p.setNexts(new ArrayList<Processor>(Arrays.asList(new Delay(0, -5004), new Delay(0, -5004), new Delay(0, -5004), new Delay(0, -5004))));
		Events events = new Events();
		p.call(new AJInData("组合"), events);
		// Each of the four completions adds 10000/4 = 2500 to the progress, and since all of them
		// failed the final event is -5006.
		assertEquals(Arrays.asList("progress 2500", "progress 5000", "progress 7500", "progress 10000", "data -5006"), events.seen);
	}
}
