/*
 * Converts objects to strings and back, optionally decoding into a given class.
 */
package com.aj.frame.encoder;

/**
 * 编码器: JAVA对象与字符串之间的序列化与反序列化.<br/>
 * 实现类不抛出受检异常, 失败时记录日志并返回null或"".
 */
public interface Encoder {

	String encode(Object object);

	Object decode(String string);

	Object decode(String string, Class<?> cls);
}
