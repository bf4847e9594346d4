/*
 * Checked exception for read and write failures, including malformed frames.
 */
package com.aj.frame.net;

/**
 * 传输通道读写数据错误(包括收到错误的数据帧).
 */
public class TransportChannelIoException extends Exception {
	private static final long serialVersionUID = 1L;

	public TransportChannelIoException(String message) {
		super(message);
	}
}
