/*
 * Frames text messages for a byte stream and recovers them. stringToPackBytes encodes the message,
 * optionally compresses and then encrypts it, and prepends the 7-byte header.
 * bytes2ReadBufferAndCheck appends received bytes to a growing buffer and returns one message per
 * complete frame, decrypting before inflating. Both ends must agree on the charset and key.
 */
package com.aj.frame.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 二进制传输通道抽象类: 报文(String)与数据帧(byte[])之间的打包和解包, 通信两端共用.<br/>
 * <pre>
 * 数据帧 = 7字节帧头 + n字节数据, 多字节整数为大端:
 *   0-1  魔数 'A' 'J'
 *   2    标志: 0x01 数据经过压缩(zlib), 0x02 数据经过加密, 其余位为0
 *   3-6  数据长度n (0 ~ MaxFrameLength)
 * 数据: 报文按charset编码; 编码后字节数大于zipLimit时压缩(zipLimit小于0不压缩);
 *   设置了encryptKey时再以AES/GCM加密: 密钥为encryptKey(UTF-8)的SHA-256摘要,
 *   数据为12字节随机IV + 密文(末尾16字节为校验码).
 * 缺省: charset UTF-8, zipLimit 1024, readTimeout 30000毫秒, 不加密.
 * </pre>
 */
public abstract class BinaryChannelAbstract extends TransportChannelAbstract {
	/**
	 * Cap on the payload length n (64 MiB), enforced both when packing and when a header is read.
	 */
	public static final int MaxFrameLength = 64 * 1024 * 1024;
	private static final int HeadLength = 7;
	private static final int FlagZip = 0x01;
	private static final int FlagCipher = 0x02;
	private static final int IvLength = 12;
	private static final SecureRandom random = new SecureRandom();

	private String charset = "UTF-8";
	private long readTimeout = 30000;
	private int zipLimit = 1024;
	private SecretKeySpec key;

	/**
	 * 接收缓冲: 尚未组成完整数据帧的字节, 以及一次收到的多个数据帧中未取出的部分
	 */
	private byte[] readBuffer = new byte[4096];
	/**
	 * Number of valid bytes at the start of readBuffer; anything beyond it is stale.
	 */
	private int readCount = 0;

	public BinaryChannelAbstract setCharset(String charset) {
		this.charset = charset;
		return this;
	}

	/**
	 * @return 读数据超时(毫秒), 负数表示不限时
	 */
	public long getReadTimeout() {
		return readTimeout;
	}

	public BinaryChannelAbstract setReadTimeout(long readTimeout) {
		this.readTimeout = readTimeout;
		return this;
	}

	/**
	 * @param zipLimit 报文编码后的字节数大于该值时压缩, 小于0时不压缩
	 */
	public BinaryChannelAbstract setZipLimit(int zipLimit) {
		this.zipLimit = zipLimit;
		return this;
	}

