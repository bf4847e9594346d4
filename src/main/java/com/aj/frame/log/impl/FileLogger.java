/*
 * Appends log lines to files: plain messages to logFile, database messages to dbLogFile, and
 * record text to recordFile. Constructors resolve paths through the setters, which replace the
 * app-name and log-path patterns from F with settings values and pass the result to initLogFile,
 * so any file already at that path is deleted first. The database and record files fall back to
 * the same File object as the main log when no path is given. Each write opens the file in append
 * mode, writes the bytes in the current charset and closes it; I/O errors are printed, not thrown.
 */
package com.aj.frame.log.impl;

import com.aj.frame.api.F;
import com.aj.frame.log.AJLoggerAbstract;
import com.aj.frame.util.StringReplacetor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 输出日志到文件<br>
 * 
 * 
 */
public class FileLogger extends AJLoggerAbstract {
	/**
	 * May be shared by the other two File fields, which then use this same object and its lock.
	 */
	private File logFile;
	private File dbLogFile;
	private File recordFile;
	private String charset = "UTF-8";

	/**
	 * 构造方法,日志文件路径和字符集取自配置
	 */
	public FileLogger() {
		// An empty charset setting keeps UTF-8; with logPath "/sdcard/logs" and appName "demo" the
		// three files are "/sdcard/logs/demo.log", "demo.db.log" and "demo.record.log" in that
		// folder.
		String charset = F.getSettingsValue("charset");
		if(charset.length()>0) setCharset(charset);
		String logPath = F.getSettingsValue("logPath");
		String logName = F.getSettingsValue("appName");
		logName = logPath+"/"+logName;
		setRecordFile(logName+".record.log");
		setDbLogFile(logName+".db.log");
		setLogFile(logName+".log");
	}
	
	/**
	 * 构造方法
	 * 
	 * @param logFile
	 *            日志文件路径
	 */
	public FileLogger(String logFile) {
		// With only a main path, the database and record fields are still null here, so setLogFile
		// points both at the main file.
		setLogFile(logFile);
	}

	/**
	 * 构造方法
	 * 
	 * @param logFile
	 *            日志文件路径
	 * @param charset
	 *            日志文件的字符集,默认UTF-8
	 */
	public FileLogger(String logFile, String charset) {
		setLogFile(logFile);
		setCharset(charset);
	}

	/**
	 * 构造方法
	 * 
	 * @param logFile
	 *            日志文件路径
	 * @param recordFile
	 *            用户记录的文件
	 * @param charset
	 *            日志文件的字符集,默认UTF-8
	 */
	public FileLogger(String logFile, String recordFile, String charset) {
		// The record file is set before the main one, so an empty record path leaves null that
		// setLogFile then fills with the main file.
		setRecordFile(recordFile);
		setLogFile(logFile);
		setCharset(charset);
	}

	/**
	 * 构造方法
	 * 
	 * @param logFile
	 *            日志文件路径
	 * @param recordFile
	 *            用户记录的文件
	 * @param dbLogFile
	 *            数据库日志文件
	 * @param charset
	 *            日志文件的字符集,默认UTF-8
	 */
	public FileLogger(String logFile, String recordFile, String dbLogFile,
			String charset) {
		// Same ordering as above: database and record paths are resolved first so that empty ones
		// fall back to the main file set last.
		setDbLogFile(dbLogFile);
		setRecordFile(recordFile);
		setLogFile(logFile);
		setCharset(charset);
	}

	/**
	 * Deleting means each new logger starts the file afresh; the file itself is created by the
	 * first append. The absolute form is needed because a bare relative name such as "app.log" has
	 * no parent otherwise.
	 */
	private File initLogFile(String fileName) {
		File file = new File(fileName);
		file.delete();
		file.getAbsoluteFile().getParentFile().mkdirs();
		return file;
	}
	public void setCharset(String charset){
		this.charset = charset;
	}
	
	public FileLogger setLogFile(String logFile) {
		String logPath = F.getSettingsValue("logPath");
		String logName = F.getSettingsValue("appName");
		// Each pattern from F is paired with the settings value at the same position.
		StringReplacetor ssr = new StringReplacetor(logFile,
				new String[] {F.XCVN_APP_NAME_REGEX,F.XCVN_LOG_PATH_REGEX},
				new String[] {logName, logPath });
		this.logFile = initLogFile(ssr.toString());
		// These fallbacks fill only null fields, so calling setLogFile again later leaves earlier
		// database and record files in place.
		if (dbLogFile == null)
			dbLogFile = this.logFile;
		if (recordFile == null)
			recordFile = this.logFile;
		return this;
	}

	public FileLogger setDbLogFile(String dbLogFile) {
		if (dbLogFile != null && dbLogFile.length() > 0) {
			String logPath = F.getSettingsValue("logPath");
			String logName = F.getSettingsValue("appName");
			StringReplacetor ssr = new StringReplacetor(dbLogFile,
					new String[] {F.XCVN_APP_NAME_REGEX, F.XCVN_LOG_PATH_REGEX},
					new String[] {logName, logPath });
			this.dbLogFile = initLogFile(ssr.toString());
		} else
			this.dbLogFile = logFile; // none given: the main log, or null until setLogFile fills it
		return this;
	}

