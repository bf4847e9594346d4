/*
 * Calls FrameTestProcessor with keys "甲,乙" and a FrameTestBean asking for two beans of 300 bytes,
 * in partial mode with tracing on. The results come in order: a message that the server has the
 * input, then a partial code 1, then a final result holding the traced request and the two answer
 * beans. A key outside the list answers -5007, and a call without a bean answers -5005. A
 * hand-built trace checks the lines and order of runtimeTracReport.
 */
package com.aj.frame.util.test.processor.none;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aj.frame.TestFrameInitialization;
import com.aj.frame.api.F;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.processor.ProcessorCallFuture;
import com.aj.frame.util.test.beans.FrameTestBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 框架测试处理器按测试Bean返回指定数量和大小的Bean, 分段模式先后返回两个部分结果; 测试键不允许或没有Bean时应答错误.
 */
public class FrameTestProcessorTest {

	@BeforeClass
	public static void init() {
		TestFrameInitialization.init();
	}

	@Test
	public void answersAsTheTestBeanAsks() {
		FrameTestProcessor p = new FrameTestProcessor();
		p.setKeys("甲,乙");
		FrameTestBean b = new FrameTestBean();
		b.setKey("乙");
		b.setReturnBeanNumber(2);
		b.setReturnByteNumber(300);
		b.setPartialTestMode(true);
		b.setTracRuntimeInfo(true);
		ProcessorCallFuture f = p.call(new AJInData("FPID_框架测试", b), null);
		// Each waitResult(0) takes the next buffered result: the acknowledgement message first,
		// then the partial code 1, then the final output.
		assertEquals("服务端已经收到AJInData对象", f.waitResult(0).getMessage());
		assertEquals(1, f.waitResult(0).getCode());
		AJOutData out = f.waitResult(0);
		List<FrameTestBean> beans = out.getDatas(FrameTestBean.class);
		assertEquals("the traced request and two answers", 3, beans.size());
		// The second bean carries the frame version as its info.
		assertEquals(F.getFrameVersion(), beans.get(1).getInfo());
		assertEquals("乙", beans.get(2).getKey());
		assertEquals(300, beans.get(2).getBytes().length);
		assertEquals(43, beans.get(2).getBytes()[299]);
		List<String> report = b.runtimeTracReport();
		assertTrue(report.get(report.size() - 1).startsWith("测试过程整体耗时: "));

		b.setKey("丙");
		assertEquals(-5007, p.call(new AJInData("FPID_框架测试", b), null).waitResult(0).getCode());
		assertEquals(-5005, p.call(new AJInData("FPID_框架测试"), null).waitResult(0).getCode());
	}

	@Test
	public void reportWhenTheLastTraceIsAnotherApps() {
		List<FrameTestBean.RuntimeTracInfo> trace = new ArrayList<FrameTestBean.RuntimeTracInfo>();
		// Trace A 100, A 150, B 160: B's own time is 0, the A to B transfer is 160−150 = 10, A's
		// execution is 150−100 = 50, and the whole run is 160−100 = 60.
		for (String at : new String[] { "A100", "A150", "B160" }) {
			FrameTestBean.RuntimeTracInfo rti = new FrameTestBean.RuntimeTracInfo();
			rti.setAppName(at.substring(0, 1));
			rti.setTime(Long.parseLong(at.substring(1)));
			trace.add(rti);
		}
		FrameTestBean b = new FrameTestBean();
		b.setTracRuntimeInfo(true);
		b.setRuntimeTracInfo(trace);
		assertEquals(Arrays.asList("'B'执行耗时: 0ms", "'A'->'B'之间传输耗时: 10ms", "'A'执行耗时: 50ms", "测试过程整体耗时: 60ms"), b.runtimeTracReport());
	}
}
