package com.aj.frame.beans;

import com.aj.frame.api.F;

/**
 * 存储应用程序基本信息的数据对象
 */
public class SystemInfo implements AJFrameBean {

	private static final long serialVersionUID = -6801409133952828683L;

	private String frameVersion;

	/**
	 * 返回框架版本号
	 * 
	 * @return 框架版本号
	 * @see String
	 */
	public String getFrameVersion() {
		return frameVersion;
	}

	/**
	 * 设置框架版本号
	 * 
	 * @param frameVersion
	 *            框架版本号
	 */
	public void setFrameVersion(String frameVersion) {
		this.frameVersion = frameVersion;
	}

	private String frameCharset;

	/**
	 * 返回框架使用的数据传输编码
	 * 
	 * @return 框架使用的数据传输编码
	 * @see String
	 */
	public String getFrameCharset() {
		return frameCharset;
	}

	/**
	 * 设置框架使用的数据传输编码
	 * 
	 * @param frameCharset
	 *            框架使用的数据传输编码
	 */
	public void setFrameCharset(String frameCharset) {
		this.frameCharset = frameCharset;
	}

	private String appName;

	/**
	 * 返回应用程序名称
	 * 
	 * @return 应用程序名称
	 * @see String
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * 设置应用程序名称
	 * 
	 * @param appName
	 *            应用程序名称
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	private String appVersion;

	/**
	 * 返回应用程序版本号
	 * 
	 * @return 应用程序版本号
	 * @see String
	 */
	public String getAppVersion() {
		return appVersion;
	}

	/**
	 * 设置应用程序版本号
	 * 
	 * @param appVersion
	 *            应用程序版本号
	 */
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * 构造函数
	 */
	public SystemInfo() {
		// Values are read from settings once, at construction; later setting changes do not reach
		// an existing instance.
		setAppName(F.getSettingsValue("appName"));
		setAppVersion(F.getSettingsValue("appVersion"));
		setFrameCharset(F.getSettingsValue("charset"));
		setFrameVersion(F.getFrameVersion());
	}

	@Override
	public String[] importantFieldValues() {

		// Order matters: the frame version comes first and becomes the first value shown in
		// AJData.toString when this is the first bean.
		return new String[] { this.getFrameVersion(), this.getFrameCharset(),
				this.getAppName(), this.getAppVersion() };
	}

}
