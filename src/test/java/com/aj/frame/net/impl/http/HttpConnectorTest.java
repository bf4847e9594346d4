/*
 * Starts a JDK HttpServer on the loopback address whose /echo handler answers with the request
 * method, a colon and the UTF-8 request body, then drives HttpConnector against it. A POST through
 * one connection must read back the echo, after which the connection reports itself closed. A path
 * with no context must raise TransportChannelIoException with a message ending in 404, and a URL
 * without a scheme must fail at connect. The server is stopped in a finally block so a failed
 * assertion does not leave it running.
 */
package com.aj.frame.net.impl.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.aj.frame.TestFrameInitialization;
import com.aj.frame.net.RawConnection;
import com.aj.frame.net.TransportChannelIoException;
import com.aj.frame.net.TransportChannelOpenException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * HTTP连接: 写出请求体, 读回应答体(127.0.0.1上的HTTP服务器), 之后连接关闭; 错误的状态和地址得到异常.
 */
public class HttpConnectorTest {

	@BeforeClass
	public static void init() {
		TestFrameInitialization.init();
	}

	@Test
	public void postsARequestAndReadsTheAnswer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back when the URL is built;
		// backlog 0 asks for the system default.
		HttpServer hs = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		hs.createContext("/echo", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// Prefixing the method means posting "报警" must give "POST:报警", which checks both
				// the method and the UTF-8 round trip.
				byte[] body = (ex.getRequestMethod() + ":" + new String(ex.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		hs.start();
		String url = "http://127.0.0.1:" + hs.getAddress().getPort();
		try {
			HttpConnector c = new HttpConnector();
			c.setRequestMethod("POST");
			c.getUrls().add(url + "/echo");
			RawConnection conn = c.connect();
			conn.write("报警".getBytes("UTF-8"));
			assertEquals("POST:报警", new String((byte[]) conn.read(3000), "UTF-8"));
			// The connection must already be closed once its answer has been read, so each connect
			// serves one request.
			assertTrue(conn.isClosed());

			try {
				// The exception may come from either connect or read; the test only requires the
				// IO exception type and a message ending with the status 404.
				c.connect(url + "/none").read(3000);
				fail();
			} catch (TransportChannelIoException e) {
				assertTrue(e.getMessage().endsWith("404"));
			}
			try {
				c.connect("127.0.0.1/no-scheme");
				fail();
			} catch (TransportChannelOpenException e) {
			}
		} finally {
			hs.stop(0);
		}
	}
}
