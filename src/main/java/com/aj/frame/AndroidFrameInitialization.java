/*
 * Configures the framework for Android. The constructor fixes a JSON encoder and creates two
 * loggers. getLogger then points the file logger at paths built from the inherited log path, app
 * name and version, tags the Android logger with the app name, and returns both joined in a
 * MergeLogger.
 */
package com.aj.frame;

import com.aj.frame.db.jdbc.PoolzationConnectionFactor;
import com.aj.frame.encoder.impl.EJsonEncoder;
import com.aj.frame.encoder.impl.JacksonEncoder;
import com.aj.frame.log.AJLogger;
import com.aj.frame.log.impl.AndroidLogger;
import com.aj.frame.log.impl.FileLogger;
import com.aj.frame.log.impl.MergeLogger;

public class AndroidFrameInitialization extends FrameInitializationAbstract {
	private AJLogger androidLogger;
	private AJLogger fileLogger;
	
	public AndroidFrameInitialization() {
		setEncoder(new EJsonEncoder(new JacksonEncoder()));
		// Integer.MIN_VALUE lets every level through, while AJLogger.OFF lets none through.
		androidLogger = new AndroidLogger().setLevel(Integer.MIN_VALUE).setRecordEnable(true);
		fileLogger = new FileLogger().setLevel(AJLogger.OFF).setRecordEnable(true);
	}
	
	/**
	 * Reads name, version, charset and log path on every call, so set them first; with log path
	 * "/x", app "a" and version "1", the main log is "/x/a.1.log" and the record log is
	 * "/x/a.1.record.log".
	 */
	@Override
	public AJLogger getLogger() {
		// 初始化日志处理对象.
		((FileLogger)fileLogger).setCharset(getCharset());
		((FileLogger)fileLogger).setLogFile(getLogPath() + "/" + getAppName() + "." + getAppVersion() + ".log");
		((FileLogger)fileLogger).setDbLogFile(getLogPath() + "/" + getAppName() + "." + getAppVersion() + ".db.log");
		((FileLogger)fileLogger).setRecordFile(getLogPath() + "/" + getAppName() + "." + getAppVersion() + ".record.log");
		
		((AndroidLogger)androidLogger).setTag(getAppName());
		
		return new MergeLogger(androidLogger, fileLogger);
	}

	/**
	 * Returning null leaves Frame with no connection factory, so its connectionFactory accessor
	 * yields null on this platform.
	 */
	@Override
	public PoolzationConnectionFactor getConnectionFactory() {
		return null;
	}
	
	public AJLogger getAndroidLogger() {
		return androidLogger;
	}
	
	public AJLogger getFileLogger() {
		return fileLogger;
	}
}
