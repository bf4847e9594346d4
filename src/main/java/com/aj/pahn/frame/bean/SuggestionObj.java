/*
 * Holds one feedback text as a mutable bean; content stays null until set.
 */
package com.aj.pahn.frame.bean;

/**
 * 意见反馈
 */
public class SuggestionObj {
	private String content;

	public SuggestionObj() {
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
