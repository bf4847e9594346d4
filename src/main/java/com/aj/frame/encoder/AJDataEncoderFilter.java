/*
 * Hooks around encoding and decoding: the AJData before encoding, the string after encoding, the
 * string before decoding and the AJData after decoding.
 */
package com.aj.frame.encoder;

import com.aj.frame.beans.AJData;

/**
 * AJData编解码过滤器, 可以链式调用下一个过滤器.
 */
public interface AJDataEncoderFilter {

	/**
	 * @return this
	 */
	AJDataEncoderFilter setNext(AJDataEncoderFilter next);

	AJData beforEncode(AJData ajdata);

	String afterEncode(String string);

	String beforDecode(String string);

	AJData afterDecode(AJData ajdata);
}
