/*
 * Channel monitor hooks: it logs at debug level before a channel opens and at warning level when a
 * channel raises an exception, naming the channel through info() and the exception by its simple
 * class name and message.
 */
package com.aj.frame.app;

import com.aj.frame.api.F;
import com.aj.frame.net.MonitorTransportChannelAbstract;
import com.aj.frame.net.TransportChannelOpenException;
import com.aj.frame.net.TransportChannelTimeoutException;

/**
 * 传输通道监控: 记录通道的打开和异常(字节数由SocketBinaryClientChannel统计).
 */
public class MySite4MonitorTransportChannel extends MonitorTransportChannelAbstract {

	public MySite4MonitorTransportChannel() {
		super();
	}

	@Override
	protected void channelOpenBefore() throws TransportChannelOpenException, TransportChannelTimeoutException {
		F.log().d("打开传输通道 " + info());
	}

	@Override
	protected void channelException(Exception e) {
		F.log().w(String.format("传输通道%s出现%s异常 - %s", info(), e.getClass().getSimpleName(), e.getMessage()));
	}
}
