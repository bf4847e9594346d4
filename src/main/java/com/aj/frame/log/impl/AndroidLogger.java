/*
 * Sends each message to Android's Log, passing it first through the formator field from the base
 * class. Plain messages go under the base tag, database messages under that tag plus ".db", and
 * record text under that tag plus ".record". The three tags must stay in step, so each constructor
 * and setTag rebuild the two suffixed tags from the base one.
 */
package com.aj.frame.log.impl;

import android.util.Log;

import com.aj.frame.api.F;
import com.aj.frame.log.AJLoggerAbstract;

/**
 * 在安卓上的日志记录器<br>
 * 
 * 会将日志消息输出到如下标签：<br>
 * <b>根输出</b>tag,内容为普通消息<br>
 * <b>数据库输出</b>tag.db,内容为数据库消息<br>
 * <b>记录输出</b>tag.record,内容为记录消息<br>
 * 
 */
public class AndroidLogger extends AJLoggerAbstract {
	/**
	 * Default base tag; every constructor replaces it and re-derives the two suffixed tags.
	 */
	private String tag = "AjLogger";
	private String tagDb = tag + ".db";
	private String tagRecord = tag + ".record";

	public String getTag() {
		return tag;
	}

	public AndroidLogger() {
		super();
		// The no-argument constructor takes its base tag from the "appName" setting, so with
		// appName "demo" the tags become "demo", "demo.db" and "demo.record".
		String logTag = F.getSettingsValue("appName");
		tag  =logTag;
		tagDb = logTag + ".db";
		tagRecord = logTag + ".record";
	}
	
	public AndroidLogger(String tag) {
		super();
		this.tag = tag;
		tagDb = tag + ".db";
		tagRecord = tag + ".record";
	}

	/**
	 * The derived tags are rebuilt here because assigning tag alone would leave database and
	 * record output on the old names.
	 */
	public void setTag(String tag) {
		this.tag = tag;
		tagDb = this.tag + ".db";
		tagRecord = this.tag + ".record";
	}

	@Override
	public void debug(String msg) {
		String fmsg = formator.formatMessage(msg);
		Log.d(tag, fmsg);
	}

	@Override
	public void debug(String msg, Throwable e) {
		String fmsg = formator.formatMessage(msg);
		Log.d(tag, fmsg, e);
	}

	@Override
	public void info(String msg) {
		String fmsg = formator.formatMessage(msg);
		Log.i(tag, fmsg);
	}

	@Override
	public void info(String msg, Throwable e) {
		String fmsg = formator.formatMessage(msg);
		Log.i(tag, fmsg, e);
	}

	@Override
	public void warn(String msg) {
		String fmsg = formator.formatMessage(msg);
		Log.w(tag, fmsg);
	}

	@Override
	public void warn(String msg, Throwable e) {
		String fmsg = formator.formatMessage(msg);
		Log.w(tag, fmsg, e);
	}

	@Override
	public void error(String msg) {
		String fmsg = formator.formatMessage(msg);
		Log.e(tag, fmsg);
	}

	@Override
	public void error(String msg, Throwable e) {
		String fmsg = formator.formatMessage(msg);
		Log.e(tag, fmsg, e);
	}

	/**
	 * The database variants mirror the plain ones level for level and differ only in writing under
	 * tagDb.
	 */
	@Override
	public void dbdebug(String msg) {
		String fmsg = formator.formatMessage(msg);
		Log.d(tagDb, fmsg);
	}

	@Override
	public void dbdebug(String msg, Throwable e) {
		String fmsg = formator.formatMessage(msg);
		Log.d(tagDb, fmsg, e);
	}

	@Override
	public void dbinfo(String msg) {
		String fmsg = formator.formatMessage(msg);
		Log.i(tagDb, fmsg);
	}

	@Override
	public void dbinfo(String msg, Throwable e) {
		String fmsg = formator.formatMessage(msg);
		Log.i(tagDb, fmsg, e);
	}

	@Override
	public void dbwarn(String msg) {
		String fmsg = formator.formatMessage(msg);
		Log.w(tagDb, fmsg);
	}

	@Override
	public void dbwarn(String msg, Throwable e) {
		String fmsg = formator.formatMessage(msg);
		Log.w(tagDb, fmsg, e);
	}

	@Override
	public void dberror(String msg) {
		String fmsg = formator.formatMessage(msg);
		Log.e(tagDb, fmsg);
	}

	@Override
	public void dberror(String msg, Throwable e) {
		String fmsg = formator.formatMessage(msg);
		Log.e(tagDb, fmsg, e);
	}

	/**
	 * Record text skips the formator and is always written at error priority under the record tag.
	 */
	@Override
	public void record(String text) {
		Log.e(tagRecord, text);
	}

}
