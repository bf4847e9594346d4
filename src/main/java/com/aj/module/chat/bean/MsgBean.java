/*
 * Plain mutable holder filled by the full constructor or by setters; ChatAdapter reads the type,
 * direction, text, paths, time and voice length from it.
 */
package com.aj.module.chat.bean;

/**
 * 聊天列表中的一条消息. msgType为"txt"/"pic"/"vol"; comMeg 0为自己发出, 1为对方发来.
 */
public class MsgBean {
	/**
	 * ChatAdapter shows any value other than "pic" or "vol", including null, as text.
	 */
	private String msgType;// 信息类型
	private String msgTxt;// 文本消息内容
	/**
	 * ChatAdapter decodes this file for display; a null, empty or undecodable path shows the error
	 * image.
	 */
	private String msgPicPath;// 图片本地路径
	private String msgVolPath;// 语音本地路径
	/**
	 * Shown in place of the local voice path for incoming voice messages.
	 */
	private String msgFileServerPath;// 语音,图片服务器路径
	private String msgSender;
	private String msgReceive;
	private String msgTime;
	/**
	 * Only 1 is treated as incoming by ChatAdapter; every other value is displayed as outgoing.
	 */
	private int comMeg;
	/**
	 * Displayed as given; no unit conversion is done here.
	 */
	private String msgVolTime;// 语音时长
	private int readed;
	private String status;

	public MsgBean() {
	}

	/**
	 * Sets every field except status, which stays null.
	 */
	public MsgBean(String msgType, String msgTxt, String msgPicPath, String msgVolPath, String msgFileServerPath,
			String msgSender, String msgReceive, String msgTime, int comMeg, String msgVolTime, int readed) {
		this.msgType = msgType;
		this.msgTxt = msgTxt;
		this.msgPicPath = msgPicPath;
		this.msgVolPath = msgVolPath;
		this.msgFileServerPath = msgFileServerPath;
		this.msgSender = msgSender;
		this.msgReceive = msgReceive;
		this.msgTime = msgTime;
		this.comMeg = comMeg;
		this.msgVolTime = msgVolTime;
		this.readed = readed;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getMsgTxt() {
		return msgTxt;
	}

	public void setMsgTxt(String msgTxt) {
		this.msgTxt = msgTxt;
	}

	public String getMsgPicPath() {
		return msgPicPath;
	}

	public void setMsgPicPath(String msgPicPath) {
		this.msgPicPath = msgPicPath;
	}

	public String getMsgVolPath() {
		return msgVolPath;
	}

	public void setMsgVolPath(String msgVolPath) {
		this.msgVolPath = msgVolPath;
	}

	public String getMsgFileServerPath() {
		return msgFileServerPath;
	}

	public void setMsgFileServerPath(String msgFileServerPath) {
		this.msgFileServerPath = msgFileServerPath;
	}

	public void setMsgSender(String msgSender) {
		this.msgSender = msgSender;
	}

	public void setMsgReceive(String msgReceive) {
		this.msgReceive = msgReceive;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public int getComMeg() {
		return comMeg;
	}

	public void setComMeg(int comMeg) {
		this.comMeg = comMeg;
	}

	public String getMsgVolTime() {
		return msgVolTime;
	}

	public void setMsgVolTime(String msgVolTime) {
		this.msgVolTime = msgVolTime;
	}

	public void setReaded(int readed) {
		this.readed = readed;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
