/*
 * Mutable holder for one reply in an alarm conversation, carrying the owning alarm id, sender
 * side, text and send time.
 */
package com.aj.module.personal.bean;

import java.util.Date;

/**
 * 报警回复消息, 字段名即alarm_talk_msg表的列名.
 */
public class AlarmReply {
    private String alarmId;
    /** 1 我发送的, 2 信息中心回复 */
    private int replyType;
    private String content;
    private Date sendTime;

    /**
     * alarmId can be set but has no getter here, so readers of this class see only type, content
     * and time.
     */
    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public int getReplyType() {
        return replyType;
    }

    public void setReplyType(int replyType) {
        this.replyType = replyType;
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