	public FileLogger setRecordFile(String recordFile) {
		if (recordFile == null || recordFile.length() < 1) {
			this.recordFile = logFile; // none given: the main log, or null until setLogFile fills it
		} else {
			String logPath = F.getSettingsValue("logPath");
			String logName = F.getSettingsValue("appName");
			StringReplacetor ssr = new StringReplacetor(recordFile,
					new String[] {F.XCVN_APP_NAME_REGEX,F.XCVN_LOG_PATH_REGEX},
					new String[] {logName, logPath });
			
			this.recordFile = initLogFile(ssr.toString());
		}
		return this;
	}

	/**
	 * Locking on the File object serialises writers that share that instance, which includes the
	 * fallback case where two or three streams use the main file.
	 */
	private void writeToFile(String logString, File logFile) {
		try {
			synchronized (logFile) {
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(logFile, true));
				// An unknown charset name lands in the UnsupportedEncodingException handler and
				// the message is lost.
				bos.write(logString.getBytes(charset));
				bos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * A null file drops the message. Lines read "LEVEL,message" with CRLF endings; a throwable
	 * adds its string form and one "\tat frame" line per stack element, so warn("x") writes
	 * "WARN," plus the formatted "x".
	 */
	private void writeToFile(File file, String level, String fmsg,
			Throwable e) {
		if (file != null) {
			StringBuilder buff = new StringBuilder();
			buff.append(level);
			buff.append(",");
			buff.append(fmsg);
			buff.append("\r\n");
			if (e != null) {
				buff.append(e);
				buff.append("\r\n");
				StackTraceElement[] trace = e.getStackTrace();
				for (int i = 0; i < trace.length; i++) {
					buff.append("\tat ");
					buff.append(trace[i]);
					buff.append("\r\n");
				}
			}
			writeToFile(buff.toString(), file);
		}
	}

	@Override
	public void debug(String msg) {
		String fmsg = formator.formatMessage(msg);
		writeToFile(logFile, "DEBUG", fmsg, null);
	}

	@Override
	public void debug(String msg, Throwable e) {
		String fmsg = formator.formatMessage(msg);
		writeToFile(logFile, "DEBUG", fmsg, e);
	}

	@Override
	public void info(String msg) {
		String fmsg = formator.formatMessage(msg);
		writeToFile(logFile, "INFO", fmsg, null);
	}

	@Override
	public void info(String msg, Throwable e) {
		String fmsg = formator.formatMessage(msg);
		writeToFile(logFile, "INFO", fmsg, e);
	}

	@Override
	public void warn(String msg) {
		String fmsg = formator.formatMessage(msg);
		writeToFile(logFile, "WARN", fmsg, null);
	}

	@Override
	public void warn(String msg, Throwable e) {
		String fmsg = formator.formatMessage(msg);
		writeToFile(logFile, "WARN", fmsg, e);
	}

	@Override
	public void error(String msg) {
		String fmsg = formator.formatMessage(msg);
		writeToFile(logFile, "ERROR", fmsg, null);
	}

	@Override
	public void error(String msg, Throwable e) {
		String fmsg = formator.formatMessage(msg);
		writeToFile(logFile, "ERROR", fmsg, e);
	}

	/**
	 * Database lines use the same level names with no other mark, so when dbLogFile is the main
	 * file they cannot be told apart from plain lines.
	 */
	@Override
	public void dbdebug(String msg) {
		String fmsg = formator.formatMessage(msg);
		writeToFile(dbLogFile, "DEBUG", fmsg, null);
	}

	@Override
	public void dbdebug(String msg, Throwable e) {
		String fmsg = formator.formatMessage(msg);
		writeToFile(dbLogFile, "DEBUG", fmsg, e);
	}

	@Override
	public void dbinfo(String msg) {
		String fmsg = formator.formatMessage(msg);
		writeToFile(dbLogFile, "INFO", fmsg, null);
	}

	@Override
	public void dbinfo(String msg, Throwable e) {
		String fmsg = formator.formatMessage(msg);
		writeToFile(dbLogFile, "INFO", fmsg, e);
	}

	@Override
	public void dbwarn(String msg) {
		String fmsg = formator.formatMessage(msg);
		writeToFile(dbLogFile, "WARN", fmsg, null);
	}

	@Override
	public void dbwarn(String msg, Throwable e) {
		String fmsg = formator.formatMessage(msg);
		writeToFile(dbLogFile, "WARN", fmsg, e);
	}

	@Override
	public void dberror(String msg) {
		String fmsg = formator.formatMessage(msg);
		writeToFile(dbLogFile, "ERROR", fmsg, null);
	}

	@Override
	public void dberror(String msg, Throwable e) {
		String fmsg = formator.formatMessage(msg);
		writeToFile(dbLogFile, "ERROR", fmsg, e);
	}

	@Override
	public void record(String text) {
		// Record text is not formatted and has no level prefix; only a CRLF is added.
		writeToFile(text + "\r\n", recordFile);
	}

}
