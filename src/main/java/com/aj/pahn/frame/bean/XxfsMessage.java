/*
 * Serializable message record holding ids, user name, text, dates kept as strings, type, state,
 * read flag, session id and valid date. It also holds a list of nested XxfsMessage members, which
 * is serialized along with it. Every field is read and written through plain accessors with no
 * checks.
 */
package com.aj.pahn.frame.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class XxfsMessage implements Serializable  {
	public static final String TAG = "XxfsMessage";
	//序列化ID
	private static final long serialVersionUID = -6272993638701166550L;
	/**
	 * Starts as an empty list, so getMembers returns null only after setMembers(null); the getter
	 * hands back the list itself.
	 */
	private ArrayList<XxfsMessage> members = new ArrayList<XxfsMessage>();
	private long id = 0;
	private String operateId = "";
	private String username = "";
	private String msgId = "";
	private String msgData = "";
	private String serverDate = "";
	/**
	 * The other String fields start as "", but this one starts as null, so callers must check for
	 * null before using it.
	 */
	private String operateDate = null;
	/**
	 * msgType is an int, while message type constants such as PahnConstants.PAHN_MSG_TYPE_ZC are
	 * Strings, so comparing them needs a conversion such as String.valueOf.
	 */
	private int msgType = 0;
	private int userType = 0;
	private int state = 0;
	// 是否已读(默认1)
	private String readflag ="1";
	private int sessionId = 0;
	private String validdate = "";

	public ArrayList<XxfsMessage> getMembers() {
		return members;
	}
	public void setMembers(ArrayList<XxfsMessage> members) {
		this.members = members;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}


	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public String getMsgData() {
		return msgData;
	}
	public void setMsgData(String msgData) {
		this.msgData = msgData;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}

	public String getValiddate() {
		return validdate;
	}
	public void setValiddate(String validdate) {
		this.validdate = validdate;
	}
	public String getReadflag() {
		return readflag;
	}
	public void setReadflag(String readflag) {
		this.readflag = readflag;
	}
	public String getServerDate() {
		return serverDate;
	}
	public void setServerDate(String serverDate) {
		this.serverDate = serverDate;
	}
	public String getOperateDate() {
		return operateDate;
	}
	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	} 

	public int getSessionId() {
		return sessionId;
	}
	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}
	public String getOperateId() {
		return operateId;
	}
	public void setOperateId(String operateId) {
		this.operateId = operateId;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
}
