/*
 * Wraps an already connected blocking Socket as a pooled raw connection that reads and writes byte
 * arrays. close records closeTime once, can close the socket, and hands the object back to its
 * owning pool. isClosed depends only on closeTime, so reopen clears it and drains leftover input
 * before the connection is reused. read and write check the closed state first, then use the
 * socket streams, and force a close on IO errors.
 */
package com.aj.frame.net.impl.socket;

import com.aj.frame.api.util.ObjectPool;
import com.aj.frame.net.RawConnection;
import com.aj.frame.net.RawConnectionAbstract;
import com.aj.frame.net.TransportChannelIoException;
import com.aj.frame.net.TransportChannelOpenException;
import com.aj.frame.net.TransportChannelTimeoutException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class TcpConnection extends RawConnectionAbstract{

	/**
	 * <p>
	 * 底层连接对象的Socket
	 * </p>
	 */
	protected Socket socket;

	/**
	 * <p>
	 * 缓冲区
	 * </p>
	 */
	private byte[] readBuffer = new byte[4096];

	/**
	 * <p>
	 * 所属对象池
	 * </p>
	 */
	protected ObjectPool<RawConnection> pool;

	/**
	 * <p>
	 * 构造函数
	 * </p>
	 */
	protected TcpConnection() {}

	public TcpConnection(String url, Socket socket,
			ObjectPool<RawConnection> pool) {
		this.remoteUrl = url;

		InetAddress addr = socket.getLocalAddress();
		if (addr != null) {
			this.localUrl = addr.toString().substring(1);
		}

		this.socket = socket;

		this.pool = pool;
	}

	@Override
	public RawConnection close(boolean forcedClose) {
		// Only the first close records a time; later calls keep it, since a negative closeTime is
		// what marks the connection as open.
		if (closeTime < 0) {
			closeTime = System.currentTimeMillis();
		}

		// A non-forced close leaves the socket open, so the pooled object can be reopened and
		// reused.
		if (forcedClose) {
			Socket socket = this.socket;
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException ignored) {}
				this.socket = null;
			}

		}

		if (this.pool != null) {
			// The field is nulled while freeObject runs, so a close reached again from inside it,
			// e.g. via destroyObject calling close(true), skips this block; it is restored so
			// later closes still reach the pool.
			ObjectPool<RawConnection> pool = this.pool;
			this.pool = null;
			if (pool != null) {
				// The flag is true when the pool size is 0 or the close is forced; e.g.
				// close(false) on a pool of size 4 passes false.
				pool.freeObject(this, pool.getPoolSize() == 0 || forcedClose);
			}

			this.pool = pool;
		}

		return this;
	}

	@Override
	public boolean isClosed() {
		return closeTime >= 0;
	}
	
	@Override
	public Object read(long timeout) 
			throws TransportChannelIoException, 
					TransportChannelTimeoutException{
		if (isClosed()) {
			close(false);
			throw new TransportChannelIoException("\u5e95\u5c42\u94fe\u63a5\u5bf9\u8c61\u5df2\u7ecf\u5173\u95ed");
		}

		Socket socket = this.socket;
		// Not marked closed but the socket is gone or closed: force a close so state and socket
		// agree, then fail.
		if (socket == null || socket.isClosed()) {
			close(true);
			throw new TransportChannelIoException("\u5e95\u5c42\u94fe\u63a5\u5bf9\u8c61\u5df2\u7ecf\u5173\u95ed");
		}

		byte[] data = null;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int dataBytes = 0;

		try {
			// 负数表示不限时（Socket超时0即无限等待）
			int timeoutMillis=(int)(timeout<0?0:Math.min(timeout, Integer.MAX_VALUE));
			// Clamped to int, e.g. 3000000000 ms becomes 2147483647; the limit applies to each
			// single read, not to the whole loop.
			try {
				socket.setSoTimeout(timeoutMillis);
				int readed;
				// Keeps reading until the peer closes (-1) or a read times out, so a reply ends
				// when the peer goes quiet for timeoutMillis.
				do {
					readed = socket.getInputStream().read(readBuffer);
					if (readed <= 0) {
						break;
					}
					buffer.write(readBuffer, 0, readed);
					dataBytes += readed;
				} while (true);
				// End of stream closes the socket, but bytes received before it are still
				// returned; only an empty read fails.
				if (readed < 0) {
					close(true);

					if (dataBytes < 1) {
						throw new TransportChannelIoException("\u7f51\u7edc\u94fe\u63a5\u4e2d\u9014\u65ad\u5f00");
					}
				}
			} catch (SocketException e) {
				close(true);
				throw new TransportChannelIoException("\u7f51\u7edcIO\u9519\u8bef - " + e.getMessage());
			} catch (SocketTimeoutException e) {
				// A timeout after data ends the message normally; with no data it raises a timeout
				// and leaves the connection open.
				if (dataBytes < 1) {
					throw new TransportChannelTimeoutException("\u7f51\u7edcIO\u9519\u8bef - " + e.getMessage());
				}
			} catch (IOException e) {
				close(true);
				throw new TransportChannelIoException("\u7f51\u7edcIO\u9519\u8bef - " + e.getMessage());
			} catch (Exception e) {
				close(true);
				throw new TransportChannelIoException(String.format("\u7f51\u7edc%s\u5f02\u5e38 - %s",e.getClass().getSimpleName(), e.getMessage()));
			}
		} finally {
			// Runs on every exit; lastReadTime moves only when some bytes arrived.
			if (dataBytes > 0) {
				data = buffer.toByteArray();
				lastReadTime = System.currentTimeMillis();
			}

			try {
				buffer.close();
			} catch (IOException e) {}
		}

		return data;
	}

	@Override
	public RawConnection write(Object data) throws TransportChannelIoException {
		if (isClosed()) {
			close(false);
			throw new TransportChannelIoException("\u5e95\u5c42\u94fe\u63a5\u5bf9\u8c61\u5df2\u7ecf\u5173\u95ed");
		}
		
		Socket socket = this.socket;
		if (socket == null || socket.isClosed()) {
			close(true);
			throw new TransportChannelIoException("\u5e95\u5c42\u94fe\u63a5\u5bf9\u8c61\u5df2\u7ecf\u5173\u95ed");
		}

		try {
			OutputStream os = socket.getOutputStream();
			// data must be a byte array; any other type fails the cast before anything is sent.
			os.write((byte[]) data);
			os.flush();

			lastWriteTime = System.currentTimeMillis();
		} catch (IOException e) {
			close(true);
			throw new TransportChannelIoException("\u7f51\u7edcIO\u9519\u8bef - " + e.getMessage());
		}
		
		return this;
	}

	@Override
	public RawConnection reopen() throws TransportChannelOpenException {
		// Marks the connection open and clears both IO times; any failure below closes it again.
		closeTime = -1;

		lastReadTime = -1;
		lastWriteTime = -1;

		Socket socket = this.socket;
		if (socket == null || !socket.isConnected()) {
			close(true);
			throw new TransportChannelOpenException(
					"\u6253\u5f00\u4f20\u8f93\u901a\u9053\u9519\u8bef\uff1a\u5e95\u5c42\u94fe\u63a5\u5bf9\u8c61\u5df2\u7ecf\u5173\u95ed");
		}

		try {
			// A 1 ms timeout drains bytes left over from earlier use; the loop ends when a read
			// times out, meaning nothing is left.
			socket.setSoTimeout(1);
			int readed;
			do {
				readed = socket.getInputStream().read(readBuffer);
			} while (readed > 0);
			// -1 means the peer has closed, so the pooled connection cannot be reused.
			if (readed < 0) {
				close(true);
				throw new TransportChannelOpenException("\u7f51\u7edc\u94fe\u63a5\u5df2\u7ecf\u88ab\u8fdc\u7aef\u65ad\u5f00");
			}
		} catch (SocketException e) {
			close(true);
			throw new TransportChannelOpenException("\u7f51\u7edcIO\u9519\u8bef - " + e.getMessage());
		} catch (SocketTimeoutException ignored) {
			// 超时表示已没有残留数据，链接可用
		} catch (IOException e) {
			close(true);
			throw new TransportChannelOpenException("\u7f51\u7edcIO\u9519\u8bef - " + e.getMessage());
		} catch (Exception e) {
			close(true);
			throw new TransportChannelOpenException(String.format("\u7f51\u7edc%s\u5f02\u5e38 - %s",
					e.getClass().getSimpleName(), e.getMessage()));
		}
		
		return this;
	}

	@Override
	public String getProtocol() {
		return "TCP";
	}

}