	/**
	 * @param encryptKey 通信两端共有的密钥, null或""时不加密
	 */
	public BinaryChannelAbstract setEncryptKey(String encryptKey) {
		if (encryptKey == null || encryptKey.length() < 1) {
			key = null;
		} else {
			try {
				// SHA-256 yields 32 bytes, so any non-empty key string becomes an AES-256 key.
				byte[] k = MessageDigest.getInstance("SHA-256").digest(encryptKey.getBytes("UTF-8"));
				key = new SecretKeySpec(k, "AES");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return this;
	}

	/**
	 * 把一个报文打包成一个完整的数据帧
	 */
	protected byte[] stringToPackBytes(String s) throws TransportChannelIoException {
		byte[] data;
		int flags = 0;
		try {
			data = s.getBytes(charset);
			// Compression is decided on the encoded size. With the default 1024, a 2000-byte
			// message is deflated and a 1000-byte one is not; a zipLimit of 0 deflates every
			// non-empty message.
			if (zipLimit >= 0 && data.length > zipLimit) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DeflaterOutputStream dos = new DeflaterOutputStream(bos);
				dos.write(data);
				dos.close();
				data = bos.toByteArray();
				flags |= FlagZip;
			}
			SecretKeySpec k = key;
			if (k != null) {
				// Each frame gets a fresh 12-byte random IV, and the payload grows by 12 + 16
				// bytes (the IV and the GCM tag). Compression runs before encryption, since
				// ciphertext does not compress.
				byte[] iv = new byte[IvLength];
				random.nextBytes(iv);
				Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
				c.init(Cipher.ENCRYPT_MODE, k, new GCMParameterSpec(128, iv));
				byte[] enc = c.doFinal(data);
				data = new byte[IvLength + enc.length];
				System.arraycopy(iv, 0, data, 0, IvLength);
				System.arraycopy(enc, 0, data, IvLength, enc.length);
				flags |= FlagCipher;
			}
		} catch (Exception e) {
			throw new TransportChannelIoException(String.format("打包数据帧时出现%s异常 - %s", e.getClass().getSimpleName(), e.getMessage()));
		}
		int n = data.length;
		if (n > MaxFrameLength) {
			throw new TransportChannelIoException("数据帧过长: " + n);
		}
		byte[] frame = new byte[HeadLength + n];
		frame[0] = 'A';
		frame[1] = 'J';
		frame[2] = (byte) flags;
		// The length is big-endian: n = 300 (0x012C) gives header bytes 3-6 of 0, 0, 1, 44.
		frame[3] = (byte) (n >>> 24);
		frame[4] = (byte) (n >>> 16);
		frame[5] = (byte) (n >>> 8);
		frame[6] = (byte) n;
		System.arraycopy(data, 0, frame, HeadLength, n);
		return frame;
	}

	/**
	 * 把收到的字节加入接收缓冲, 缓冲中有完整的数据帧时解包并返回其中第一个报文, 其余字节留在缓冲中.
	 * @param bytes 收到的字节, null时只检查缓冲
	 * @return 报文; 缓冲中没有完整的数据帧时返回null
	 * @throws TransportChannelIoException 错误的数据帧(帧头错误时清空缓冲)
	 */
	protected synchronized String bytes2ReadBufferAndCheck(byte[] bytes) throws TransportChannelIoException {
		if (bytes != null && bytes.length > 0) {
			// The buffer at least doubles when it grows. With a capacity of 4096, 4000 bytes
			// buffered and 200 arriving, the new capacity is max(8192, 4200) = 8192.
			if (readCount + bytes.length > readBuffer.length) {
				byte[] nb = new byte[Math.max(readBuffer.length * 2, readCount + bytes.length)];
				System.arraycopy(readBuffer, 0, nb, 0, readCount);
				readBuffer = nb;
			}
			System.arraycopy(bytes, 0, readBuffer, readCount, bytes.length);
			readCount += bytes.length;
		}
		// The header is validated as soon as 7 bytes are present, before the payload has arrived.
		if (readCount < HeadLength) {
			return null;
		}
		byte[] b = readBuffer;
		int flags = b[2];
		int n = ((b[3] & 0xff) << 24) | ((b[4] & 0xff) << 16) | ((b[5] & 0xff) << 8) | (b[6] & 0xff);
		// A wrong magic, any flag bit besides 0x01 and 0x02, or a length with its top bit set (a
		// negative n) is rejected. The buffer is cleared because the frame boundary is lost.
		if (b[0] != 'A' || b[1] != 'J' || (flags & ~(FlagZip | FlagCipher)) != 0 || n < 0 || n > MaxFrameLength) {
			readCount = 0;
			throw new TransportChannelIoException("收到错误的数据帧头.");
		}
		if (readCount < HeadLength + n) {
			return null;
		}
		byte[] data = new byte[n];
		System.arraycopy(b, HeadLength, data, 0, n);
		// The frame is removed before decoding, so a later decrypt or inflate failure still leaves
		// the buffer aligned on the next frame. Leftover bytes move to the front, and passing null
		// extracts further buffered frames.
		readCount -= HeadLength + n;
		System.arraycopy(b, HeadLength + n, b, 0, readCount);

		try {
			if ((flags & FlagCipher) != 0) {
				SecretKeySpec k = key;
				if (k == null) {
					throw new TransportChannelIoException("收到加密的数据帧, 但通道没有设置密钥.");
				}
				Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
				// The first 12 payload bytes are the IV and the rest is ciphertext plus tag; a tag
				// mismatch throws and is reported as a failed check.
				c.init(Cipher.DECRYPT_MODE, k, new GCMParameterSpec(128, data, 0, IvLength));
				data = c.doFinal(data, IvLength, n - IvLength);
			}
			if ((flags & FlagZip) != 0) {
				InputStream in = new InflaterInputStream(new ByteArrayInputStream(data));
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int r;
				while ((r = in.read(buf)) > 0) {
					bos.write(buf, 0, r);
				}
				data = bos.toByteArray();
			}
			return new String(data, charset);
		} catch (TransportChannelIoException e) {
			throw e;
		} catch (Exception e) {
			throw new TransportChannelIoException(String.format("数据帧校验失败, %s - %s", e.getClass().getSimpleName(), e.getMessage()));
		}
	}
}
