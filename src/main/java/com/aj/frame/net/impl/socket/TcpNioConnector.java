/*
 * Same role as TcpConnector, but the pool holds TcpNioConnection objects whose connect finishes on
 * first use. createConnectionPool wires the factory with the address, connect timeout, the
 * connector's retry limit and the pool. newObject only starts the connect, so a new connection can
 * still fail on its first read or write. Construction failures are mapped to transport exceptions
 * by type; destroyObject and checkFreeObject work as in the blocking connector.
 */
package com.aj.frame.net.impl.socket;

import com.aj.frame.api.util.DefaultObjectPool;
import com.aj.frame.api.util.ObjectPool;
import com.aj.frame.api.util.PoolObjectFactory;
import com.aj.frame.net.RawConnection;
import com.aj.frame.net.TransportChannelOpenException;
import com.aj.frame.net.TransportChannelTimeoutException;

import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public class TcpNioConnector extends SocketConnectorAbstract{

	@Override
	protected ObjectPool<RawConnection> createConnectionPool(
			String address,int poolSize,long connectTimeout) {		
		TcpNioConnectionPoolObjectFactory factory=new TcpNioConnectionPoolObjectFactory();
		
		ObjectPool<RawConnection> pool=new DefaultObjectPool<RawConnection>(poolSize, factory);
		
		factory.setAddress(address)
					.setConnectTimeout(connectTimeout)
					.setConnectRetry(getConnectRetry())
					.setPool(pool);
				
		return pool;
	}
	
	protected class TcpNioConnectionPoolObjectFactory implements
			PoolObjectFactory<RawConnection> {

		/**
		 * <p>链接超时时间（毫秒）</p>
		 */
		private long connectTimeout;
		
		/**
		 * <p>链接重试次数（负数表示无限重试）</p>
		 */
		private int connectRetry;

		public int getConnectRetry() {
			return connectRetry;
		}

		public TcpNioConnectionPoolObjectFactory setConnectRetry(int connectRetry) {
			this.connectRetry = connectRetry;
			return this;
		}

		public long getConnectTimeout() {
			return connectTimeout;
		}

		public TcpNioConnectionPoolObjectFactory setConnectTimeout(long connectTimeout) {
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

		public TcpNioConnectionPoolObjectFactory setAddress(String address) {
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

		public TcpNioConnectionPoolObjectFactory setPool(ObjectPool<RawConnection> pool) {
			this.pool = pool;
			return this;
		}

		public TcpNioConnectionPoolObjectFactory() {}
		
		@Override
		public RawConnection newObject() throws Exception {
			try{
				// Failures caught here come only from starting the connect, not from finishing it.
				RawConnection connection = new TcpNioConnection(
					address,
					pool,
					connectTimeout,
					connectRetry);
				
				return connection;
			}catch(MalformedURLException e){
				throw new TransportChannelOpenException("\u7f51\u7edc\u8fde\u63a5\u9519\u8bef - \u9519\u8bef\u7684\u670d\u52a1\u7aef\u5730\u5740 - " + address);
			} catch (SocketTimeoutException e) {
				throw new TransportChannelTimeoutException("\u7f51\u7edc\u8fde\u63a5\u9519\u8bef - \u8fde\u63a5\u670d\u52a1\u7aef\u5730\u5740\u8d85\u65f6 - " + address);
			} catch (Exception e) {
				throw new TransportChannelOpenException(String.format("\u7f51\u7edc\u8fde\u63a5%s\u9519\u8bef - %s - %s",
						e.getClass().getSimpleName(), e.getMessage(), address));
			}
		}

		@Override
		public PoolObjectFactory<RawConnection> destroyObject(RawConnection obj) {
			// A forced close releases any pending channel and selector as well as the socket.
			obj.close(true);
			
			return this;
		}

		@Override
		public boolean checkFreeObject(RawConnection obj) {			
			long lrt=obj.getLastReadTime();
			long lwt=obj.getLastWriteTime();
			
			// New connections set both IO times at connect, so a connection never used counts as
			// idle from its last connect attempt.
			long lastIoTime = lrt > lwt ? lrt : lwt;

			return getConnectionIdleTimeout()<0 || (System.currentTimeMillis() - lastIoTime) < getConnectionIdleTimeout();
		}
	}
}
