/*
 * Holds one exchange message between two numeric ids: text content, a content type code, send
 * time, a voice length and an attachment object.
 */
package com.aj.pahn.frame.bean;

import java.util.Date;

/**
 * 警民交流消息；contentType 1 文本，2 图片，3 音频
 */
public class ChatSessionObj {
	private int fromId;
	private int targetId;
	private String chatContent;
	/**
	 * contentType is a plain int; nothing here ties it to whether chatContent or attObj is filled.
	 */
	private int contentType;
	private Date sendTime;
	/**
	 * voiceLength and both ids are primitives and read 0 until set.
	 */
	private int voiceLength;
	private UserChatAttachObj attObj;

	public ChatSessionObj() {
	}

	public int getFromId() {
		return fromId;
	}

	public void setFromId(int fromId) {
		this.fromId = fromId;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public String getChatContent() {
		return chatContent;
	}

	public void setChatContent(String chatContent) {
		this.chatContent = chatContent;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public int getVoiceLength() {
		return voiceLength;
	}

	public void setVoiceLength(int voiceLength) {
		this.voiceLength = voiceLength;
	}

	public UserChatAttachObj getAttObj() {
		return attObj;
	}

	public void setAttObj(UserChatAttachObj attObj) {
		this.attObj = attObj;
	}
}
