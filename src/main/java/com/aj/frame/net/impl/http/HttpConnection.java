/*
 * Wraps one HttpURLConnection for a single exchange. write() sends the request body, and read()
 * fetches the status and body and then closes the connection whatever the outcome. reopen() is
 * refused. close() acts only once, guarded by closeTime, and an I/O failure during write also
 * closes.
 */
package com.aj.frame.net.impl.http;

import com.aj.frame.net.RawConnection;
import com.aj.frame.net.RawConnectionAbstract;
import com.aj.frame.net.TransportChannelIoException;
import com.aj.frame.net.TransportChannelOpenException;
import com.aj.frame.net.TransportChannelTimeoutException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * HTTP连接: 一次请求和一次应答.<br/>
 * write写出请求体(byte[]), read读取完整的应答体(byte[]); 应答读完后连接即关闭, 不能reopen.
 */
public class HttpConnection extends RawConnectionAbstract {
	private HttpURLConnection connection;

	public HttpConnection(URL url, HttpURLConnection connection) {
		this.remoteUrl = url.toString();
		this.connection = connection;
	}

	@Override
	public boolean isClosed() {
		// Open only while closeTime is negative; close() sets it to the current time.
		return closeTime >= 0;
	}

	@Override
	public RawConnection reopen() throws TransportChannelOpenException {
		throw new TransportChannelOpenException("HTTP连接不能重新打开.");
	}

	@Override
	public RawConnection close(boolean ignoreThrow) {
		if (closeTime < 0) {
			closeTime = System.currentTimeMillis();
			connection.disconnect();
		}
		return this;
	}

	@Override
	public RawConnection write(Object data) throws TransportChannelIoException {
		if (isClosed()) {
			throw new TransportChannelIoException("底层链接对象已经关闭");
		}
		try {
			OutputStream os = connection.getOutputStream();
			os.write((byte[]) data);
			os.flush();
			lastWriteTime = System.currentTimeMillis();
		} catch (IOException e) {
			// Disconnects before reporting, so the failed connection cannot be used again.
			close(true);
			throw new TransportChannelIoException("网络IO错误 - " + e.getMessage());
		}
		return this;
	}

	@Override
	public Object read(long maxWaitTime) throws TransportChannelIoException, TransportChannelTimeoutException {
		if (isClosed()) {
			throw new TransportChannelIoException("底层链接对象已经关闭");
		}
		try {
			// HttpURLConnection takes an int in which 0 means no limit. A negative wait maps to 0,
			// 5000 stays 5000, and values beyond Integer.MAX_VALUE are capped.
			connection.setReadTimeout((int) (maxWaitTime < 0 ? 0 : Math.min(maxWaitTime, Integer.MAX_VALUE)));
			// Sends the request if needed and waits for the status; a status of 400 or above, e.g.
			// 404, becomes an I/O error.
			int status = connection.getResponseCode();
			if (status >= 400) {
				throw new TransportChannelIoException("HTTP错误 - " + status);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int r;
			while ((r = in.read(buf)) > 0) {
				bos.write(buf, 0, r);
			}
			in.close();
			lastReadTime = System.currentTimeMillis();
			return bos.toByteArray();
		} catch (SocketTimeoutException e) {
			throw new TransportChannelTimeoutException("网络IO错误 - " + e.getMessage());
		} catch (IOException e) {
			throw new TransportChannelIoException("网络IO错误 - " + e.getMessage());
		} finally {
			// Runs on success and failure alike, so each connection serves at most one read.
			close(true);
		}
	}

	@Override
	public String getProtocol() {
		return "HTTP";
	}
}
