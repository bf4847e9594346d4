/*
 * Checked exception raised when a channel cannot be opened, with or without a message.
 */
package com.aj.frame.net;

/**
 * 打开传输通道失败.
 */
public class TransportChannelOpenException extends Exception {
	private static final long serialVersionUID = 1L;

	public TransportChannelOpenException() {
		super();
	}

	public TransportChannelOpenException(String message) {
		super(message);
	}
}
