/*
 * Stores the RawConnector settings: connect timeout, retry count, pool size, idle timeout and URL
 * set. Its setters return this for chaining, and connect() is left to subclasses. Nothing is
 * validated, and until set the numbers are 0 and urls is null.
 */
package com.aj.frame.net;

/**
 * 连接器基类.<br/>
 * 保存连接超时、重试次数、连接池容量、空闲超时和地址集合; connect由子类实现.
 */
public abstract class RawConnectorAbstract implements RawConnector {
	protected long connectTimeout;
	protected int connectRetry;
	protected int connectionPoolSize;
	protected long connectionIdleTimeout;
	/**
	 * Subclasses may assign this directly; AsiocConnector puts an empty UrlSet here in its
	 * constructor.
	 */
	protected UrlSet urls;

	@Override
	public long getConnectTimeout() {
		return connectTimeout;
	}

	@Override
	public int getConnectRetry() {
		return connectRetry;
	}

	@Override
	public int getConnectionPoolSize() {
		return connectionPoolSize;
	}

	@Override
	public long getConnectionIdleTimeout() {
		return connectionIdleTimeout;
	}

	@Override
	public UrlSet getUrls() {
		return urls;
	}

	@Override
	public RawConnector setConnectTimeout(long connectTimeout) {
		this.connectTimeout = connectTimeout;
		return this;
	}

	@Override
	public RawConnector setConnectRetry(int connectRetry) {
		this.connectRetry = connectRetry;
		return this;
	}

	@Override
	public RawConnector setConnectionPoolSize(int connectionPoolSize) {
		this.connectionPoolSize = connectionPoolSize;
		return this;
	}

	@Override
	public RawConnector setConnectionIdleTimeout(long connectionIdleTimeout) {
		this.connectionIdleTimeout = connectionIdleTimeout;
		return this;
	}

	@Override
	public RawConnector setUrls(UrlSet urls) {
		this.urls = urls;
		return this;
	}
}
