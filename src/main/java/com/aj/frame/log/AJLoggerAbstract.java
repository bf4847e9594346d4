/*
 * Turns the AJLogger calls into subclass output. Each d/i/w/e call compares the logger's threshold
 * with the message level and forwards to the matching abstract debug/info/warn/error method, while
 * r checks only the record switch. Subclasses also implement db-prefixed variants, which no level
 * check here routes. Subclasses can replace formator to change the line layout.
 */
package com.aj.frame.log;

/**
 * 日志记录器抽象类.<br/>
 * d/i/w/e按级别过滤后交给debug/info/warn/error输出; r按recordEnable过滤后交给record.<br/>
 * 子类用formator格式化消息(加上时间和线程名).
 */
public abstract class AJLoggerAbstract implements AJLogger {

	/**
	 * 消息格式化
	 */
	public interface Formator {
		String formatMessage(String msg);
	}

	/**
	 * Default layout: the timestamp (date, time and milliseconds), the current thread name in
	 * brackets, then the message.
	 */
	protected Formator formator = new Formator() {
		@Override
		public String formatMessage(String msg) {
			// 例如: 2024-01-02 03:04:05.678 [main] msg
			return String.format("%1$tF %1$tT.%1$tL [%2$s] %3$s", System.currentTimeMillis(),
					Thread.currentThread().getName(), msg);
		}
	};

	/**
	 * Integer.MIN_VALUE lets every level through. With setLevel(WARN), i.e. 3, d (1) and i (2) are
	 * dropped while w (3) and e (4) pass. With OFF nothing passes, because no message level
	 * reaches Integer.MAX_VALUE.
	 */
	protected int level = Integer.MIN_VALUE;
	/**
	 * Records stay off until setRecordEnable(true) is called.
	 */
	protected boolean recordEnable = false;

	public AJLoggerAbstract() {
		super();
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

	@Override
	public void d(String msg) {
		if (level <= DEBUG) debug(msg);
	}

	@Override
	public void d(String msg, Throwable e) {
		if (level <= DEBUG) debug(msg, e);
	}

	@Override
	public void i(String msg) {
		if (level <= INFO) info(msg);
	}

	@Override
	public void i(String msg, Throwable e) {
		if (level <= INFO) info(msg, e);
	}

	@Override
	public void w(String msg) {
		if (level <= WARN) warn(msg);
	}

	@Override
	public void w(String msg, Throwable e) {
		if (level <= WARN) warn(msg, e);
	}

	@Override
	public void e(String msg) {
		if (level <= ERROR) error(msg);
	}

	@Override
	public void e(String msg, Throwable e) {
		if (level <= ERROR) error(msg, e);
	}

	@Override
	public void r(String text) {
		if (recordEnable) record(text);
	}

	public abstract void debug(String msg);

	public abstract void debug(String msg, Throwable e);

	public abstract void info(String msg);

	public abstract void info(String msg, Throwable e);

	public abstract void warn(String msg);

	public abstract void warn(String msg, Throwable e);

	public abstract void error(String msg);

	public abstract void error(String msg, Throwable e);

	public abstract void dbdebug(String msg);

	public abstract void dbdebug(String msg, Throwable e);

	public abstract void dbinfo(String msg);

	public abstract void dbinfo(String msg, Throwable e);

	public abstract void dbwarn(String msg);

	public abstract void dbwarn(String msg, Throwable e);

	public abstract void dberror(String msg);

	public abstract void dberror(String msg, Throwable e);

	public abstract void record(String text);
}
