/*
 * Builds the debug framework setup: a MergeLogger combines the Android log with a FileLogger
 * writing a log file and a record file, named from the AJFrame.logPath and AJFrame.appName
 * placeholders, in GB2312. Both loggers take level Integer.MIN_VALUE with recording enabled, and
 * no database connection factory is supplied.
 */
package com.aj.frame.app;

import com.aj.frame.FrameInitializationAbstract;
import com.aj.frame.db.jdbc.PoolzationConnectionFactor;
import com.aj.frame.log.AJLogger;
import com.aj.frame.log.impl.AndroidLogger;
import com.aj.frame.log.impl.FileLogger;
import com.aj.frame.log.impl.MergeLogger;

public class GgplDebugFrameInitialization extends FrameInitializationAbstract
{
	@Override
	public AJLogger getLogger() {
		return new MergeLogger(
				new AndroidLogger()
					.setLevel(Integer.MIN_VALUE)
					.setRecordEnable(true),
				new FileLogger(
						"${AJFrame.logPath}/${AJFrame.appName}.txt",
						"${AJFrame.logPath}/${AJFrame.appName}.record.txt",
 						"GB2312")
					.setLevel(Integer.MIN_VALUE)
					.setRecordEnable(true)
		);
	}

	@Override
	public PoolzationConnectionFactor getConnectionFactory()
	{
		return null; //不需要数据库
	}
}
