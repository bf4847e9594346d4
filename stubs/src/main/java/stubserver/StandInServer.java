// Stand-in for the app's server, which can't be had (see the class comment and README).
package stubserver;

import com.aj.frame.api.F;
import com.aj.frame.app.AndroidFrameInitialization;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.encoder.impl.EJsonEncoder;
import com.aj.frame.encoder.impl.JacksonEncoder;
import com.aj.frame.net.impl.socket.SocketBinaryClientChannel;
import com.aj.frame.net.impl.socket.TcpConnection;
import com.aj.frame.processor.Processor;
import com.aj.frame.processor.SimpleProcessorAbstract;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Stand-in for the app's server, which can't be had. It listens on the addresses of the app's
 * setting src/main/res/raw/weburl: processor calls over TCP at "server" (the framework's
 * BinaryChannelAbstract framing and EJson, each answered by Store), and over HTTP at the web base
 * "ipaddress" the WebView modules' pages (app/*.action, productInfo.html, bqxx.html) and the files
 * under files/ (uploaded attachments, chat attachments, the seed photos). State is in memory
 * (Store), started from stubs/seed.json.
 * <p>
 * Start: {@code mvn -B -q compile exec:java} (see README). A test in the app's JVM calls
 * {@link #start()}, whose calls run with the framework (F) the app has initialized, and {@link #stop()}.
 */
public class StandInServer {
	/** 内存中的状态 */
	public volatile Store store;
	private final ServerSocket tcp;
	private final HttpServer http;
	private final Set<Socket> sockets = Collections.synchronizedSet(new HashSet<Socket>());
	/** 传输加密密钥, 同应用的设置encryptkey */
	private final String encryptKey;

	/** 独立运行: 框架初始化(控制台日志, EJson编码)后启动, 直到进程结束 */
	public static void main(String[] args) throws Exception {
		AndroidFrameInitialization init = new AndroidFrameInitialization();
		init.setAppName("StandInServer");
		init.setLogLevel("INFO");
		init.setEncoder(new EJsonEncoder(new JacksonEncoder()));
		F.initialize(init);
		StandInServer server = start();
		System.out.println("Stand-in server: TCP " + server.tcp.getLocalSocketAddress() + ", web " + server.store.web);
		synchronized (server) {
			server.wait();
		}
	}

	/** 按设置src/main/res/raw/weburl的地址启动, 状态取自stubs/seed.json(相对于工作目录, 即项目根目录) */
	public static StandInServer start() throws IOException {
		Properties weburl = new Properties();
		InputStream in = new FileInputStream("src/main/res/raw/weburl");
		try {
			weburl.load(in);
		} finally {
			in.close();
		}
		return new StandInServer(weburl, new File("stubs/seed.json"));
	}

	StandInServer(Properties weburl, File seed) throws IOException {
		final URI web = URI.create(weburl.getProperty("ipaddress"));
		String[] server = weburl.getProperty("server").split(":");
		encryptKey = weburl.getProperty("encryptkey");
		store = new Store(web.toString(), seed);
		tcp = new ServerSocket(Integer.parseInt(server[1]), 50, InetAddress.getByName(server[0]));
		http = HttpServer.create(new InetSocketAddress(web.getHost(), web.getPort()), 0);
		http.createContext(web.getPath(), new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				// 应用的地址中有双斜杠(PAHN_Manager//app/...)
				String path = ex.getRequestURI().getPath().substring(web.getPath().length()).replaceAll("/+", "/").replaceFirst("^/", "");
				// 查询页的表单以POST发往本页(q=查询词), 由本页连同结果作答
				String query = "POST".equals(ex.getRequestMethod()) ? new String(ex.getRequestBody().readAllBytes(), "UTF-8") : null;
				byte[] body = null;
				String type = "text/html; charset=utf-8";
				if (path.startsWith("files/")) {
					body = store.files.get(path.substring("files/".length()));
					type = URLConnection.guessContentTypeFromName(path);
				} else {
					try {
						String html = html(path, query != null && query.startsWith("q=") ? URLDecoder.decode(query.substring(2), "UTF-8") : null);
						body = html == null ? null : html.getBytes("UTF-8");
					} catch (NumberFormatException e) {
					}
				}
				if (body == null) {
					ex.sendResponseHeaders(404, -1);
				} else {
					ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
					ex.sendResponseHeaders(200, body.length);
					ex.getResponseBody().write(body);
				}
				ex.close();
			}
		});
		http.start();
		new Thread("stand-in server") {
			@Override
			public void run() {
				try {
					while (true) {
						final Socket s = tcp.accept();
						sockets.add(s);
						new Thread("stand-in server " + s.getPort()) {
							@Override
							public void run() {
								serve(s);
							}
						}.start();
					}
				} catch (IOException e) {
					// stop() closed the server socket
				}
			}
		}.start();
	}

	/** 状态回到stubs/seed.json(测试之间; 已有的连接照用) */
	public void reset() throws IOException {
		store = new Store(store.web, new File("stubs/seed.json"));
	}

	public void stop() throws IOException {
		http.stop(0);
		tcp.close();
		for (Socket s : new ArrayList<Socket>(sockets)) {
			s.close();
		}
	}

	/** 一个连接上依次的调用, 直到客户端断开(连接池会复用连接) */
	private void serve(Socket s) {
		SocketBinaryClientChannel ch = new SocketBinaryClientChannel();
		ch.setCharset("UTF-8");
		ch.setEncryptKey(encryptKey);
		ch.setReadTimeout(-1);
		ch.connectionBind(new TcpConnection("client", s, null));
		try {
			while (true) {
				AJInData in = (AJInData) F.encoder().decode(ch.read());
				ch.write(F.encoder().encode(new StandInProcessor().call(in, null).waitResult(0)));
			}
		} catch (Exception e) {
			// the client closed the connection
		} finally {
			ch.close();
			try {
				s.close();
			} catch (IOException e) {
			}
			sockets.remove(s);
		}
	}

	/** 同步执行, 交给Store按处理器标识处理 */
	private class StandInProcessor extends SimpleProcessorAbstract {
		@Override
		protected AJOutData executeCall(AJInData indata, List<Processor> nexts, SimpleProcessorCallFuture future) {
			return store.call(indata);
		}

		@Override
		protected void executeCancel(SimpleProcessorCallFuture future) {
		}

		@Override
		public String[] supportClasses() {
			return anyClesses;
		}

		@Override
		public String[] returnClasses() {
			return anyClesses;
		}

		@Override
		public String explain() {
			return "替身服务器处理器";
		}
	}

	/** 网页: app/<页>.action与<页>.html为列表或详情, app/<页>/<i>/<j>.html为其中的条目; q为查询页的查询词 */
	String html(String path, String q) {
		String[] at = path.replaceFirst("^app/", "").replaceFirst("\\.(action|html)$", "").split("/");
		Store.Page p = store.seed.pages.get(at[0]);
		String href = store.web + "app/" + at[0];
		for (int i = 1; p != null && i < at.length; i++) {
			int n = Integer.parseInt(at[i]);
			p = p.items != null && n < p.items.size() ? p.items.get(n) : null;
			href += "/" + n;
		}
		if (p == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + p.title + "</title></head><body><h3>" + p.title + "</h3>");
		if (p.text != null) {
			sb.append("<p>" + p.text + "</p>");
		}
		if (p.tel != null) {
			sb.append("<p><a href=\"javascript:window.Android.callTel('" + p.tel + "')\">联系电话 " + p.tel + "</a></p>");
		}
		if (p.alarm) {
			sb.append("<p><button onclick=\"window.Android.callAppPolice()\">我要报警</button></p>");
		}
		if (p.clue != null) {
			sb.append("<p><button onclick=\"window.Android.callCollection('" + p.title + "', " + p.clue + ")\">提供线索</button></p>");
		}
		if (p.search != null) {
			sb.append("<form method=\"post\"><input name=\"q\" value=\"" + (q == null ? "" : q.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")) + "\"><button>查询</button></form>");
			if (q != null) {
				links(sb, store.seed.pages.get(p.search), store.web + "app/" + p.search, q);
			}
		}
		if (p.items != null) {
			links(sb, p, href, null);
		}
		return sb.append("</body></html>").toString();
	}

	/** 条目的链接; 查询时为标题或内容含q的末级条目 */
	private void links(StringBuilder sb, Store.Page p, String href, String q) {
		for (int i = 0; i < p.items.size(); i++) {
			Store.Page c = p.items.get(i);
			if (q != null && c.items != null) {
				links(sb, c, href + "/" + i, q);
			} else if (q == null || (c.title + c.text).contains(q)) {
				sb.append("<p><a href=\"" + href + "/" + i + ".html\">" + c.title + "</a></p>");
			}
		}
	}
}
