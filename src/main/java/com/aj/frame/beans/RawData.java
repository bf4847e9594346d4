/*
 * Wraps a payload object of unrecognized type together with a class name, which defaults to
 * "unknown". That name is its only important field, so it is what AJData.toString shows for this
 * item.
 */
package com.aj.frame.beans;

/**
 * 原始数据封装类，无法确认数据类型时使用
 * 
 * 
 */
public class RawData implements AJFrameBean {

	private static final long serialVersionUID = -2641654188725614787L;

	private String className;

	public String getClassName() {
		return className;
	}

	private Object data;

	public Object getData() {
		return data;
	}

	/**
	 * 
	 * @param className
	 *            原始数据类名
	 * @param data
	 *            原始数据
	 */
	public RawData(String className, Object data) {
		this.className = className;
		this.data = data;
	}

	/**
	 * 
	 * @param data
	 *            原始数据，类名记为"unknown"
	 */
	public RawData(Object data) {
		this("unknown", data);
	}

	@Override
	public String[] importantFieldValues() {
		return new String[] { this.getClassName() };
	}

}
