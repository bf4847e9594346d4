package com.aj.frame.beans;

import java.io.Serializable;

/**
 * 框架数据Bean接口.<br/>
 * AJData.toString用importantFieldValues列出Bean的主要字段值.
 */
public interface AJFrameBean extends Serializable {

	/**
	 * @return 用于日志显示的主要字段值
	 */
	String[] importantFieldValues();
}
