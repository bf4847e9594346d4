/*
 * Channel that passes messages unchanged to a bound RawConnection: connectionBind stores the
 * connection, write and read use it, and close releases it.
 */
package com.aj.frame.net.impl.as.client;

import com.aj.frame.net.RawConnection;
import com.aj.frame.net.TransportChannel;
import com.aj.frame.net.TransportChannelAbstract;
import com.aj.frame.net.TransportChannelIoException;
import com.aj.frame.net.TransportChannelTimeoutException;

/**
 * 安卓服务传输通道: 报文原样(String)经AsiocConnector的连接收发.
 */
public class AsiocTransportChannel extends TransportChannelAbstract {
	private RawConnection connection;
	/**
	 * Used as the wait limit of every read().
	 */
	private long readTimeout = 30000;

	public AsiocTransportChannel() {
		super();
	}

	@Override
	public TransportChannel connectionBind(RawConnection connection) {
		super.connectionBind(connection);
		this.connection = connection;
		return this;
	}

	@Override
	public TransportChannel close() {
		RawConnection conn = connection;
		// The field is cleared before closing, so later write and read calls fail at once with the
		// not-open error and a second close() finds nothing to close.
		connection = null;
		if (conn != null) {
			conn.close(false);
		}
		return super.close();
	}

	@Override
	public boolean isClosed() {
		RawConnection conn = connection;
		// An unbound channel counts as closed.
		return conn == null || conn.isClosed();
	}

	@Override
	public TransportChannel write(String msg) throws TransportChannelIoException {
		RawConnection conn = connection;
		if (conn == null) {
			throw new TransportChannelIoException("传输通道尚未被打开或已经关闭.");
		}
		conn.write(msg);
		return this;
	}

	@Override
	public String read() throws TransportChannelIoException, TransportChannelTimeoutException {
		RawConnection conn = connection;
		if (conn == null) {
			throw new TransportChannelIoException("传输通道尚未被打开或已经关闭.");
		}
		// Casts the connection's result to String, so the bound connection must yield strings, not
		// byte arrays.
		return (String) conn.read(readTimeout);
	}
}
