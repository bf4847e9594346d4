/*
 * Runs processor calls from a TransportProxyProcessor over loopback TCP to a server thread, and
 * provides helpers that other tests reuse. The client side is a TcpConnector with a
 * SocketBinaryClientChannel. The server accepts one socket, binds the same kind of channel to it
 * and relays between that channel and a ProcessorProxyChannel. The tests check that the echo
 * processor's progress, partial and final replies reach the callback in order, and that a refused
 * connection, a read timeout and a cancel each end the call with their own code.
 */
package com.aj.frame.net.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aj.frame.TestFrameInitialization;
import com.aj.frame.beans.AJFrameSessionData;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.net.RawConnector;
import com.aj.frame.net.TransportChannel;
import com.aj.frame.net.TransportChannelFactory;
import com.aj.frame.net.TransportChannelFactoryAbstract;
import com.aj.frame.net.impl.socket.SocketBinaryClientChannel;
import com.aj.frame.net.impl.socket.TcpConnection;
import com.aj.frame.net.impl.socket.TcpConnector;
import com.aj.frame.processor.Processor;
import com.aj.frame.processor.ProcessorCallFuture;
import com.aj.frame.processor.ProcessorCallbackDetail;
import com.aj.frame.processor.ProcessorCallbackEx;
import com.aj.pahn.frame.bean.AlarmObj;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 处理器调用经TCP(127.0.0.1)到达服务端: 客户端TransportProxyProcessor + TcpConnector + SocketBinaryClientChannel,
 * 服务端以同一个BinaryChannelAbstract解帧, 经ProcessorProxyChannel交给处理器并送回应答.
 */
public class TransportProxyProcessorTest {
	private static final InetAddress LOCAL = InetAddress.getLoopbackAddress();

	@BeforeClass
	public static void init() {
		TestFrameInitialization.init();
	}

	/**
	 * Used for both ends of the link, so the charset and key match; a frame enciphered under
	 * another key fails to decode.
	 */
	public static SocketBinaryClientChannel channel(long readTimeout) {
		SocketBinaryClientChannel ch = new SocketBinaryClientChannel();
		ch.setCharset("UTF-8");
		ch.setEncryptKey("password");
		ch.setReadTimeout(readTimeout);
		return ch;
	}

	/** 一个目标的通道工厂: 经connector连接, 通道为SocketBinaryClientChannel */
	public static TransportChannelFactory factory(final RawConnector connector, final long readTimeout) {
		// createChannel makes a new channel on each call, while a single connector and its url
		// list serve every channel.
		return new TransportChannelFactoryAbstract() {
			@Override
			protected List<TransportTarget> createTransportTargets() {
				TransportTarget t = new TransportTarget() {
					@Override
					protected TransportChannel createChannel() {
						return channel(readTimeout);
					}

					@Override
					protected RawConnector getConnector() {
						return connector;
					}
				};
				return Collections.singletonList(t);
			}
		};
	}

	/**
	 * The session starts with gid guest; after a call, it holds the gid from the reply.
	 */
	public static AJInData request(Processor p, int alarmId) {
		AlarmObj alarm = new AlarmObj();
		alarm.setInfoId(alarmId);
		alarm.setTextInfo("路口事故");
		AJInData in = new AJInData(p.getProcessorId(), alarm);
		AJFrameSessionData session = new AJFrameSessionData();
		session.setGid("guest");
		in.setSessionData(session);
		return in;
	}

	public static TransportProxyProcessor processor(int port, long readTimeout, boolean async) {
		// No connect retries and a 3000 ms connect timeout keep a refused port from holding up the
		// test.
		RawConnector connector = new TcpConnector().setConnectRetry(0).setConnectTimeout(3000);
		connector.getUrls().add("127.0.0.1:" + port);
		return processor(connector, readTimeout, async);
	}

	public static TransportProxyProcessor processor(RawConnector connector, long readTimeout, boolean async) {
		TransportProxyProcessor p = new TransportProxyProcessor(async);
		p.setTransportChannelFactory(factory(connector, readTimeout));
		p.setProcessorId(TestFrameInitialization.PID_ECHO);
		return p;
	}

	/** Records what reaches the caller, in order. */
	public static class Events implements ProcessorCallbackEx {
		/**
		 * Synchronized because callbacks are added from the call's side while the test thread
		 * polls the list.
		 */
		public final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

		/**
		 * setData and onData record the same text, so a reply shows up whichever callback delivers
		 * it.
		 */
		public void setData(AJOutData out, Processor p) {
			seen.add("data " + out.getCode());
		}

		public void onData(AJInData in, AJOutData out, Processor p, ProcessorCallFuture f) {
			seen.add("data " + out.getCode());
		}

		public void onProcessorCallFutureCreate(AJInData in, ProcessorCallFuture f) {
		}

		public void onProgressChanged(int progress) {
			seen.add("progress " + progress);
		}
	}

