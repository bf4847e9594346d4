/*
 * Exercises the framing in BinaryChannelAbstract through a SocketBinaryClientChannel that is never
 * connected. stringToPackBytes packs one message into one frame, zipping it when it is long and
 * enciphering it with the key. bytes2ReadBufferAndCheck adds incoming bytes to a read buffer and
 * returns one whole message, or null while no frame is complete. A wrong key, altered bytes or a
 * bad header raises TransportChannelIoException.
 */
package com.aj.frame.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.aj.frame.net.impl.socket.SocketBinaryClientChannel;

import java.util.Arrays;

import org.junit.Test;

/**
 * 数据帧: 一个报文一帧, 压缩和加密后仍能从任意切分的字节流中逐个取出.
 */
public class BinaryChannelAbstractTest {

	/**
	 * The 64-byte zip limit lies between the sizes of SHORT and LONG, so the two messages take
	 * different packing paths.
	 */
	private static BinaryChannelAbstract channel(String key) {
		BinaryChannelAbstract ch = new SocketBinaryClientChannel();
		ch.setCharset("UTF-8");
		ch.setEncryptKey(key);
		ch.setZipLimit(64);
		return ch;
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	private static byte[] part(byte[] b, int from, int to) {
		return Arrays.copyOfRange(b, from, to);
	}

	/**
	 * Forty copies of the same text, so zipping shrinks it to well under a quarter of its UTF-8
	 * size.
	 */
	private static final String LONG = new String(new char[40]).replace("\0", "报警信息{\"textInfo\":\"路口\"}");
	private static final String SHORT = "com.aj.frame.beans.CallTag{]{\"tpid\":\"登录\"}";

	@Test
	public void messagesSplitAndJoinedAcrossReadsComeOutOneAtATime() throws Exception {
		BinaryChannelAbstract sender = channel("password");
		byte[] f1 = sender.stringToPackBytes(LONG);
		byte[] f2 = sender.stringToPackBytes(SHORT);
		assertEquals("long message zipped and enciphered", 3, f1[2]);
		assertEquals("short message only enciphered", 2, f2[2]);
		assertTrue("zip makes the repeated text shorter", f1.length < LONG.getBytes("UTF-8").length / 4);

		// one message split over reads, the next one starting in the same read
		BinaryChannelAbstract receiver = channel("password");
		byte[] all = concat(f1, f2);
		// Returns null while the frame is incomplete; the third read completes LONG and also
		// carries the first three bytes of SHORT, which stay buffered.
		assertNull(receiver.bytes2ReadBufferAndCheck(part(all, 0, 5)));
		assertNull(receiver.bytes2ReadBufferAndCheck(part(all, 5, f1.length - 1)));
		assertEquals(LONG, receiver.bytes2ReadBufferAndCheck(part(all, f1.length - 1, f1.length + 3)));
		// A null read only rechecks the buffer, and three bytes of SHORT still make no whole
		// frame.
		assertNull(receiver.bytes2ReadBufferAndCheck(null));
		assertEquals(SHORT, receiver.bytes2ReadBufferAndCheck(part(all, f1.length + 3, all.length)));

		// two messages in one read: the second stays buffered until asked for
		assertEquals(LONG, receiver.bytes2ReadBufferAndCheck(all));
		assertEquals(SHORT, receiver.bytes2ReadBufferAndCheck(null));
		assertNull(receiver.bytes2ReadBufferAndCheck(null));
	}

	@Test
	public void badFramesAreIoErrors() throws Exception {
		byte[] frame = channel("password").stringToPackBytes(SHORT);
		try {
			channel("other key").bytes2ReadBufferAndCheck(frame);
			fail("wrong key accepted");
		} catch (TransportChannelIoException expected) {
		}
		byte[] tampered = frame.clone();
		tampered[tampered.length - 1] ^= 1;
		try {
			channel("password").bytes2ReadBufferAndCheck(tampered);
			fail("altered frame accepted");
		} catch (TransportChannelIoException expected) {
		}

		// a bad header drops the buffered bytes, so the next good frame is read again
		BinaryChannelAbstract receiver = channel("password");
		try {
			receiver.bytes2ReadBufferAndCheck("HTTP/1.1 200 OK\r\n".getBytes("UTF-8"));
			fail("bad header accepted");
		} catch (TransportChannelIoException expected) {
		}
		// The failed header emptied the buffer, so the good frame decodes from its first byte.
		assertEquals(SHORT, receiver.bytes2ReadBufferAndCheck(frame));
	}
}
