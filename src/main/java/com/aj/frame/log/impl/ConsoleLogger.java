/*
 * Console implementation of the logger. The debug and info variants, including the DB ones, go to
 * standard output, and the warn and error variants go to standard error, each through print().
 * record() writes its text raw.
 */
package com.aj.frame.log.impl;

import com.aj.frame.log.AJLoggerAbstract;

import java.io.PrintStream;

/**
 * 输出日志到控制台<br>
 * DEBUG和INFO输出到System.out, WARN和ERROR输出到System.err, 每行为"级别,格式化后的消息".
 */
public class ConsoleLogger extends AJLoggerAbstract {

	public ConsoleLogger() {
		super();
	}

	/**
	 * Writes one line of the form "LEVEL,formatted message", for example "WARN," followed by the
	 * timestamp, thread and text. When a throwable is given, its stack trace follows on the same
	 * stream.
	 */
	private void print(PrintStream out, String level, String msg, Throwable e) {
		out.println(level + "," + formator.formatMessage(msg));
		if (e != null) {
			e.printStackTrace(out);
		}
	}

	@Override
	public void debug(String msg) {
		print(System.out, "DEBUG", msg, null);
	}

	@Override
	public void debug(String msg, Throwable e) {
		print(System.out, "DEBUG", msg, e);
	}

	@Override
	public void info(String msg) {
		print(System.out, "INFO", msg, null);
	}

	@Override
	public void info(String msg, Throwable e) {
		print(System.out, "INFO", msg, e);
	}

	@Override
	public void warn(String msg) {
		print(System.err, "WARN", msg, null);
	}

	@Override
	public void warn(String msg, Throwable e) {
		print(System.err, "WARN", msg, e);
	}

	@Override
	public void error(String msg) {
		print(System.err, "ERROR", msg, null);
	}

	@Override
	public void error(String msg, Throwable e) {
		print(System.err, "ERROR", msg, e);
	}

	/**
	 * The DB variants use the same streams as their plain counterparts but prefix the level with
	 * "DB.".
	 */
	@Override
	public void dbdebug(String msg) {
		print(System.out, "DB.DEBUG", msg, null);
	}

	@Override
	public void dbdebug(String msg, Throwable e) {
		print(System.out, "DB.DEBUG", msg, e);
	}

	@Override
	public void dbinfo(String msg) {
		print(System.out, "DB.INFO", msg, null);
	}

	@Override
	public void dbinfo(String msg, Throwable e) {
		print(System.out, "DB.INFO", msg, e);
	}

	@Override
	public void dbwarn(String msg) {
		print(System.err, "DB.WARN", msg, null);
	}

	@Override
	public void dbwarn(String msg, Throwable e) {
		print(System.err, "DB.WARN", msg, e);
	}

	@Override
	public void dberror(String msg) {
		print(System.err, "DB.ERROR", msg, null);
	}

	@Override
	public void dberror(String msg, Throwable e) {
		print(System.err, "DB.ERROR", msg, e);
	}

	/**
	 * Uses no level prefix and no formator, so the record text appears exactly as passed.
	 */
	@Override
	public void record(String text) {
		System.out.println(text);
	}
}
