package com.aj.frame.beans;

import com.aj.frame.api.Errors;

import java.util.ArrayList;
import java.util.List;

/**
 * AJOutData是AJFrame输出数据处理模型。是一种特殊的AJData。<br/>
 * 数据包为[会话数据, CallResult(返回码,返回信息), 数据对象...], 返回码和返回信息保存在CallResult中.
 */
public class AJOutData extends AJData {

	/**
	 * 构造函数, 返回码0
	 */
	public AJOutData() {
		this(Errors.Ok);
	}

	/**
	 * 构造函数
	 * @param code 返回码, 返回信息取自Errors
	 */
	public AJOutData(int code) {
		this(code, Errors.getMessage(code));
	}

	/**
	 * 构造函数
	 * @param code 返回码
	 * @param msg 返回信息
	 */
	public AJOutData(int code, String msg) {
		this(code, msg, (Object[]) null);
	}

	/**
	 * 构造函数
	 * @param code 返回码
	 * @param msg 返回信息
	 * @param dataList 数据对象列表
	 */
	public <T> AJOutData(int code, String msg, List<T> dataList) {
		init(code, msg);
		if (dataList != null) {
			this.rawDatas.addAll(dataList);
		}
	}

	/**
	 * 构造函数
	 * @param code 返回码
	 * @param msg 返回信息
	 * @param dataObjs 数据对象数组, null时不加入数据
	 */
	public <T> AJOutData(int code, String msg, T[] dataObjs) {
		init(code, msg);
		if (dataObjs != null) {
			for (int i = 0; i < dataObjs.length; i++) {
				this.rawDatas.add(dataObjs[i]);
			}
		}
	}

	/**
	 * 构造函数
	 * @param code 返回码
	 * @param msg 返回信息
	 * @param dataObj 数据对象, null时不加入数据
	 */
	public AJOutData(int code, String msg, Object dataObj) {
		init(code, msg);
		if (dataObj != null) {
			this.rawDatas.add(dataObj);
		}
	}

	private void init(int code, String msg) {
		this.rawDatas = new ArrayList<Object>();
		for (int index = 0; index < AJData.FixDataCount; index++) {
			this.rawDatas.add(null);
		}
		this.rawDatas.set(AJData.CallDataIndex, new CallResult(code, msg));
	}

	private CallResult getCallResult() {
		return (CallResult) this.rawDatas.get(AJData.CallDataIndex);
	}

	/**
	 * @return 返回码
	 */
	public int getCode() {
		return getCallResult().getC();
	}

	public AJOutData setCode(int code) {
		getCallResult().setC(code);
		return this;
	}

	/**
	 * @return 返回信息, 没有时为""
	 */
	public String getMessage() {
		String m = getCallResult().getM();
		return m == null ? "" : m;
	}

	public AJOutData setMessage(String message) {
		getCallResult().setM(message);
		return this;
	}
}
