/*
 * Keeps a shared, bounded history of the most recent log strings, dropping the oldest entry on
 * push once the limit is passed, and hands out copies of the newest entries.
 */
package com.aj.frame.debug.beans;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LogBuffer {

	private static List<String> logBuffer = new LinkedList<String>();

	private static int bufferSize = 10;

	public static int getBufferSize() {
		return bufferSize;
	}

	/**
	 * The list is not trimmed here; each later push removes at most one entry.
	 */
	public static void setBufferSize(int bufferSize) {
		LogBuffer.bufferSize = bufferSize;
	}

	public static void pushLog(String log) {
		synchronized (logBuffer) {
			logBuffer.add(log);
			if (logBuffer.size() > bufferSize) {
				logBuffer.remove(0);
			}
		}
	}

	/**
	 * A negative length, or one at least the current size, returns every entry; with 10 entries
	 * and length 3, indices 7 to 9 are copied.
	 */
	public static List<String> getLogs(int length) {
		List<String> logs = new ArrayList<String>();
		synchronized (logBuffer) {
			int i = 0;
			if (length >= 0 && length < logBuffer.size()) {
				i = logBuffer.size() - length;
			}
			for (; i < logBuffer.size(); i++) {
				logs.add(logBuffer.get(i));
			}
		}
		return logs;
	}

}
