/*
 * Carries device info text and a numeric device type for a binding request; deviceType reads 0 if
 * never set.
 */
package com.aj.pahn.frame.bean;

/**
 * 绑定设备请求
 */
public class DeviceObj {
	private String deviceInfo;
	private int deviceType;

	public DeviceObj() {
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
}
