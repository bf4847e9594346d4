package com.aj.frame.net;

/**
 * 连接方式的描述。同一种连接方式下是同质的。
 */
public interface RawConnector {

	/** 新连接
	 * @return
	 */
	RawConnection connect()throws
		TransportChannelOpenException, TransportChannelIoException,  TransportChannelTimeoutException;
	
	/** 连接 指定的 url
	 * @param url
	 * @return
	 */
	RawConnection connect(String url)throws
			TransportChannelOpenException, TransportChannelIoException,  TransportChannelTimeoutException;

	/**
	 * TransportChannelFactoryAbstract calls connect(url) when the processor id carries a non-empty
	 * server address, and connect() otherwise. The other getters and setters only describe
	 * settings; setters return a RawConnector so calls can be chained.
	 */
	long getConnectTimeout();

	/**
	 * @return the connectRetry
	 */
	int getConnectRetry();

	/**
	 * @return the connectionPoolSize
	 */
	int getConnectionPoolSize();

	/**
	 * @return the connectionIdleTimeout
	 */
	long getConnectionIdleTimeout();

	/**
	 * @return the url. 连接点集合。一般包括相同服务名的多个服务器地址。
	 */
	UrlSet getUrls();

	/** 设置connectTimeout
	 * @param connectTimeout the connectTimeout to set
	 */
	RawConnector setConnectTimeout(long connectTimeout);

	/** 设置connectRetry
	 * @param connectRetry
	 */
	RawConnector setConnectRetry(int connectRetry);

	/** 默认连接池容量
	 * @param connectionPoolSize
	 */
	RawConnector setConnectionPoolSize(int connectionPoolSize);

	/** 空连接超时时间
	 * @param connectionIdleTimeout
	 */
	RawConnector setConnectionIdleTimeout(long connectionIdleTimeout);


	/** 地址集合
	 * @param url the url to set
	 */
	RawConnector setUrls(UrlSet url);

}
