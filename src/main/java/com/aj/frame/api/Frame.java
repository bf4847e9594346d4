/*
 * Holds the framework's process-wide state in static fields and runs its lifecycle. initialize
 * takes settings, thread pools, logger, encoder and factories from a FrameInitialization.
 * Components register callbacks, and uninitialize calls the ordinary ones first. It then waits
 * briefly for running processors and services, calls the base-support callbacks, shuts down the
 * pools and clears most state. Accessors return null before initialization; after shutdown, log
 * returns a console logger.
 */
package com.aj.frame.api;

import com.aj.frame.FrameBaseSupport;
import com.aj.frame.FrameInitialization;
import com.aj.frame.FrameUninitializationCallback;
import com.aj.frame.StatisticsTable;
import com.aj.frame.api.util.DefaultStatisticsTable;
import com.aj.frame.db.jdbc.PoolzationConnectionFactor;
import com.aj.frame.encoder.ClassNameIndexTable;
import com.aj.frame.encoder.Encoder;
import com.aj.frame.encoder.impl.AJDataEncoder;
import com.aj.frame.log.AJLogger;
import com.aj.frame.log.impl.ConsoleLogger;
import com.aj.frame.processor.ProcessorFactory;
import com.aj.frame.service.Service;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Frame {
	/**
	 * Guards the lifecycle: initialize does nothing while this is true, and uninitialize does
	 * nothing while it is false.
	 */
	private static boolean initialized = false;
	public final static String frameVersion = "1.0b20";
	private static Properties settings;
	private static ExecutorService executorForService;
	private static ExecutorService executorForFrame;
	private static ExecutorService executorForApplication;
	private static AJLogger logger;
	private static AJDataEncoder ajDataEncoder;
	private static ProcessorFactory procFactory;
	private static PoolzationConnectionFactor poolzationConnectionFactory;
	private static StatisticsTable statisticsTable;
	private static ClassNameIndexTable classNameIndexTable;
	
	public final static String SN_APP_NAME = "appName";
	public final static String SN_APP_VERSION = "appVersion";
	public final static String SN_DB_PATH = "dbPath";
	public final static String SN_DB_NAME = "dbName";
	public final static String SN_LOG_PATH = "logPath";
	public final static String SN_CHARSET = "charset";
	public final static String SN_LOG_LEVEL = "logLevel";
	
	public final static String XCVN_APP_NAME = "${AJFrame.appName}";
	public final static String XCVN_APP_VERSION = "${AJFrame.appVersion}";
	public final static String XCVN_DB_PATH = "${AJFrame.dbPath}";
	public final static String XCVN_DB_NAME = "${AJFrame.dbName}";
	public final static String XCVN_LOG_PATH = "${AJFrame.logPath}";
	public final static String XCVN_CHARSET = "${AJFrame.charset}";
	
	/**
	 * Escapes $, { and } with a backslash, so "${AJFrame.dbPath}" becomes "\$\{AJFrame.dbPath\}",
	 * a regex that matches the literal placeholder.
	 */
	public final static String XCVN_DB_PATH_REGEX = XCVN_DB_PATH.replaceAll("\\$", "\\\\\\$").replaceAll("\\{", "\\\\\\{").replaceAll("\\}", "\\\\\\}");
	public final static String XCVN_DB_NAME_REGEX = XCVN_DB_NAME.replaceAll("\\$", "\\\\\\$").replaceAll("\\{", "\\\\\\{").replaceAll("\\}", "\\\\\\}");
	public final static String XCVN_APP_NAME_REGEX = XCVN_APP_NAME.replaceAll("\\$", "\\\\\\$").replaceAll("\\{", "\\\\\\{").replaceAll("\\}", "\\\\\\}");
	public final static String XCVN_APP_VERSION_REGEX = XCVN_APP_VERSION.replaceAll("\\$", "\\\\\\$").replaceAll("\\{", "\\\\\\{").replaceAll("\\}", "\\\\\\}");
	public final static String XCVN_LOG_PATH_REGEX = XCVN_LOG_PATH.replaceAll("\\$", "\\\\\\$").replaceAll("\\{", "\\\\\\{").replaceAll("\\}", "\\\\\\}");
	public final static String XCVN_CHARSET_REGEX = XCVN_CHARSET.replaceAll("\\$", "\\\\\\$").replaceAll("\\{", "\\\\\\{").replaceAll("\\}", "\\\\\\}");
	
	/**
	 * Every registered callback lands here; those that are also a Service are added to services
	 * too, which uninitialize polls for isRunning.
	 */
	private static Set<FrameUninitializationCallback> uninitCallbacks = new HashSet<FrameUninitializationCallback>();
	private static Set<Service> services = new HashSet<Service>();
	
	/**
	 * Never returns null: a missing settings object or a missing key both give "", so callers test
	 * length rather than null.
	 */
	public static String getSettingsValue(String key) {
		String val = null;
		
		if(settings != null) {
			val = settings.getProperty(key);
		}
		
		if(val == null) {
			val = "";
		}
		
		return val;
	}
	
	public static StatisticsTable runtimeStatisticsTable() {
		return statisticsTable;
	}
	
	public static AJLogger log() {
		return logger;
	}
	
	public static ExecutorService appThreadPool() {
		return executorForApplication;
	}
	
	public static ExecutorService serviceThreadPool() {
		return executorForService;
	}
	
	public static ExecutorService frameThreadPool() {
		return executorForFrame;
	}
	
	public static PoolzationConnectionFactor connectionFactory() {
		return poolzationConnectionFactory;
	}
	
	public static ProcessorFactory processorFactory() {
		return procFactory;
	}
	
	public static AJDataEncoder encoder() {
		return ajDataEncoder;
	}
	
	public static ClassNameIndexTable classNameIndexTable() {
		return classNameIndexTable;
	}
	
	/**
	 * Settings are normalized before anything reads them. The SN_LOG_LEVEL value is uppercased and
	 * overrides the supplied logger's level, so "w" and "WARN" both select AJLogger.WARN; an
	 * unrecognized value keeps the logger's own level. The service pool is always a new cached
	 * pool.
	 */
	public static void initialize(FrameInitialization frameInitialization) {
		if(!initialized) {
			settings = frameInitialization.getSettings();
			formatSettings();
			
			executorForService = Executors.newCachedThreadPool();
			executorForFrame = frameInitialization.getFrameThreadPool();
			executorForApplication = frameInitialization.getAppThreadPool();
			
			// A null logger falls back to a ConsoleLogger, so log() is non-null once
			// initialization has run.
			AJLogger logger = frameInitialization.getLogger();
			if(logger != null) {
				Frame.logger = logger;
			} else {
				Frame.logger = new ConsoleLogger();
			}
			
			String logLevel = F.getSettingsValue(Frame.SN_LOG_LEVEL);
			if(logLevel != null && logLevel.length() > 0) {
				logLevel = logLevel.toUpperCase();
				
				if("DEBUG".equals(logLevel) || "D".equals(logLevel)) {
					F.log().setLevel(AJLogger.DEBUG);
				}
				
				if("INFO".equals(logLevel) || "I".equals(logLevel)) {
					F.log().setLevel(AJLogger.INFO);
				}
				
				if("WARN".equals(logLevel) || "W".equals(logLevel)) {
					F.log().setLevel(AJLogger.WARN);
				}
				
				if("ERROR".equals(logLevel) || "E".equals(logLevel)) {
					F.log().setLevel(AJLogger.ERROR);
				}
				
				if("OFF".equals(logLevel) || "O".equals(logLevel)) {
					F.log().setLevel(AJLogger.OFF);
				}
			}
	        
			poolzationConnectionFactory = frameInitialization.getConnectionFactory();
			
			procFactory = frameInitialization.getProcessorFactory();
			
			// Without an encoder, ajDataEncoder stays null, no filter is set, and encoder()
			// returns null.
			Encoder _encoder = frameInitialization.getEncoder();
			if(_encoder != null) {
				ajDataEncoder = new AJDataEncoder(_encoder);
				ajDataEncoder.setFilter(frameInitialization.getAJDataEncoderFilter());
			}
			
			statisticsTable = new DefaultStatisticsTable();
			
			classNameIndexTable = frameInitialization.getClassNameIndexTable();
			
			initialized = true;
			
			String appName = F.getSettingsValue(Frame.SN_APP_NAME);
			if(appName != null && appName.length() > 0) {
				log().i(String.format("'%s'的AJFrame(V %s)框架完成初始化完成.", appName, getFrameVersion()));
			} else {
				log().i(String.format("'未命名应用'的AJFrame(V %s)框架完成初始化完成.", getFrameVersion()));
			}
		}
	}
	
	/**
	 * Fills defaults and trims paths in place on the shared settings object. appName and charset
	 * fall back to "AJFrameApp" and "UTF-8" when missing or empty. dbName falls back to the
	 * already defaulted appName, so an empty name and an empty dbName both end up as "AJFrameApp".
	 */
	private static void formatSettings() {
		String settingName = Frame.SN_APP_NAME;
		String settingValue = settings.getProperty(settingName);
		String defaultValue = "AJFrameApp";
		if(settingValue == null) {
			settings.put(settingName, defaultValue);
		} else if(settingValue.length() < 1) {
			settings.setProperty(settingName, defaultValue);
		}
		
		settingName = Frame.SN_CHARSET;
		settingValue = settings.getProperty(settingName);
		defaultValue = "UTF-8";
		if(settingValue == null) {
			settings.put(settingName, defaultValue);
		} else if(settingValue.length() < 1) {
			settings.setProperty(settingName, defaultValue);
		}
		
		settingName = Frame.SN_DB_NAME;
		settingValue = settings.getProperty(settingName);
		defaultValue = settings.getProperty(Frame.SN_APP_NAME);
		if(settingValue == null) {
			settings.put(settingName, defaultValue);
		} else if(settingValue.length() < 1) {
			settings.setProperty(settingName, defaultValue);
		}
		
		// 去掉路径末尾的分隔符（盘符根目录除外）
		settingName = Frame.SN_DB_PATH;
		settingValue = settings.getProperty(settingName);
		// Drops one trailing "/" or "\" unless it follows ':': "/data/db/" becomes "/data/db",
		// "C:\" keeps its separator, and a lone "/" stays because its length is 1. Only one is
		// removed, so "a//" becomes "a/".
		if(settingValue != null && settingValue.length() > 0) {
			if(settingValue.lastIndexOf("/") == settingValue.length() - 1 ||
			   settingValue.lastIndexOf("\\") == settingValue.length() - 1) {
				if(settingValue.length() > 1 && settingValue.charAt(settingValue.length() - 2) != ':') {
					settingValue = settingValue.substring(0, settingValue.length() - 1);
					settings.setProperty(settingName, settingValue);
				}
			}
		}
		
		// The log path gets the same single trailing-separator trim as the database path.
		settingName = Frame.SN_LOG_PATH;
		settingValue = settings.getProperty(settingName);
		if(settingValue != null && settingValue.length() > 0) {
			if(settingValue.lastIndexOf("/") == settingValue.length() - 1 ||
			   settingValue.lastIndexOf("\\") == settingValue.length() - 1) {
				if(settingValue.length() > 1 && settingValue.charAt(settingValue.length() - 2) != ':') {
					settingValue = settingValue.substring(0, settingValue.length() - 1);
					settings.setProperty(settingName, settingValue);
				}
			}
		}
	}
	
	/**
	 * Ordinary callbacks are called and removed first. It then polls every 10 ms, for up to one
	 * second, until the count of running processor calls reaches zero. Next it waits up to two
	 * seconds while any registered service reports isRunning, then calls whatever callbacks
	 * remain, normally the FrameBaseSupport ones. An interrupt ends either wait early.
	 */
	public static void uninitialize() {
		if(initialized) {
			synchronized(uninitCallbacks) {
				if(uninitCallbacks.size() > 0) {
					Iterator<FrameUninitializationCallback> it = uninitCallbacks.iterator();
					while(it.hasNext()) {
						FrameUninitializationCallback uic = it.next();
						// Base-support objects are skipped in this pass so they stay usable while
						// processors and services finish; the second pass calls them.
						if(!(uic instanceof FrameBaseSupport)) {
							uic.uninitialize();
							it.remove();
						}
					}
				}
			}
			
			long time = System.currentTimeMillis();
			while(runtimeStatisticsTable().
					getCount("调用统计.所有执行中处理器的调用数量") > 0 &&
					(System.currentTimeMillis() - time < 1000)) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					break;
				}
			}
			
			time = System.currentTimeMillis();
			// Each round scans the services and sleeps 10 ms if any is running; the loop ends once
			// none runs, after two seconds, or on interrupt.
			while(System.currentTimeMillis() - time < 2000) {
				long waitTime = 0;
				Iterator<Service> its = services.iterator();
				while(its.hasNext()) {
					Service cs = its.next();
					if(cs.isRunning()) {
						waitTime = 10;
						break;
					}
				}
				
				if(waitTime > 0) {
					try {
						Thread.sleep(waitTime);
					} catch (InterruptedException e) {
						break;
					}
				} else {
					break;
				}
			}
			
			synchronized(uninitCallbacks) {
				if(uninitCallbacks.size() > 0) {
					Iterator<FrameUninitializationCallback> it = uninitCallbacks.iterator();
					while(it.hasNext()) {
						FrameUninitializationCallback uic = it.next();
						uic.uninitialize();
					}
					uninitCallbacks.clear();
				}
			}
			
			// shutdown, not shutdownNow, lets already submitted tasks finish but refuses new ones;
			// the accessors return null afterwards.
			if(executorForApplication != null) {
				executorForApplication.shutdown();
				executorForApplication = null;
			}
			
			if(executorForService != null) {
				executorForService.shutdown();
				executorForService = null;
			}
			
			if(executorForFrame != null) {
				executorForFrame.shutdown();
				executorForFrame = null;
			}
			
			if(settings != null) {
				settings.clear();
				settings = null;
			}
			
			if(ajDataEncoder != null) {
				ajDataEncoder = null;
			}
			
			if(poolzationConnectionFactory != null) {
				poolzationConnectionFactory = null;
			}
			
			if(procFactory != null) {
				procFactory = null;
			}
			
			// Written through the configured logger before it is swapped for a ConsoleLogger, so
			// this last message still reaches the configured outputs.
			log().i("框架清理完成.");
			
			if(logger != null) {
				logger = new ConsoleLogger();
			}
			
			initialized = false;
		}
	}
	
	/**
	 * Null is ignored, and registering the same object twice has no effect because a HashSet holds
	 * it; a callback that is also a Service joins the running-state wait at shutdown.
	 */
	public static void registUninitialization(FrameUninitializationCallback frameUninitializationCallback) {
		if(frameUninitializationCallback != null) {
			synchronized(uninitCallbacks) {
				uninitCallbacks.add(frameUninitializationCallback);
				if(frameUninitializationCallback instanceof Service) {
					services.add((Service)frameUninitializationCallback);
				}
			}
		}
	}
	
	/**
	 * Null is ignored; removal takes the same lock as registration and shutdown.
	 */
	public static void unregistUninitialization(FrameUninitializationCallback frameUninitializationCallback) {
		if(frameUninitializationCallback != null) {
			synchronized(uninitCallbacks) {
				uninitCallbacks.remove(frameUninitializationCallback);
			}
		}
	}
	
	public static String getFrameVersion() {
		return Frame.frameVersion;
	}
}
