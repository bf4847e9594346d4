/*
 * Wraps one message as a type code plus three optional payload objects.
 */
package com.aj.pahn.frame.bean;

/**
 * 消息；type 1 警民交流（chatObj），2 办案（caseObj），3 报警（alarmObj）
 */
public class MessageObj {
	/**
	 * Nothing here ties type to which payload is filled, so check type first; a getter for an
	 * unfilled payload returns null.
	 */
	private int type;
	private ChatSessionObj chatObj;
	private CaseObj caseObj;
	private AlarmObj alarmObj;

	public MessageObj() {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ChatSessionObj getChatObj() {
		return chatObj;
	}

	public void setChatObj(ChatSessionObj chatObj) {
		this.chatObj = chatObj;
	}

	public CaseObj getCaseObj() {
		return caseObj;
	}

	public void setCaseObj(CaseObj caseObj) {
		this.caseObj = caseObj;
	}

	public AlarmObj getAlarmObj() {
		return alarmObj;
	}

	public void setAlarmObj(AlarmObj alarmObj) {
		this.alarmObj = alarmObj;
	}
}
