/*
 * Login request bean pairing a mobile number with a password. Both fields stay null until their
 * setters are called.
 */
package com.aj.pahn.frame.bean;

/**
 * 登录请求
 */
public class UserLoginObj {
	private String mobile;
	private String password;

	public UserLoginObj() {
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
