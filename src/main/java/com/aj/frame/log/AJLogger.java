package com.aj.frame.log;

/**
 * 日志记录器.<br/>
 * 级别: DEBUG=1, INFO=2, WARN=3, ERROR=4; 消息级别不低于记录器级别时输出,
 * Integer.MIN_VALUE输出全部, Integer.MAX_VALUE(OFF)全部不输出.
 */
public interface AJLogger {
	int DEBUG = 1;
	int INFO = 2;
	int WARN = 3;
	int ERROR = 4;
	int OFF = Integer.MAX_VALUE;

	void d(String msg);

	void d(String msg, Throwable e);

	void i(String msg);

	void i(String msg, Throwable e);

	void w(String msg);

	void w(String msg, Throwable e);

	void e(String msg);

	void e(String msg, Throwable e);

	/**
	 * 用户记录, 不受级别限制, 只受setRecordEnable控制
	 */
	void r(String text);

	/**
	 * @return this
	 */
	AJLogger setLevel(int level);

	/**
	 * @return this
	 */
	AJLogger setRecordEnable(boolean recordEnable);
}
