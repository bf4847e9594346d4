/*
 * Opens debug transport channels over TCP: the constructor reads the keyserver address and the
 * encryption key from CurrentApp's weburl properties, and each createChannel call takes a pooled
 * connection and wraps it in a configured SocketBinaryClientChannel. The context passed in must be
 * the CurrentApp instance, because both reads cast it. getNext and setNext both return null, so
 * this factory links to no other factory.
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
import com.aj.frame.net.impl.socket.SocketBinaryClientChannel;
import com.aj.frame.net.impl.socket.TcpConnector;

public class GgplDebugTransportChannelFactory implements TransportChannelFactory {
	
	private RawConnector netConnector = null;
	private String encryptKey = null;
	
	public GgplDebugTransportChannelFactory(ContextWrapper context) {
		
		this.netConnector = new TcpConnector();
		// This is a single TCP pool of 5 connections, with 2 connect retries. The context argument
		// gives the address (keyserver in res/raw/weburl) and the encrypt key (encryptkey).
		this.netConnector
		.setConnectionIdleTimeout(1000)
		.setConnectionPoolSize(5)
		.setConnectRetry(2)
		.setConnectTimeout(10000)
		.getUrls()
		.add(((CurrentApp) context).loadProperties().getProperty("keyserver"));
		// loadProperties runs a second time here, re-reading the raw resource rather than reusing
		// the one loaded above.
		this.encryptKey = ((CurrentApp) context).loadProperties().getProperty("encryptkey");
	}

	@Override
	public TransportChannel createChannel(String processorId)
		throws TransportChannelOpenException, TransportChannelIoException,
			   TransportChannelTimeoutException {
		// Takes a connection from the pool; the declared open, I/O or timeout exceptions propagate
		// to the caller, and no channel is built.
		RawConnection conn = this.netConnector.connect();
		SocketBinaryClientChannel nsc = new SocketBinaryClientChannel();
		// The charset comes from the framework settings, so F must already be initialized before
		// any channel is created.
		nsc.setCharset(F.getSettingsValue("charset"));
		nsc.setReadTimeout(180000);
		nsc.setEncryptKey(this.encryptKey);
		nsc.setZipLimit(1024);
		// Binding comes last, after charset, read timeout, key and zip limit are set on the
		// channel.
		nsc.connectionBind(conn);
		return nsc;
	}

	@Override
	public TransportChannelFactory getNext() {
		return null;
	}

	@Override
	public TransportChannelFactory setNext(TransportChannelFactory next) {
		// The argument is discarded and null is returned, so a chain cannot be formed through this
		// factory.
		return null;
	}
	
}
