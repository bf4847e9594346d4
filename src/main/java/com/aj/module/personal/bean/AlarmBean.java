/*
 * Holds one alarm-list row: time and state as display strings plus a remind flag, with no parsing
 * or checks.
 */
package com.aj.module.personal.bean;

/**
 * 报警列表中的一行: 时间、处理状态和新消息标记.
 */
public class AlarmBean {
    private String alarmTime;
    private String alarmState;
    /**
     * remind reads false until setRemind(true) is called.
     */
    private boolean remind;

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getAlarmState() {
        return alarmState;
    }

    public void setAlarmState(String alarmState) {
        this.alarmState = alarmState;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }
}
