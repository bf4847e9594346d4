/*
 * Mutable transfer object for one reply to an alarm: which alarm, the reply text and when it was
 * sent, with no checks on any field.
 */
package com.aj.pahn.frame.bean;

import java.util.Date;

/**
 * 报警回复信息
 */
public class AlarmReplyObj {
	private String alarmId;
	private String content;
	private Date sendTime;

	public AlarmReplyObj() {
	}

	public String getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}
}
