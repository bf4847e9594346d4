package com.aj.frame.net.impl.socket;

import static org.junit.Assert.assertEquals;

import com.aj.frame.TestFrameInitialization;
import com.aj.frame.net.RawConnector;
import com.aj.frame.net.impl.TransportProxyProcessor;
import com.aj.frame.net.impl.TransportProxyProcessorTest;
import com.aj.frame.processor.ProcessorCallFuture;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 以非阻塞方式建立的TCP连接完成处理器调用; 连接被拒绝时调用得到-2003.
 */
public class TcpNioConnectorTest {

	@BeforeClass
	public static void init() {
		TestFrameInitialization.init();
	}

	private static TransportProxyProcessor processor(int port) {
		RawConnector c = new TcpNioConnector().setConnectRetry(0).setConnectTimeout(3000);
		c.getUrls().add("127.0.0.1:" + port);
		TransportProxyProcessor p = TransportProxyProcessorTest.processor(c, 10000, false);
		p.setProcessorId(TestFrameInitialization.PID_ECHO);
		return p;
	}

	@Test
	public void callOverANioConnection() throws Exception {
		ServerSocket ss = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		TransportProxyProcessorTest.serveOnce(ss, new Exception[1]);
		TransportProxyProcessor p = processor(ss.getLocalPort());
		ProcessorCallFuture f = p.call(TransportProxyProcessorTest.request(p, 4), null);
		assertEquals(1, f.waitResult(0).getCode());
		assertEquals(0, f.waitResult(0).getCode());
		ss.close();

		ServerSocket closed = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		closed.close();
		p = processor(closed.getLocalPort());
		assertEquals(-2003, p.call(TransportProxyProcessorTest.request(p, 5), null).waitResult(0).getCode());
	}
}
