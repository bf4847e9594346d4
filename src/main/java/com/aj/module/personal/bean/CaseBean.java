/*
 * Holds a case id and a reminder flag, which CaseAdapter shows as an icon. The flag starts as
 * true.
 */
package com.aj.module.personal.bean;

public class CaseBean {
    private String case_id;
    private boolean remind = true;//默认展示红包标记

    public String getCase_id() {
        return case_id;
    }

    public void setCase_id(String case_id) {
        this.case_id = case_id;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }
}
