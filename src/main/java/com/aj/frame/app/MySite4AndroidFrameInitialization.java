/*
 * Builds the framework setup for this configuration: a MergeLogger combines the Android log with
 * one FileLogger writing a .log file named from the AJFrame.logPath and AJFrame.appName
 * placeholders, both at level Integer.MIN_VALUE with recording enabled.
 */
package com.aj.frame.app;

import com.aj.frame.FrameInitializationAbstract;
import com.aj.frame.db.jdbc.PoolzationConnectionFactor;
import com.aj.frame.log.AJLogger;
import com.aj.frame.log.impl.AndroidLogger;
import com.aj.frame.log.impl.FileLogger;
import com.aj.frame.log.impl.MergeLogger;

public class MySite4AndroidFrameInitialization extends FrameInitializationAbstract
{
	@Override
	public AJLogger getLogger() {
		return new MergeLogger(
				new AndroidLogger()
					.setLevel(Integer.MIN_VALUE)
					.setRecordEnable(true),
				new FileLogger(
						"${AJFrame.logPath}/${AJFrame.appName}.log")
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
