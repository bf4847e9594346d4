/*
 * Wraps the next channel in a chain so subclasses can observe its traffic. open, write and read
 * delegate to next, and each checked failure goes to channelException before being rethrown
 * unchanged. channelOpenBefore runs before the lower open, while channelWritten and channelReaded
 * run only after the lower call returns normally. Closed state and read-available events both come
 * from the lower channel.
 */
package com.aj.frame.net;

/*
 * 监控传输通道抽象。
 * 
 * 继承者可实现对传输通道记录以下监控信息
 *      open, close, isClosed,
 *         中断，中断时间，崩溃，崩溃时间，
 *         累计处理时间，累计上行字节数，累计下行字节数
 *      
 */
abstract public class MonitorTransportChannelAbstract extends
		TransportChannelAbstract {

	@Override
	public TransportChannel open() throws TransportChannelOpenException,
			TransportChannelTimeoutException {
		// Runs before the lower open, so an exception thrown here stops the open without ever
		// reaching channelException.
		channelOpenBefore();
		try {
			next.open();// 开启下一个通道
		} catch (TransportChannelOpenException e) {
			channelException(e);
			throw e;
		} catch (TransportChannelTimeoutException e) {
			channelException(e);
			throw e;
		}
		return this;
	}

	@Override
	public TransportChannel write(String reqMsg)
			throws TransportChannelOpenException,
			TransportChannelTimeoutException, TransportChannelIoException {

		try {
			next.write(reqMsg);

		} catch (TransportChannelOpenException e) {
			channelException(e);
			throw e;
		} catch (TransportChannelTimeoutException e) {
			channelException(e);
			throw e;
		} catch (TransportChannelIoException e) {
			channelException(e);
			throw e;
		}
		// Reached only when the lower write returned normally, so a counting hook never counts a
		// failed write.
		channelWritten(reqMsg);
		return this;
	}

	@Override
	public String read() throws TransportChannelOpenException,
			TransportChannelTimeoutException, TransportChannelIoException {
		String resMsg = null;
		try {
			resMsg = next.read();
		} catch (TransportChannelOpenException e) {
			channelException(e);
			throw e;
		} catch (TransportChannelTimeoutException e) {
			channelException(e);
			throw e;
		} catch (TransportChannelIoException e) {
			channelException(e);
			throw e;
		}
		channelReaded(resMsg);
		return resMsg;
	}

	@Override
	public boolean isClosed() {
	    return next.isClosed();
	}

	@Override
    public void onCanRead(TransportChannel channel){
        // Relays the lower channel's read-available event to callbacks registered on this link;
        // eventCanRead drops it once next reports closed.
        super.eventCanRead();
    }
    
	protected abstract void channelOpenBefore()
			throws TransportChannelOpenException,
			TransportChannelTimeoutException;

	protected void channelWritten(String reqMsg) {
	}
	protected void channelReaded(String resMsg) {
	}

	protected abstract void channelException(Exception e);
	
}
