/*
 * Checked exception for waits that exceed their time limit.
 */
package com.aj.frame.net;

/**
 * 传输通道等待超时.
 */
public class TransportChannelTimeoutException extends Exception {
	private static final long serialVersionUID = 1L;

	public TransportChannelTimeoutException(String message) {
		super(message);
	}
}
