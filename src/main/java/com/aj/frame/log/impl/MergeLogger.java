/*
 * Fans each call out to every wrapped logger, after first applying its own level threshold and
 * record switch.
 */
package com.aj.frame.log.impl;

import com.aj.frame.log.AJLogger;

/**
 * 合并多个日志记录器<br>
 * 消息按本记录器的级别过滤后交给每个子记录器, 子记录器再按各自的级别过滤.
 * setLevel只改变本记录器的级别, 不改变子记录器的级别.
 */
public class MergeLogger implements AJLogger {
	/**
	 * Filled from the varargs; with no arguments the array is empty and every call does nothing.
	 */
	private AJLogger[] loggers;
	private int level = Integer.MIN_VALUE;
	/**
	 * Defaults to true, so r() is forwarded and each child's own record switch decides.
	 */
	private boolean recordEnable = true;

	public MergeLogger(AJLogger... loggers) {
		this.loggers = loggers;
	}

	@Override
	public void d(String msg) {
		// Filtering happens in two stages. With this level at WARN, a debug call stops here. With
		// this level at Integer.MIN_VALUE and a child at WARN, the child discards it instead.
		if (level <= DEBUG) for (AJLogger l : loggers) l.d(msg);
	}

	@Override
	public void d(String msg, Throwable e) {
		if (level <= DEBUG) for (AJLogger l : loggers) l.d(msg, e);
	}

	@Override
	public void i(String msg) {
		if (level <= INFO) for (AJLogger l : loggers) l.i(msg);
	}

	@Override
	public void i(String msg, Throwable e) {
		if (level <= INFO) for (AJLogger l : loggers) l.i(msg, e);
	}

	@Override
	public void w(String msg) {
		if (level <= WARN) for (AJLogger l : loggers) l.w(msg);
	}

	@Override
	public void w(String msg, Throwable e) {
		if (level <= WARN) for (AJLogger l : loggers) l.w(msg, e);
	}

	@Override
	public void e(String msg) {
		if (level <= ERROR) for (AJLogger l : loggers) l.e(msg);
	}

	@Override
	public void e(String msg, Throwable e) {
		if (level <= ERROR) for (AJLogger l : loggers) l.e(msg, e);
	}

	@Override
	public void r(String text) {
		if (recordEnable) for (AJLogger l : loggers) l.r(text);
	}

	@Override
	public AJLogger setLevel(int level) {
		this.level = level;
		return this;
	}

	@Override
	public AJLogger setRecordEnable(boolean recordEnable) {
		this.recordEnable = recordEnable;
		return this;
	}
}
