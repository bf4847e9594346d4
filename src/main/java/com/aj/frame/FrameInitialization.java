/*
 * Bundles everything Frame.initialize reads at startup: the settings, the frame and application
 * thread pools, the logger, the connection and processor factories, the encoder, the encoder
 * filter and the class-name index table, each through its own getter.
 */
package com.aj.frame;

import com.aj.frame.db.jdbc.PoolzationConnectionFactor;
import com.aj.frame.encoder.AJDataEncoderFilter;
import com.aj.frame.encoder.ClassNameIndexTable;
import com.aj.frame.encoder.Encoder;
import com.aj.frame.log.AJLogger;
import com.aj.frame.processor.ProcessorFactory;

import java.util.Properties;
import java.util.concurrent.ExecutorService;

/**
 * 框架初始化参数接口.<br/>
 * Frame.initialize从这里取得配置、线程池、日志、编码器和各工厂; 返回null的项由Frame使用缺省值或保持为空.
 */
public interface FrameInitialization {

	Properties getSettings();

	ExecutorService getFrameThreadPool();

	ExecutorService getAppThreadPool();

	AJLogger getLogger();

	PoolzationConnectionFactor getConnectionFactory();

	ProcessorFactory getProcessorFactory();

	Encoder getEncoder();

	AJDataEncoderFilter getAJDataEncoderFilter();

	ClassNameIndexTable getClassNameIndexTable();
}
