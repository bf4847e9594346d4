/*
 * Gives a MirrorProcessor the echo processor's id and, as its only next, a TransportProxyProcessor
 * to a one-shot loopback server, then sends it a request addressed to another name. The call must
 * return a partial code 1, then a final code 0 whose alarm text carries the remote echo's "回复:"
 * prefix. The caller's input must end up holding gid "gid-5", and the server thread must finish
 * without recording an error. A MirrorProcessor with no id answers -1003.
 */
package com.aj.frame.processor.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.aj.frame.TestFrameInitialization;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.net.impl.TransportProxyProcessorTest;
import com.aj.frame.processor.Processor;
import com.aj.frame.processor.ProcessorCallFuture;
import com.aj.pahn.frame.bean.AlarmObj;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 镜像处理器把调用改投到以自己的Id命名的远程处理器, 经传输代理处理器(TCP 127.0.0.1)送达并取回应答.
 */
public class MirrorProcessorTest {

	@BeforeClass
	public static void init() {
		TestFrameInitialization.init();
	}

	@Test
	public void mirrorForwardsToTheRemoteProcessor() throws Exception {
		ServerSocket ss = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Exception[] serverError = new Exception[1];
		Thread server = TransportProxyProcessorTest.serveOnce(ss, serverError);
		MirrorProcessor m = new MirrorProcessor();
		m.setProcessorId(TestFrameInitialization.PID_ECHO);
		m.setNexts(Arrays.<Processor>asList(TransportProxyProcessorTest.processor(ss.getLocalPort(), 10000, false)));
		// The request names "本地报警", so it can reach the remote echo only if the mirror readdresses
		// it to its own id.
		AJInData in = TransportProxyProcessorTest.request(new MirrorProcessor().setProcessorId("本地报警"), 5);
		ProcessorCallFuture f = m.call(in, null);
		assertEquals(1, f.waitResult(10000).getCode());
		AJOutData last = f.waitResult(10000);
		assertEquals(last.getMessage(), 0, last.getCode());
		assertEquals("回复:路口事故", last.getData(AlarmObj.class).getTextInfo());
		// The call leaves "gid-5" in the session data of the caller's own input object.
		assertEquals("gid-5", in.getSessionData().getGid());
		// Joining for up to 5 s lets the server thread store any failure before serverError is
		// checked.
		server.join(5000);
		assertNull(serverError[0]);
		ss.close();

		assertEquals("no processor id", -1003, new MirrorProcessor().call(in, null).waitResult(1000).getCode());
	}
}
