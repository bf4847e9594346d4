/*
 * Calls processors through F.processorFactory() and directly, and checks how a ProcessorCallFuture
 * hands out results. Each waitResult takes the next buffered output: partial code 1 before final
 * 0, then -1001 when nothing is left, and -1002 when the wait times out. Also covered are the
 * factory's -5004 for an unknown processor id, cancel moving the state to Canceled with a -5003
 * data event, and -5001 when executeCall gives no output, including when a finished future is run
 * again.
 */
package com.aj.frame.processor;

import static org.junit.Assert.assertEquals;

import com.aj.frame.TestFrameInitialization;
import com.aj.frame.api.F;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.beans.ProcessorId;
import com.aj.frame.net.impl.TransportProxyProcessorTest;
import com.aj.frame.net.impl.TransportProxyProcessorTest.Events;
import com.aj.frame.processor.ProcessorCallFuture.ProcessorCallFutureState;
import com.aj.frame.processor.impl.DefaultErrorProcessor;
import com.aj.frame.util.test.beans.FrameTestBean;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 经处理器工厂调用处理器, 以waitResult依次取得进度之后的部分结果和最终结果; 超时、取消和未知处理器的结果代码.
 */
public class ProcessorAbstractTest {

	@BeforeClass
	public static void init() {
		TestFrameInitialization.init();
	}

	@Test
	public void callProcessorBuffersPartialAndFinalResults() {
		Processor echo = F.processorFactory().createProcessor(TestFrameInitialization.PID_ECHO).setProcessorId(TestFrameInitialization.PID_ECHO);
		Events events = new Events();
		ProcessorCallFuture f = F.processorFactory().callProcessor(TransportProxyProcessorTest.request(echo, 3), events);
		// This is checked right after callProcessor returns, so the echo call has already sent
		// progress, the partial and the final result to the listener.
		assertEquals(Arrays.asList("progress 5000", "data 1", "data 0"), events.seen);
		assertEquals(1, f.waitResult(1000).getCode());
		assertEquals(0, f.waitResult(1000).getCode());
		// Results are used up: the third wait finds the buffer empty and gets -1001, not the final
		// result again.
		assertEquals("nothing left after the final result", -1001, f.waitResult(1000).getCode());
		assertEquals(10000, f.getProgress());
		assertEquals(ProcessorCallFutureState.Completed, f.getState());

		AJOutData out = F.processorFactory().callProcessor(new AJInData("无此处理器"), null).waitResult(1000);
		assertEquals(-5004, out.getCode());
		// The message joins a fixed text with the unknown processor id.
		assertEquals("未实现的业务 - 无此处理器", out.getMessage());
	}

	@Test
	public void waitResultTimesOutAndCancelEndsTheCall() throws Exception {
		FrameTestBean slow = new FrameTestBean();
		// A 10000 ms sleep keeps the test processor busy far past the 50 ms wait, so the wait
		// gives -1002 while the call keeps running.
		slow.setSleepTime(10000);
		Events events = new Events();
		ProcessorCallFuture f = F.processorFactory().callProcessor(new AJInData(ProcessorId.FPID_FrameTest, slow), events);
		assertEquals(-1002, f.waitResult(50).getCode());
		f.cancel();
		assertEquals(ProcessorCallFutureState.Canceled, f.getState());
		// The -5003 event may arrive later from another thread, so the test polls up to 100 times
		// at 10 ms.
		for (int i = 0; i < 100 && events.seen.isEmpty(); i++) Thread.sleep(10);
		assertEquals(Arrays.asList("data -5003"), events.seen);
	}

	@Test
	public void firstWaitResultAfterCancelGivesMinus5003() throws Exception {
		// With no permits, executeCall blocks until the finally block releases it, so the call is
		// still executing when it is canceled.
		final Semaphore go = new Semaphore(0);
		// the call heeds no cancel: it ends, and buffers its -5003, only once the test lets it
		ProcessorCallFuture f = new DefaultErrorProcessor(true) {
			protected AJOutData executeCall(AJInData in, List<Processor> nexts, SimpleProcessorCallFuture sf) {
				go.acquireUninterruptibly();
				return in.createAJOutData(0);
			}
		}.call(new AJInData("忙"), null);
		try {
			while (f.getState() != ProcessorCallFutureState.Executing) Thread.sleep(1);
			f.cancel();
			// The first result after cancel is -5003, not the 0 that executeCall returns once it
			// is released.
			assertEquals(-5003, f.waitResult(1000).getCode());
		} finally {
			go.release();
		}
	}

	@Test
	public void callsWithoutOutputAnswerErrors() {
		ProcessorAbstract p = new DefaultErrorProcessor(0) {
			protected AJOutData executeCall(AJInData in, List<Processor> nexts, SimpleProcessorCallFuture sf) {
				return null;
			}
		};
		ProcessorAbstract.ProcessorCallFutureAbstract f = (ProcessorAbstract.ProcessorCallFutureAbstract) p.call(new AJInData("空"), null);
		// A null from executeCall becomes the final result -5001.
		assertEquals(-5001, f.waitResult(0).getCode());
		f.run(); // 已完成的Future再次执行
		assertEquals(-5001, f.waitResult(0).getCode());

		// A future that is built but never run has nothing buffered, so it gives -1001 until run()
		// executes it and yields -5001.
		f = p.new ProcessorCallFutureAbstract() {
			protected void executeCancel() {
			}

			protected AJOutData executeCall(AJInData in, List<Processor> nexts) {
				return null;
			}
		};
		assertEquals("nothing to wait for", -1001, f.waitResult(0).getCode());
		f.run();
		assertEquals(-5001, f.waitResult(0).getCode());
	}
}
