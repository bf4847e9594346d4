/*
 * Call identifier extended with a result code c and a message m; the no-argument constructor
 * leaves c at 0 and m null.
 */
package com.aj.frame.beans;

/**
 * 应答(AJOutData)的调用结果: 返回码c和返回信息m.
 */
public class CallResult extends CallData {
	private int c;
	private String m;

	public CallResult() {
	}

	public CallResult(int c, String m) {
		this.c = c;
		this.m = m;
	}

	public int getC() {
		return c;
	}

	public void setC(int c) {
		this.c = c;
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}
}
