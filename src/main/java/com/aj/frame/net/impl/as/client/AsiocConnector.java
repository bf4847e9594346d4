/*
 * Connector for a local Android service named by an action string. Both connect forms end in a
 * TransportChannelOpenException whose message names the action and the context's package, so no
 * connection is ever returned.
 */
package com.aj.frame.net.impl.as.client;

import android.content.ContextWrapper;

import com.aj.frame.net.RawConnection;
import com.aj.frame.net.RawConnectorAbstract;
import com.aj.frame.net.TransportChannelOpenException;
import com.aj.frame.net.UrlSet;

/**
 * 安卓服务(Android Service)传输连接器.<br/>
 * 通过action指定的本机服务传输数据; 本应用不包含这样的服务端, 因此connect总是抛出TransportChannelOpenException
 * (调用方得到-2003网络连接错误). 构造时不做任何连接操作.
 */
public class AsiocConnector extends RawConnectorAbstract {
	private ContextWrapper context;
	private String action;

	public AsiocConnector(ContextWrapper context, String action) {
		this.context = context;
		this.action = action;
		// Gives getUrls() an empty set instead of null.
		urls = new UrlSet();
	}

	@Override
	public RawConnection connect() throws TransportChannelOpenException {
		// Delegates with the action fixed at construction.
		return connect(action);
	}

	@Override
	public RawConnection connect(String action) throws TransportChannelOpenException {
		throw new TransportChannelOpenException(String.format("网络连接错误：没有可用的安卓服务'%s'(%s).", action,
				context == null ? "" : context.getPackageName()));
	}
}
