/*
 * Pairs the current and the requested password for one change request, storing both as given
 * without checks.
 */
package com.aj.pahn.frame.bean;

/**
 * 修改密码请求
 */
public class ChangePasswordObj {
	private String oldPass;
	private String newPass;

	public ChangePasswordObj() {
	}

	public String getOldPass() {
		return oldPass;
	}

	public void setOldPass(String oldPass) {
		this.oldPass = oldPass;
	}

	public String getNewPass() {
		return newPass;
	}

	public void setNewPass(String newPass) {
		this.newPass = newPass;
	}
}
