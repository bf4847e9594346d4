/*
 * Serializable set of user fields with plain getters and setters and no validation. The nested
 * DriverCardObj value and the AlarmObj and CaseObj lists are ordinary non-transient fields, so any
 * Java serialization of this object also tries to serialize them.
 */
package com.aj.pahn.frame.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息（登录、注册、获取个人信息的回复）；序列化后存入偏好 "loginer"/"user"，并随 Intent 传递
 */
public class UserInfoObj implements Serializable {
	/**
	 * Keeping this value fixed lets copies already serialized, for example into preferences, still
	 * deserialize after compatible field changes. Changing it makes them fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -821763780228348770L;
	private int userId;
	private String mobile;
	private String realName;
	private String idCard;
	/**
	 * The accessors are named getIsHearingImpaired and setIsHearingImpaired, so bean-convention
	 * mappers see the property as isHearingImpaired. As a primitive, it reads false when never
	 * set.
	 */
	private boolean isHearingImpaired;
	private int points;
	private DriverCardObj driverCard;
	/**
	 * Both lists stay null until set, and the getters return the very list that was set rather
	 * than a copy, so callers share and can change it.
	 */
	private List<AlarmObj> alarms;
	private List<CaseObj> cases;

	public UserInfoObj() {
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public boolean getIsHearingImpaired() {
		return isHearingImpaired;
	}

	public void setIsHearingImpaired(boolean isHearingImpaired) {
		this.isHearingImpaired = isHearingImpaired;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public DriverCardObj getDriverCard() {
		return driverCard;
	}

	public void setDriverCard(DriverCardObj driverCard) {
		this.driverCard = driverCard;
	}

	public List<AlarmObj> getAlarms() {
		return alarms;
	}

	public void setAlarms(List<AlarmObj> alarms) {
		this.alarms = alarms;
	}

	public List<CaseObj> getCases() {
		return cases;
	}

	public void setCases(List<CaseObj> cases) {
		this.cases = cases;
	}
}
