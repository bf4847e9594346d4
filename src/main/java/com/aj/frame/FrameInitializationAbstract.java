/*
 * Holds the configuration that Frame.initialize reads: app name, version, paths, charset, log
 * level, thread counts, encoder pieces and factories. Callers fill it through setters and then
 * call initialize, which passes this object to Frame. getSettings folds the named fields into one
 * Properties object. Subclasses supply the logger and the connection factory.
 */
package com.aj.frame;

import com.aj.frame.api.Frame;
import com.aj.frame.encoder.AJDataEncoderFilter;
import com.aj.frame.encoder.ClassNameIndexTable;
import com.aj.frame.encoder.Encoder;
import com.aj.frame.processor.ProcessorFactory;
import com.aj.frame.service.Service;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class FrameInitializationAbstract implements FrameInitialization {
	private String logLevel = "DEBUG";
	private Properties settings;
	/**
	 * The default is twenty threads per available processor, so 4 processors give 80; a value of
	 * zero or less makes the pool getter build a cached pool instead.
	 */
	private int appThreads = Runtime.getRuntime().availableProcessors() * 20;
	private int frameThreads = Runtime.getRuntime().availableProcessors() * 20;
	private Encoder encoder;
	private ProcessorFactory processorFactory;
	private String appName = "";
	private String appVersion = "";
	private String dbPath = "";
	private String dbName = "";
	private String logPath = "";
	private String charset = "UTF-8";
	private AJDataEncoderFilter aJDataEncoderFilter;
	private ClassNameIndexTable classNameIndexTable;
	private List<Service> services;
	
	public int getFrameThreads() {
		return frameThreads;
	}
	
	public void setFrameThreads(int frameThreads) {
		this.frameThreads = frameThreads;
	}
	
	/**
	 * On the first call the given object itself is stored, so the caller's Properties receives the
	 * named fields later. Later calls merge their entries into it, and matching keys are
	 * overwritten.
	 */
	public void setSettings(Properties settings) {
		if(this.settings != null) {
			this.settings.putAll(settings);
		} else {
			this.settings = settings;
		}
	}
	
	public void setProcessorFactory(ProcessorFactory processorFactory) {
		this.processorFactory = processorFactory;
	}
	
	public void setEncoder(Encoder encoder) {
		this.encoder = encoder;
	}
	
	public void setClassNameIndexTable(ClassNameIndexTable classNameIndexTable) {
		this.classNameIndexTable = classNameIndexTable;
	}
	
	public void setAJDataEncoderFilter(AJDataEncoderFilter aJDataEncoderFilter) {
		this.aJDataEncoderFilter = aJDataEncoderFilter;
	}
	
	public int getAppThreads() {
		return appThreads;
	}

	public void setAppThreads(int appThreads) {
		this.appThreads = appThreads;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getDbPath() {
		return dbPath;
	}

	public void setDbPath(String dbPath) {
		this.dbPath = dbPath;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getLogPath() {
		return logPath;
	}

	public void setLogPath(String logPath) {
		this.logPath = logPath;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	@Override
	public AJDataEncoderFilter getAJDataEncoderFilter() {
		return aJDataEncoderFilter;
	}
	
	@Override
	public Encoder getEncoder() {
		return encoder;
	}
	
	@Override
	public ClassNameIndexTable getClassNameIndexTable() {
		return classNameIndexTable;
	}
	
	/**
	 * Each call builds a new executor instead of returning a shared one, so the result must be
	 * kept; Frame.initialize calls it once and stores it.
	 */
	@Override
	public ExecutorService getAppThreadPool() {
		return appThreads > 0 ? Executors.newFixedThreadPool(appThreads) : Executors.newCachedThreadPool();
	}
	
	@Override
	public ExecutorService getFrameThreadPool() {
		return frameThreads > 0 ? Executors.newFixedThreadPool(frameThreads) : Executors.newCachedThreadPool();
	}

	@Override
	public ProcessorFactory getProcessorFactory() {
		return processorFactory;
	}

	/**
	 * The seven named fields overwrite same-named keys given through setSettings, so a "charset"
	 * entry is replaced by the charset field, "UTF-8" by default. Empty names and paths are left
	 * for Frame.formatSettings to default or trim.
	 */
	@Override
	public Properties getSettings() {
		if(settings == null) {
			settings = new Properties();
		}
		
		settings.put(Frame.SN_APP_NAME, appName);
		settings.put(Frame.SN_APP_VERSION, appVersion);
		settings.put(Frame.SN_CHARSET, charset);
		settings.put(Frame.SN_DB_NAME, dbName);
		settings.put(Frame.SN_DB_PATH, dbPath);
		settings.put(Frame.SN_LOG_PATH, logPath);
		settings.put(Frame.SN_LOG_LEVEL, logLevel);
		
		return settings;
	}
	
	public List<Service> getServices() {
		return services;
	}

	public void setServices(List<Service> services) {
		this.services = services;
	}

	/**
	 * Has effect only if Frame is not already initialized; after Frame.uninitialize it can run
	 * again.
	 */
	public void initialize() {
		Frame.initialize(this);
	}
}
