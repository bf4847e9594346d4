/*
 * Checks how chained TransportChannelFactoryAbstract instances pick a target. The front factory's
 * single target names one processor id and uses an AsiocConnector; it is chained to a factory with
 * no ids that connects over TCP through a Monitor-wrapped channel. An echo call passes over the
 * front factory, the TcpConnector fails on a closed port and moves on to the live one, and the
 * session's ci then describes the TCP link. Other tests parse TransportChannelInfo chains, a
 * monitored open failure and UrlSet.
 */
package com.aj.frame.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.aj.frame.TestFrameInitialization;
import com.aj.frame.beans.AJInData;
import com.aj.frame.net.impl.TransportProxyProcessor;
import com.aj.frame.net.impl.TransportProxyProcessorTest;
import com.aj.frame.net.impl.as.client.AsiocConnector;
import com.aj.frame.net.impl.as.client.AsiocTransportChannel;
import com.aj.frame.net.impl.socket.SocketBinaryClientChannel;
import com.aj.frame.net.impl.socket.TcpConnector;
import com.aj.frame.processor.ProcessorCallFuture;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 通道工厂链: 明确支持处理器的目标优先, 本工厂没有可用目标时交给下一个工厂; 连接器在地址集合中轮换;
 * 监控通道记录各环节; 通道信息写入会话的ci.
 */
public class TransportChannelFactoryAbstractTest {

	@BeforeClass
	public static void init() {
		TestFrameInitialization.init();
	}

	/** 记录监控钩子 */
	static class Monitor extends MonitorTransportChannelAbstract {
		/**
		 * Hook names in call order, with each exception recorded by its simple class name.
		 */
		final List<String> hooks = new ArrayList<String>();

		protected void channelOpenBefore() {
			hooks.add("open");
		}

		protected void channelWritten(String reqMsg) {
			hooks.add("written");
		}

		protected void channelReaded(String resMsg) {
			hooks.add("readed");
		}

		protected void channelException(Exception e) {
			hooks.add(e.getClass().getSimpleName());
		}
	}

	/**
	 * Each target hands back the same connector and channel objects it was given, so the test can
	 * inspect the channel afterwards.
	 */
	private static TransportChannelFactoryAbstract factory(final String[] pids, final RawConnector c, final TransportChannel ch) {
		return new TransportChannelFactoryAbstract() {
			protected List<TransportTarget> createTransportTargets() {
				return Collections.<TransportTarget>singletonList(new TransportTarget(pids) {
					protected TransportChannel createChannel() {
						return ch;
					}

					protected RawConnector getConnector() {
						return c;
					}
				});
			}
		};
	}

	@Test
	public void chainedFactoriesPickTheirTargetAndMonitorTheChannel() throws Exception {
		ServerSocket ss = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		ServerSocket closed = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		String dead = "127.0.0.1:" + closed.getLocalPort();
		closed.close();
		Thread server = TransportProxyProcessorTest.serveOnce(ss, new Exception[1]);
		// The closed port is listed first, yet the call still reaches the live server, so a failed
		// connect moves on to the next address in the set.
		RawConnector tcp = new TcpConnector().setConnectRetry(1);
		tcp.getUrls().addAll(Arrays.asList(dead, "127.0.0.1:" + ss.getLocalPort()));
		if (!tcp.getUrls().current().equals(dead)) tcp.getUrls().next(); // 从不通的地址开始, 失败后轮换到下一个
		Monitor monitor = new Monitor();
		monitor.setNext(TransportProxyProcessorTest.channel(10000));
		// This target names a single id, so the echo call is handed on to the next factory, which
		// was built with no ids.
		TransportChannelFactoryAbstract f = factory(new String[] { "检查新版本" }, new AsiocConnector(null, "com.aj.frame.ps.cs"), new AsiocTransportChannel());
		f.setNext(factory(null, tcp, monitor));
		TransportProxyProcessor p = new TransportProxyProcessor().setTransportChannelFactory(f);

		AJInData in = TransportProxyProcessorTest.request(p.setProcessorId(TestFrameInitialization.PID_ECHO), 1);
		ProcessorCallFuture call = p.call(in, null);
		// One future yields the echo server's partial reply with code 1, then the final reply with
		// code 0.
		assertEquals(1, call.waitResult(0).getCode());
		assertEquals(0, call.waitResult(0).getCode());
		server.join(5000);
		ss.close();
		// One open and one write, then one read hook for each of the three messages the server
		// sends back.
		assertEquals(Arrays.asList("open", "written", "readed", "readed", "readed"), monitor.hooks);
		// The session's ci records the protocol, server port and client address of the TCP link
		// that was used.
		TransportChannelInfo ci = new TransportChannelInfo(in.getSessionData().getCi());
		assertEquals("TCP", ci.getProtocol());
		assertEquals(ss.getLocalPort(), ci.getServerPort());
		assertEquals("127.0.0.1", ci.getClientAddress());

		// The front factory keeps this id, and its connector ends the call with -2003, the same
		// code a refused TCP connection gives.
		assertEquals("the Android service connector", -2003, p.call(new AJInData("检查新版本"), null).waitResult(0).getCode());
		assertEquals("the address in the id", -2003, p.call(TransportProxyProcessorTest.request(p.setProcessorId("TCP://" + dead + "/" + TestFrameInitialization.PID_ECHO), 2), null).waitResult(0).getCode());
	}

	@Test
	public void channelInfoChainAndMonitoredOpenFailure() throws Exception {
		// Hosts are chained with |; within a part, the last entry of the comma list is returned as
		// the client address.
		TransportChannelInfo ci = new TransportChannelInfo("TCP:svc.example:8080:localhost,10.1.2.3|ASCP:svc:jwt");
		assertEquals("svc.example", ci.getServerAddress());
		assertEquals("10.1.2.3", ci.getClientAddress());
		assertEquals("svc", ci.getNextClientHostInfo().getServerAddress());
		assertEquals("TCP:svc.example:8080:localhost,10.1.2.3|ASCP:svc:jwt", ci.toString());
		assertEquals("a remote url without a port", "svc.example", new TransportChannelInfo("TCP:svc.example:10.1.2.3").getServerAddress());

		Monitor m = new Monitor();
		m.setNext(new SocketBinaryClientChannel());
		try {
			// No connection is bound, so open fails after the open hook, and the monitor records
			// the exception.
			m.open();
			fail("no connection bound");
		} catch (TransportChannelOpenException e) {
			assertEquals(Arrays.asList("open", "TransportChannelOpenException"), m.hooks);
		}
	}

	@Test
	public void urlSetTakesAShorterListAndTheDefaultPort() throws Exception {
		UrlSet urls = new UrlSet();
		urls.setList(Arrays.asList("a:1", "b:2", "c:3"));
		while (!"c:3".equals(urls.current())) urls.next();
		urls.setList(Arrays.asList("d:4"));
		assertEquals("d:4", urls.current());
		// An address without a port gets port 80.
		assertEquals(80, UrlSet.toInetSocketAddress("127.0.0.1").getPort());
	}
}
