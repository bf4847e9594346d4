/*
 * Routes each processor id to one of four connectors and returns the channel wrapped in a
 * MySite4MonitorTransportChannel. The constructor reads addresses and the encryption key once from
 * CurrentApp's weburl properties, then builds two TCP pools (server and keyserver) and two
 * AsiocConnectors bound to the context and a service name. createChannel compares processorId with
 * fixed ids and AndroidProcessorFactory.ProcessorId.apnsetting; any id that matches none goes to
 * the general server pool with the configured key. getNext and setNext return null.
 */
package com.aj.frame.app;

import android.content.ContextWrapper;

import com.aj.frame.api.F;
import com.aj.frame.net.RawConnection;
import com.aj.frame.net.RawConnector;
import com.aj.frame.net.TransportChannel;
import com.aj.frame.net.TransportChannelFactory;
import com.aj.frame.net.TransportChannelIoException;
import com.aj.frame.net.TransportChannelOpenException;
import com.aj.frame.net.TransportChannelTimeoutException;
import com.aj.frame.net.impl.as.client.AsiocConnector;
import com.aj.frame.net.impl.as.client.AsiocTransportChannel;
import com.aj.frame.net.impl.socket.SocketBinaryClientChannel;
import com.aj.frame.net.impl.socket.TcpConnector;
import com.aj.frame.processor.AndroidProcessorFactory;

import java.util.Properties;

public class MySite4TransportChannelFactory implements TransportChannelFactory {
	
	private RawConnector netConnector = null;  //传输连接池
	private RawConnector keyConnector = null;  //传输连接池
	private RawConnector upConnector  = null;  //下载连接池
	private RawConnector asiocConnector 	  = null;  //asiocConnector连接池
	private String encryptKey = null;  //传输加密密钥(设置encryptkey)
	
	public MySite4TransportChannelFactory(ContextWrapper context) {
		// The context must be the CurrentApp instance; the properties are loaded once here and
		// shared by every connector set up below.
		Properties weburl = ((CurrentApp) context).loadProperties(); // 服务器地址(server, keyserver)与密钥(encryptkey)
		this.encryptKey = weburl.getProperty("encryptkey");
		
		
		//传输处理器
		this.netConnector = new TcpConnector();
		// General traffic pool: 10 connections to the server address, 2 connect retries.
		this.netConnector
		.setConnectionIdleTimeout(1000)
		.setConnectionPoolSize(10)
		.setConnectRetry(2)
		.setConnectTimeout(10000)
		.getUrls()
		.add(weburl.getProperty("server"));
		
		//规则配置处理器
		this.keyConnector = new TcpConnector();
		this.keyConnector
		.setConnectionIdleTimeout(1000)
				.setConnectionPoolSize(5).setConnectRetry(2).setConnectTimeout(10000).getUrls()
				.add(weburl.getProperty("keyserver"));
		
		//配置更新处理器
		this.upConnector = new AsiocConnector(context,
				"com.aj.frame.ps.cs");
		this.upConnector
		.setConnectionIdleTimeout(1000)
		.setConnectionPoolSize(3)
		.setConnectRetry(2)
		.setConnectTimeout(10000);
		
		// Only context and service name are given, so pool size, retries and timeouts keep the
		// AsiocConnector defaults.
		this.asiocConnector = new AsiocConnector(context, "com.aj.frame.AndroidServiceTransportServer");
	}

	@Override
	public TransportChannel createChannel(String processorId)
			throws TransportChannelOpenException, TransportChannelIoException, TransportChannelTimeoutException {

		TransportChannel transportChannel = null;
		// The constants are compared with equals on themselves, so a null processorId matches
		// nothing and goes to the general pool.
		final String GRXZ = "获取身份认证码";
		final String CXXB = "检查新版本";
		final String GXBB = "更新版本";
		
		boolean tag = false;
		RawConnection conn = null;
		
		// The identity-code processor uses the keyserver pool and sets its key inline, not
		// this.encryptKey.
		if(GRXZ.equals(processorId)){
            conn = keyConnector.connect();

			// 连接通道创建
            SocketBinaryClientChannel nsc = new SocketBinaryClientChannel();
			nsc.setCharset(F.getSettingsValue("charset"));
			nsc.setReadTimeout(180000);
			nsc.setEncryptKey("password");
			nsc.connectionBind(conn);
			transportChannel = nsc;
			
		}else 
			if(AndroidProcessorFactory.ProcessorId.apnsetting.equals(processorId) ){
			final RawConnection rc = asiocConnector.connect();
			transportChannel = new AsiocTransportChannel();
			transportChannel.connectionBind(rc);
			tag = false;
		}else
			if(CXXB.equals(processorId) || GXBB.equals(processorId)){
			final RawConnection rc = upConnector.connect();
			transportChannel = new AsiocTransportChannel();
			transportChannel.connectionBind(rc);
			tag = false;
		}else{
			// tag marks the fall-through case; the three branches above leave it false.
			tag = true;
		}
		
		// 其余处理器走普通传输通道
		if(tag){
			conn = netConnector.connect();
			SocketBinaryClientChannel nsc = new SocketBinaryClientChannel();
			nsc.setCharset(F.getSettingsValue("charset"));
			nsc.setReadTimeout(180000);
			nsc.setEncryptKey(this.encryptKey);
			nsc.connectionBind(conn);
			transportChannel = nsc;
		}
		MySite4MonitorTransportChannel mtc = null;
		// Only a channel that was actually built gets wrapped, with the real channel as the
		// monitor's next; otherwise null is returned.
		if (transportChannel != null) {
		    mtc = new MySite4MonitorTransportChannel();
		    mtc.setNext(transportChannel);
		}
		return mtc;
	}

	@Override
	public TransportChannelFactory getNext() {
		return null;
	}

	@Override
	public TransportChannelFactory setNext(TransportChannelFactory next) {
		return null;
	}

}
