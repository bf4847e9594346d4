/*
 * Request bean shared by registration and profile editing. It carries the same identity fields as
 * UserInfoObj plus a password, and no field is checked here.
 */
package com.aj.pahn.frame.bean;

/**
 * 注册、修改个人信息请求
 */
public class UserRegisterObj {
	private String mobile;
	private String password;
	/**
	 * A primitive, so a request built without calling setIsHearingImpaired carries false, never
	 * null. The getIsHearingImpaired name makes bean mappers call the property isHearingImpaired.
	 */
	private boolean isHearingImpaired;
	private String idCard;
	private String realName;

	public UserRegisterObj() {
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

	public boolean getIsHearingImpaired() {
		return isHearingImpaired;
	}

	public void setIsHearingImpaired(boolean isHearingImpaired) {
		this.isHearingImpaired = isHearingImpaired;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}
}
