/*
 * Drives ProcessorProxyChannel in-process, the way a server does: write takes an encoded AJInData,
 * and read returns an encoded AJOutData from the chosen processor, or null once the replies are
 * done. With the black list set, the listed id is answered by the remote processor id; with the
 * white list set, the listed id reaches its own processor. Unknown processor ids and unknown
 * classes come back as error replies, and a read timeout gives a -5002 reply.
 */
package com.aj.frame.net.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.aj.frame.TestFrameInitialization;
import com.aj.frame.api.F;
import com.aj.frame.beans.AJFrameSessionData;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.beans.ProcessorId;
import com.aj.frame.beans.SystemInfo;
import com.aj.frame.net.TransportChannelIoException;
import com.aj.frame.util.test.beans.FrameTestBean;
import com.aj.pahn.frame.bean.AlarmObj;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 服务端的处理器代理通道: 按黑白名单选择处理器, 未知处理器和类应答错误, 读超时应答-5002.
 */
public class ProcessorProxyChannelTest {

	@BeforeClass
	public static void init() {
		TestFrameInitialization.init();
	}

	/**
	 * Wraps the data in a request with a new session and encodes it as write expects.
	 */
	private static String request(String tpid, Object data) {
		AJInData in = new AJInData(tpid, data);
		in.setSessionData(new AJFrameSessionData());
		return F.encoder().encode(in);
	}

	/**
	 * Decodes only the first reply read, which for the echo processor is its progress message with
	 * code 4.
	 */
	private static AJOutData answer(ProcessorProxyChannel ppc, String request) throws Exception {
		ppc.write(request);
		return (AJOutData) F.encoder().decode(ppc.read());
	}

	@Test
	public void listsPickTheProcessorAndUnknownOnesAnswerErrors() throws Exception {
		ProcessorProxyChannel ppc = new ProcessorProxyChannel();
		ppc.open();
		FrameTestBean bean = new FrameTestBean();
		ppc.setRemoteProcessorId(ProcessorId.FPID_FrameTest);
		ppc.setBlackProcessorIds(Arrays.asList(TestFrameInitialization.PID_ECHO));
		AJOutData out = answer(ppc, request(TestFrameInitialization.PID_ECHO, bean));
		assertEquals("answered by the remote processor", "成功", out.getMessage());
		assertNull(ppc.read());
		ppc.setBlackProcessorIds(null);
		ppc.setWhiteProcessorIds(Arrays.asList(TestFrameInitialization.PID_ECHO));
		assertEquals("the echo's progress", 4, answer(ppc, request(TestFrameInitialization.PID_ECHO, new AlarmObj())).getCode());

		ppc.setWhiteProcessorIds(null);
		ppc.setRemoteProcessorId(ProcessorId.FPID_RemoteProcessor);
		assertEquals("未实现的业务 - 无此处理器", answer(ppc, request("无此处理器", bean)).getMessage());
		// Renaming the bean class in the encoded text makes the server answer -1004, with the
		// class name at the end of the message and a SystemInfo carrying the frame version.
		out = answer(ppc, request(ProcessorId.FPID_FrameTest, bean).replace(FrameTestBean.class.getName(), "com.aj.Unknown"));
		assertEquals(-1004, out.getCode());
		assertTrue(out.getMessage().endsWith(" - com.aj.Unknown"));
		assertEquals(F.getFrameVersion(), out.getData(SystemInfo.class).getFrameVersion());
		ppc.close();
	}

	@Test
	public void readTimesOutWithMinus5002() throws Exception {
		ProcessorProxyChannel ppc = new ProcessorProxyChannel();
		FrameTestBean slow = new FrameTestBean();
		slow.setSleepTime(5000);
		try {
			ppc.write(request(ProcessorId.FPID_FrameTest, slow));
			fail("not open");
		} catch (TransportChannelIoException e) {
		}
		ppc.open();
		// The processor sleeps 5000 ms but read waits only 200 ms, so the channel itself answers
		// -5002 within the two-second bound checked below.
		ppc.setReadTimeout(200);
		long t = System.currentTimeMillis();
		assertEquals(-5002, answer(ppc, request(ProcessorId.FPID_FrameTest, slow)).getCode());
		assertTrue(System.currentTimeMillis() - t < 2000);
		assertNull(ppc.read());
		try {
			// An encoded reply is not a request, so write rejects it.
			ppc.write(F.encoder().encode(new AJInData("甲").createAJOutData(0)));
			fail("not a request");
		} catch (TransportChannelIoException e) {
		}
		ppc.close();
	}

	@Test
	public void negativeReadTimeoutWaitsAndCloseFollowsUninitialize() throws Exception {
		ProcessorProxyChannel ppc = new ProcessorProxyChannel();
		ppc.open();
		// With a negative timeout, read waits for the processor, so the 300 ms sleep still ends in
		// success.
		ppc.setReadTimeout(-1);
		FrameTestBean slow = new FrameTestBean();
		slow.setSleepTime(300);
		assertEquals("no read deadline", "成功", answer(ppc, request(ProcessorId.FPID_FrameTest, slow)).getMessage());
		// close runs after F.uninitialize, and the framework is set up again in finally so later
		// tests still find it initialised.
		F.uninitialize();
		try {
			ppc.close();
		} finally {
			TestFrameInitialization.init();
		}
	}
}
