/*
 * Base for a chain of channels where each link passes open, close, bind and info down to the
 * channel below, and only the bottom link uses its own idle flag and connection. setNext also
 * registers this link as a read-available callback on the lower one, so calls flow downward while
 * events flow upward through eventCanRead.
 */
package com.aj.frame.net;

import java.util.HashSet;
import java.util.Set;

/**  二进制传输通道的组件化抽象基类。
 *   接入二进制Channel后，能立即具备组件化功能。 例如：通信性能监控功能。
 */
public abstract class TransportChannelAbstract implements TransportChannel, TransportChannelEventCallback {
    public static final String SIN_TS_CallTime = "传输统计.处理器调用累计耗时";
    public static final String SIN_TS_DownloadBytes = "传输统计.下行累计字节数";
    public static final String SIN_TS_UploadBytes = "传输统计.上行累计字节数";
	protected TransportChannel next;
	/**
	 * Consulted only when next is null; close on the bottom link resets it to true.
	 */
	protected boolean idled = true;// 空转状态：无后续通道时使用
	protected Set<TransportChannelEventCallback> eventCallbacks = new HashSet<TransportChannelEventCallback>();
	protected RawConnection connectionFordefaultChannelInfo=null; //用于解析默认连接描述信息的连接对象

	@Override
	public void setNext(TransportChannel channel) {
		// Keeps addEvent's return value, which for this base class is the lower channel itself.
		next = channel.addEvent(this);
	}
	
	@Override
	public boolean isIdle() {	    
		return (next != null) ? next.isIdle(): idled;
	}

	@Override
	public TransportChannel open() throws TransportChannelOpenException,
			TransportChannelTimeoutException {
		if (next != null)
			next.open();// 后续为空直接返回
		return this;
	}

	@Override
	public TransportChannel close() {
		if (next != null)
			next.close();
		else
			idled = true;
		return this;
	}

	@Override
	public TransportChannel	connectionBind(RawConnection rawConnnection) {
		if (next != null){
			next.connectionBind(rawConnnection);		
		}
		//仅保存，供info使用。
		connectionFordefaultChannelInfo = rawConnnection; 
		return this;
	}
	
	/**  触发读可用，通知所有已注册回调。通道已关闭时不通知。
	 */
	protected void eventCanRead() {
		if( ! isClosed() ){
			// Callbacks sit in a HashSet, so a callback added twice is notified once and
			// notification order is unspecified.
			for(TransportChannelEventCallback callback : eventCallbacks){
				callback.onCanRead(this);
			}//..for
		}//..if
	}
	
	@Override
	public TransportChannel addEvent(TransportChannelEventCallback callback) {
		if (callback != null) {
			eventCallbacks.add(callback);
		}
		return this;
	}

	/** 事件回调。读可用
	 * @see com.aj.frame.net.TransportChannelEventCallback#onCanRead(com.aj.frame.net.TransportChannel)
	 */
	@Override
	public void onCanRead(TransportChannel channel) {
	}

	@Override
	public String info() {
		String channelInfo; 
		TransportChannel next = this.next;
		if (next != null) {
			// Walks to the bottom of the chain; only the bottom link formats its bound connection
			// or falls back to its class name.
			channelInfo = next.info();//自底向上填充
		}else if(this.connectionFordefaultChannelInfo != null){
			TransportChannelInfo info = new TransportChannelInfo(connectionFordefaultChannelInfo);
			channelInfo = info.toString();
		}else{
			channelInfo = this.getClass().getSimpleName();
		}// .if
		
		
		return channelInfo;
	}

}