	/** 测试服务端: 接受一个连接, 经ProcessorProxyChannel应答一个请求; 出错时记在serverError[0] */
	public static Thread serveOnce(final ServerSocket ss, final Exception[] serverError) {
		Thread server = new Thread() {
			public void run() {
				try {
					Socket s = ss.accept();
					SocketBinaryClientChannel ch = channel(10000);
					ch.connectionBind(new TcpConnection("client", s, null));
					ProcessorProxyChannel ppc = new ProcessorProxyChannel();
					ppc.open();
					// Reads one request from the socket, then writes back each reply the proxy
					// channel produces until read returns null.
					ppc.write(ch.read());
					for (String out = ppc.read(); out != null; out = ppc.read()) {
						ch.write(out);
					}
					ppc.close();
				} catch (Exception e) {
					// Kept for the test thread to assert on after join, because an exception
					// thrown on this thread would not fail the test.
					serverError[0] = e;
				}
			}
		};
		server.start();
		return server;
	}

	@Test
	public void callOverTcpGetsProgressPartialAndFinalReply() throws Exception {
		// Port 0 lets the system pick a free port, which the client reads back with getLocalPort.
		final ServerSocket ss = new ServerSocket(0, 5, LOCAL);
		final Exception[] serverError = new Exception[1];
		Thread server = serveOnce(ss, serverError);

		TransportProxyProcessor p = processor(ss.getLocalPort(), 10000, true);
		AJInData in = request(p, 7);
		Events events = new Events();
		ProcessorCallFuture f = p.call(in, events);

		// Each waitResult gives the next reply: first the partial reply with code 1 echoing the
		// alarm, then the final reply with code 0.
		AJOutData partial = f.waitResult(10000);
		assertEquals(partial.getMessage(), 1, partial.getCode());
		assertEquals(7, partial.getData(AlarmObj.class).getInfoId());
		AJOutData last = f.waitResult(10000);
		assertEquals(last.getMessage(), 0, last.getCode());
		assertEquals("成功", last.getMessage());
		assertEquals("回复:路口事故", last.getData(AlarmObj.class).getTextInfo());
		assertTrue(in.isThisReturn(last));
		assertEquals("the reply's gid is kept for the next call", "gid-7", in.getSessionData().getGid());
		assertEquals(Arrays.asList("progress 5000", "data 1", "data 0"), events.seen);
		assertEquals(ProcessorCallFuture.ProcessorCallFutureState.Completed, f.getState());
		server.join(5000);
		assertNull(serverError[0]);
		ss.close();
	}

	@Test
	public void refusedConnectionReadTimeoutAndCancelGiveTheirCodes() throws Exception {
		// Binding and then closing a server socket leaves a port with no listener, so the connect
		// is refused and the call ends with -2003.
		ServerSocket closed = new ServerSocket(0, 5, LOCAL);
		int refusedPort = closed.getLocalPort();
		closed.close();
		TransportProxyProcessor p = processor(refusedPort, 10000, false);
		assertEquals(-2003, p.call(request(p, 1), null).waitResult(5000).getCode());

		// the server takes the request and never answers
		final ServerSocket silent = new ServerSocket(0, 5, LOCAL);
		final List<Socket> held = new ArrayList<Socket>();
		// Accepts and holds each socket and reads without ever writing, so the client's read has
		// to time out.
		Thread server = new Thread() {
			public void run() {
				try {
					while (true) {
						Socket s = silent.accept();
						held.add(s);
						s.getInputStream().read();
					}
				} catch (Exception e) {
				}
			}
		};
		server.start();

		// A 300 ms read timeout against the silent server ends the call with -2002.
		p = processor(silent.getLocalPort(), 300, false);
		assertEquals(-2002, p.call(request(p, 2), null).waitResult(5000).getCode());

		// cancel once the call has sent its request and waits for the reply
		class Written extends Events implements ProcessorCallbackDetail {
			/**
			 * Released once the request is written, so the cancel below interrupts the wait for
			 * the reply rather than the connect.
			 */
			final CountDownLatch written = new CountDownLatch(1);

			public void onTransportChannelOpened(TransportChannel ch, AJInData in) {
			}

			public void onTransportChannelWrite(TransportChannel ch, AJInData in) {
			}

			public void onTransportChannelWritten(TransportChannel ch, AJInData in) {
				written.countDown();
			}

			public void onTransportChannelReaded(TransportChannel ch, AJInData in) {
			}
		}
		p = processor(silent.getLocalPort(), 20000, true);
		Written events = new Written();
		ProcessorCallFuture f = p.call(request(p, 3), events);
		// The read timeout is 20000 ms, so only the cancel can produce a callback within the
		// three-second poll below.
		assertTrue(events.written.await(5, TimeUnit.SECONDS));
		long t = System.currentTimeMillis();
		f.cancel();
		while (events.seen.isEmpty() && System.currentTimeMillis() - t < 3000) {
			Thread.sleep(10);
		}
		assertEquals("cancel ends the read at once", Arrays.asList("data -5003"), events.seen);
		assertEquals(ProcessorCallFuture.ProcessorCallFutureState.Canceled, f.getState());
		silent.close();
	}
}
