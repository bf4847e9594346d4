/*
 * Static debug helpers that write messages under one fixed log tag at each Android log level, show
 * a short toast, print an object as JSON through a Jackson ObjectMapper, and log total heap size
 * after asking for garbage collection.
 */
package com.aj.frame.debug;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class GD {

	private static final String TAG = "Norvane";

	public static void i(Object o) {
		Log.i(TAG, String.valueOf(o));
	}

	/**
	 * String.format runs before logging, so a pattern that does not match its arguments throws
	 * here and nothing is logged.
	 */
	public static void i(String format, Object... o) {
		Log.i(TAG, String.format(format, o));
	}

	public static void w(Object o) {
		Log.w(TAG, String.valueOf(o));
	}

	public static void w(String format, Object... o) {
		Log.w(TAG, String.format(format, o));
	}

	public static void e(Object o) {
		Log.e(TAG, String.valueOf(o));
	}

	public static void e(String format, Object... o) {
		Log.e(TAG, String.format(format, o));
	}

	public static void d(Object o) {
		Log.d(TAG, String.valueOf(o));
	}

	public static void d(String format, Object... o) {
		Log.d(TAG, String.format(format, o));
	}

	public static void v(Object o) {
		Log.v(TAG, String.valueOf(o));
	}

	public static void v(String format, Object... o) {
		Log.v(TAG, String.format(format, o));
	}

	public static void error(Throwable t) {
		e(Log.getStackTraceString(t));
	}

	public static void toast(Object o, Context context) {
		Toast.makeText(context, String.valueOf(o), Toast.LENGTH_SHORT).show();
	}

	/**
	 * A new mapper is built on every call; a serialization failure goes to standard error rather
	 * than to the log tag.
	 */
	public static void stringify(Object o) {

		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

		try {
			i(mapper.writeValueAsString(o));
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static void stackHeap() {

		// System.gc is only a request, so the total memory reported afterwards may include memory
		// not yet reclaimed.
		System.gc();
		i("total memory: " + Runtime.getRuntime().totalMemory());

	}

	public static void dump() {
	}

}
