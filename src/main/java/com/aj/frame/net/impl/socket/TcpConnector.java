/*
 * Builds a pool of blocking TCP connections to one server address. createConnectionPool creates
 * the factory, then the pool around it, and only then gives the factory its address, connect
 * timeout and pool, so each TcpConnection it makes is tied to that pool. newObject connects a new
 * Socket and maps failures to transport exceptions; destroyObject forces a close, and
 * checkFreeObject judges idleness from the latest read or write time.
 */
package com.aj.frame.net.impl.socket;

import com.aj.frame.api.F;
import com.aj.frame.api.util.DefaultObjectPool;
import com.aj.frame.api.util.ObjectPool;
import com.aj.frame.api.util.PoolObjectFactory;
import com.aj.frame.net.RawConnection;
import com.aj.frame.net.TransportChannelOpenException;
import com.aj.frame.net.TransportChannelTimeoutException;
import com.aj.frame.net.UrlSet;

import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class TcpConnector extends SocketConnectorAbstract{

	@Override
	protected ObjectPool<RawConnection> createConnectionPool(
			String address,int poolSize,long connectTimeout) {		
		TcpConnectionPoolObjectFactory factory=new TcpConnectionPoolObjectFactory();
		
		ObjectPool<RawConnection> pool=new DefaultObjectPool<RawConnection>(poolSize, factory);
		
		// The pool must exist before setPool, since every connection the factory builds is handed
		// this pool to return to.
		factory.setAddress(address)
					.setConnectTimeout(connectTimeout)
					.setPool(pool);
				
		return pool;
	}

	/**
	 * <p>
	 * 构造连接对象的工厂
	 * </p>
	 */
	protected class TcpConnectionPoolObjectFactory implements
			PoolObjectFactory<RawConnection> {

		/**
		 * <p>链接超时时间（毫秒）</p>
		 */
		private long connectTimeout;

		public long getConnectTimeout() {
			return connectTimeout;
		}

		public TcpConnectionPoolObjectFactory setConnectTimeout(long connectTimeout) {
			this.connectTimeout = connectTimeout;
			return this;
		}

		/**
		 * <p>地址，即服务端地址</p>
		 */
		private String address;
		
		

		public String getAddress() {
			return address;
		}

		public TcpConnectionPoolObjectFactory setAddress(String address) {
			this.address = address;
			return this;
		}

		/**
		 * <p>所属对象池</p>
		 */
		private ObjectPool<RawConnection> pool;
		
		public ObjectPool<RawConnection> getPool() {
			return pool;
		}

		public TcpConnectionPoolObjectFactory setPool(ObjectPool<RawConnection> pool) {
			this.pool = pool;
			return this;
		}

		public TcpConnectionPoolObjectFactory() {}


		@Override
		public RawConnection newObject() throws Exception {
			RawConnection connection;
			Socket socket = new Socket();

			try {
				// Socket.connect treats 0 as no limit and throws IllegalArgumentException for a
				// negative one, which reaches the generic branch below.
				socket.connect(UrlSet.toInetSocketAddress(address),
						(int) connectTimeout);
			} catch (MalformedURLException e) {
				F.log().d("\u5f02\u5e38 - \u8fde\u63a5\u76ee\u6807\u5730\u5740\uff1a"+address);
				throw new TransportChannelOpenException("\u7f51\u7edc\u8fde\u63a5\u9519\u8bef - \u9519\u8bef\u7684\u670d\u52a1\u7aef\u5730\u5740 - " + address);
			} catch (SocketTimeoutException e) {
				F.log().d("\u5f02\u5e38 - \u8fde\u63a5\u76ee\u6807\u5730\u5740\uff1a"+address);
				throw new TransportChannelTimeoutException("\u7f51\u7edc\u8fde\u63a5\u9519\u8bef - \u8fde\u63a5\u670d\u52a1\u7aef\u5730\u5740\u8d85\u65f6 - " + address);
			} catch (Exception e) {
				F.log().d("\u5f02\u5e38 - \u8fde\u63a5\u76ee\u6807\u5730\u5740\uff1a"+address);
				throw new TransportChannelOpenException(String.format("\u7f51\u7edc\u8fde\u63a5%s\u9519\u8bef - %s - %s",
						e.getClass().getSimpleName(), e.getMessage(), address));
			}
		
			connection = new TcpConnection(address, socket, pool);

			return connection;
		}

		@Override
		public PoolObjectFactory<RawConnection> destroyObject(RawConnection obj) {
			obj.close(true);
			
			return this;
		}

		@Override
		public boolean checkFreeObject(RawConnection obj) {			
			long lrt=obj.getLastReadTime();
			long lwt=obj.getLastWriteTime();
			
			// Idle time counts from the later of the two IO times.
			long lastIoTime = lrt > lwt ? lrt : lwt;

			// A negative idle timeout keeps every connection; e.g. with 60000 ms, last read 10 s
			// ago and last write 70 s ago gives 10000 < 60000, so it is kept.
			return getConnectionIdleTimeout()<0 || (System.currentTimeMillis() - lastIoTime) < getConnectionIdleTimeout();
		}
	}
}
