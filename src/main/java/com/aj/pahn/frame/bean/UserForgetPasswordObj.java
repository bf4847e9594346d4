/*
 * Request bean holding just the mobile number whose initial or forgotten password is wanted.
 */
package com.aj.pahn.frame.bean;

/**
 * 获取初始密码、忘记密码请求
 */
public class UserForgetPasswordObj {
	private String mobile;

	public UserForgetPasswordObj() {
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
