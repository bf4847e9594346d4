/*
 * Defers the TCP connect: the constructor starts a non-blocking SocketChannel connect registered
 * with a Selector, and the first read, write or getLocalUrl finishes it in checkSocket. Once
 * connected, the channel is made blocking and its socket is stored, so the inherited TcpConnection
 * methods do the IO. selectState and selectWait let one thread finish the connect while others
 * wait; closeSync orders close against reconnects. Failed attempts retry up to connectRetry times,
 * each with a new selector, channel and time budget.
 */
package com.aj.frame.net.impl.socket;

import com.aj.frame.api.F;
import com.aj.frame.api.util.ObjectPool;
import com.aj.frame.net.RawConnection;
import com.aj.frame.net.TransportChannelIoException;
import com.aj.frame.net.TransportChannelTimeoutException;
import com.aj.frame.net.UrlSet;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class TcpNioConnection extends TcpConnection {

	/**
	 * <p>
	 * select链接
	 * </p>
	 */
	private SocketChannel channel;

	/**
	 * <p>
	 * select对象
	 * </p>
	 */
	private Selector selector;

	/**
	 * <p>
	 * 链接超时时间（毫秒）
	 * </p>
	 */
	private long connectTimeout;

	/**
	 * <p>
	 * 链接时间（毫秒）
	 * </p>
	 */
	private long connectTime;

	/**
	 * <p>
	 * 单链接最大尝试连接次数，-1表示无限
	 * </p>
	 */
	private int connectRetry;

	/**
	 * <p>
	 * 已经尝试过连接次数
	 * </p>
	 */
	private int connectRetryCount;

	/**
	 * <p>
	 * 阻塞判断队列
	 * </p>
	 */
	private final Object selectWait = new Object();
	
	/**
	 * <p>
	 * 连接状态
	 * 0 - 未初始化
	 * 1 - 初始化中
	 * 2 - 初始化完毕
	 * </p>
	 */
	private int selectState;
	
	/**
	 * Held by close and by the reconnect step of checkSocket, so a close cannot interleave with
	 * clear and connect.
	 */
	private final Object closeSync = new Object();
	
	
	public TcpNioConnection(String url, ObjectPool<RawConnection> pool,
			long connectTimeout,int connectRetry) 
					throws IOException {
		this.remoteUrl = url;
		// Stays empty until checkSocket stores the connected socket.
		localUrl="";
		
		this.selectState=0;
		this.pool = pool;
		this.connectRetry=connectRetry;
		
		this.connectTimeout=connectTimeout;
		this.connectRetryCount=0;

		connect();
	}
	
	private void connect() throws IOException{
		SocketChannel channel;
		InetSocketAddress socketAddress = UrlSet
				.toInetSocketAddress(remoteUrl);

		Selector selector=Selector.open();
		channel = null;

		try {
			// A past closeTime makes isClosed true while the attempt is being set up; it becomes
			// -1 only once the connect has started.
			this.closeTime=System.currentTimeMillis()-1;
			channel = SocketChannel.open();

			channel.configureBlocking(false);
			channel.register(selector, SelectionKey.OP_CONNECT);
			// A non-blocking connect usually returns before the handshake ends; checkSocket waits
			// for OP_CONNECT on the selector.
			channel.connect(socketAddress);

			connectTime = System.currentTimeMillis();
			// Both IO times start at the connect, so idle checks count from the last attempt.
			lastReadTime = connectTime;
			lastWriteTime = connectTime;
			
			this.closeTime=-1;
									
			this.selector=selector;
			this.channel = channel;
		} catch (IOException e) {
			if (selector!=null){
				try{selector.close();}catch(Exception ignore){}
			}
			
			if (channel!=null){
				try{channel.close();}catch(Exception ignore){}				
			}
			
			throw e;
		}
	}

	private void checkSocket() throws IOException {
		// Once a socket is stored, this whole method does nothing.
		if (socket == null) {
			synchronized (selectWait) {
				if (selectState==1){
					// Another thread is mid-connect: wait for its notify, then return; if it
					// failed, socket is still null and the inherited read or write fails.
					try {selectWait.wait(Long.MAX_VALUE);} catch (InterruptedException ignored) {}
					return;
				}else if (selectState!=0){
					return;
				}else{
					selectState=1;
				}
			}

			try{
				while (!isClosed()) {
					Selector selector = this.selector;
					SocketChannel channel = this.channel;
	
					if (selector == null || channel == null) {
						continue;
					}
	
					// Remaining budget, e.g. a 5000 ms timeout with 1200 ms elapsed gives
					// select(3800). A spent budget only polls, since select(0) would wait without
					// limit; a connectTimeout of 0 still waits without limit.
					long timeout = this.connectTimeout
							- (System.currentTimeMillis() - connectTime);
	
					if (timeout < 1) {
						timeout = 0;
					}
	
					// Only one channel is registered, so one ready key means the connect can be
					// finished.
					int keys = timeout == 0 && this.connectTimeout > 0 ? selector.selectNow() : selector.select(timeout);
	
					if (keys == 1) {
						try {
							channel.finishConnect();
			
							// The selector is closed first because a channel still registered with
							// an open selector cannot be switched to blocking mode.
							selector.close();
			
							channel.configureBlocking(true);
							Socket socket = channel.socket();
			
							InetAddress addr = socket.getLocalAddress();
							if (addr != null) {
								this.localUrl = addr.toString().substring(1);
							}
							
							this.socket=socket;
							break;
						} catch (IOException ignored) {}
					} 
			
					// A negative limit retries without end; e.g. connectRetry 2 gives three
					// attempts: counts 0 and 1 pass, 2 stops.
					if (connectRetry < 0 || connectRetryCount < connectRetry) {
						connectRetryCount++;
						synchronized(closeSync){

							// Checked under closeSync, so a close from another thread cannot free
							// the channel while it is being replaced.
							if (!isClosed()) {
								clear();
								
								connect();
								
								continue;
							}
						}
					}
		
					break;
				}
			}finally{
				// Any exit without a socket, by giving up, closing or an exception, forces a
				// close; state 2 then wakes the waiting threads.
				if (socket == null) {
					close(true);
				}
				
				synchronized (selectWait) {
					selectState=2;
					selectWait.notifyAll();
				}
			}
		}
	}
	
	@Override
	public RawConnection close(boolean forcedClose) {
		// A plain close during a pending connect is made forced, so the half-open channel and
		// selector are released.
		if (!forcedClose){
			synchronized (selectWait) {
				if (selectState==1){
					forcedClose=true;
				}
			}			
		}
		
		synchronized (closeSync) {
			if (forcedClose){
				clear();				
			}			
			
			super.close(forcedClose);	
		}
		
		return this;
	}
	
	/**
	 * <p>清理链接通道信息</p>
	 * <p>在链接对象未正确打开或链接出错时，需要清理链接通道信息</p>
	 */
	private void clear(){
		Selector selector = this.selector;
		SocketChannel channel = this.channel;
		
		if (selector!=null){
			try{selector.close();}catch(IOException ignore){}
			this.selector=null;
		}
		
		if (channel!=null){
			try{channel.close();}catch(IOException ignore){}
			this.channel=null;
		}
	}

	@Override
	public Object read(long timeout) 
			throws TransportChannelIoException, 
				TransportChannelTimeoutException {
		
		try {
			// Finishes the pending connect first; a failed reconnect reaches the caller as an IO
			// exception.
			checkSocket();
		} catch (IOException e) {
			throw new TransportChannelIoException("\u7f51\u7edcIO\u9519\u8bef - " + e.getMessage());
		}

		return super.read(timeout);
	}
	
	@Override
	public RawConnection write(Object data) throws TransportChannelIoException {
		try {
			checkSocket();
		} catch (IOException e) {
			throw new TransportChannelIoException("\u7f51\u7edcIO\u9519\u8bef - " + e.getMessage());
		}

		return super.write(data);
	}
	
	@Override
	public String getLocalUrl() {			
		try{
			// Errors are only logged here, so localUrl may still be empty when returned.
			checkSocket();
		} catch (IOException e) {
			F.log().e("\u7f51\u7edcIO\u9519\u8bef - " + e.getMessage(),e);
		}

		return super.getLocalUrl();		
	}

}
