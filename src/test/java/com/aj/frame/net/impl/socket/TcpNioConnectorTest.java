/*
 * Builds TransportProxyProcessor instances over a TcpNioConnector aimed at a loopback port, with
 * no connect retries and a 3000 ms connect timeout. Against a one-shot server from
 * TransportProxyProcessorTest.serveOnce, an echo call must give a partial result with code 1 and
 * then a final result with code 0. Calling a port that has no listener must give -2003. The second
 * test opens a TcpNioConnection to a server whose accept queue is full and expects a write to fail
 * once the connect time has passed.
 */
package com.aj.frame.net.impl.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.aj.frame.TestFrameInitialization;
import com.aj.frame.net.RawConnector;
import com.aj.frame.net.TransportChannelIoException;
import com.aj.frame.net.impl.TransportProxyProcessor;
import com.aj.frame.net.impl.TransportProxyProcessorTest;
import com.aj.frame.processor.ProcessorCallFuture;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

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
		// With retries at 0, the refused-port case below is decided by a single connect attempt.
		RawConnector c = new TcpNioConnector().setConnectRetry(0).setConnectTimeout(3000);
		c.getUrls().add("127.0.0.1:" + port);
		TransportProxyProcessor p = TransportProxyProcessorTest.processor(c, 10000, false);
		p.setProcessorId(TestFrameInitialization.PID_ECHO);
		return p;
	}

	@Test
	public void callOverANioConnection() throws Exception {
		ServerSocket ss = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// The one-element array would collect a server-side error, but this test does not read it.
		TransportProxyProcessorTest.serveOnce(ss, new Exception[1]);
		TransportProxyProcessor p = processor(ss.getLocalPort());
		ProcessorCallFuture f = p.call(TransportProxyProcessorTest.request(p, 4), null);
		// Results are taken in order: first the partial code 1, then the final code 0.
		assertEquals(1, f.waitResult(0).getCode());
		assertEquals(0, f.waitResult(0).getCode());
		ss.close();

		// The port was free a moment ago and now has no listener, so the connect is refused and
		// the call must end with -2003.
		ServerSocket closed = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		closed.close();
		p = processor(closed.getLocalPort());
		assertEquals(-2003, p.call(TransportProxyProcessorTest.request(p, 5), null).waitResult(0).getCode());
	}

	/**
	 * The 5000 ms limit fails the test if the write blocks instead of raising.
	 */
	@Test(timeout = 5000)
	public void aSpentConnectTimeoutEndsTheConnect() throws Exception {
		// 等待队列已满的服务端不应答连接
		ServerSocket full = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// The server never calls accept, so with a backlog of 1 these plain sockets fill the
		// queue; their own 300 ms connect timeouts are caught and ignored.
		for (int i = 0; i < 3; i++) {
			try {
				new Socket().connect(full.getLocalSocketAddress(), 300);
			} catch (IOException e) {
			}
		}
		// The 300 ms sleep outlasts the 200 passed here, so the pending connect has ended before
		// the write and the write must throw rather than wait.
		TcpNioConnection c = new TcpNioConnection("127.0.0.1:" + full.getLocalPort(), null, 200, 0);
		Thread.sleep(300);
		try {
			c.write(new byte[1]);
			fail("not connected");
		} catch (TransportChannelIoException e) {
		}
		full.close();
	}
}
