package com.aj.frame.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * AJInData时AJFrame输入数据处理模型。是一种特殊的AJData。
 */
public class AJInData extends AJData {

	/**
	 * 获取源处理器标识
	 * @return 源处理器标识
	 * @see String
	 */
	public String getSourceProcessorId() {
		return this.callTag.getSpid();
	}

	/**
	 * 设置源处理器标识 
	 * @param spid 源处理器标识
	 */
	public void setSourceProcessorId(String spid) {
		this.callTag.setSpid(spid);
	}

	/**
	 * 获取目标处理器标识
	 * @return 目标处理器标识
	 * @see String
	 */
	public String getTargetProcessorId() {
		return this.callTag.getTpid();
	}

	/**
	 * 设置目标处理器标识
	 * @param tpid 目标处理器标识
	 */
	public void setTargetProcessorId(String tpid) {
		this.callTag.setTpid(tpid);
	}

	/**
	 * Set before any constructor body runs, so the setters called first in the constructors can
	 * write to it.
	 */
	private CallTag callTag = new CallTag();

	/**
	 * 构造函数
	 */
	public AJInData() {
		this((String) null);
	}

	/**
	 * 构造函数
	 * @param tpid 目标处理器标识
	 * @param dataObjs 传递至处理器的对象数组
	 */
	public <T> AJInData(String tpid, T[] dataObjs) {
		this(null, tpid, dataObjs);
	}

	/**
	 * 构造函数
	 * @param tpid 目标处理器标识
	 * @param dataObj 传递至处理器的对象
	 */
	public AJInData(String tpid, Object dataObj) {
		this(null, tpid, dataObj);
	}

	/**
	 * 构造函数
	 * @param tpid 目标处理器标识
	 */
	public AJInData(String tpid) {
		this(tpid, (List<?>) null);
	}

	/**
	 * 构造函数
	 * @param tpid 目标处理器标识
	 * @param dataList 传递至处理器的对象列表
	 */
	public <T> AJInData(String tpid, List<T> dataList) {
		this(null, tpid, dataList);
	}

	/**
	 * 构造函数
	 * @param spid 源处理器标识
	 * @param tpid 目标处理器标识
	 * @param dataObjs 传递至处理器的对象数组
	 */
	public <T> AJInData(String spid, String tpid, T[] dataObjs) {
		setSourceProcessorId(spid);
		setTargetProcessorId(tpid);
		// The fixed slots are filled with null first so set can address CallDataIndex. The session
		// slot stays null until setSessionData.
		this.rawDatas = new ArrayList<Object>();
		for (int index = 0; index < AJData.FixDataCount; index++) {

			this.rawDatas.add(null);
		}
		this.rawDatas.set(AJData.CallDataIndex, this.callTag);

		if (dataObjs != null) {
			for (int i = 0; i < dataObjs.length; i++) {
				this.rawDatas.add(dataObjs[i]);
			}

		}
	}

	/**
	 * 构造函数
	 * @param spid 源处理器标识
	 * @param tpid 目标处理器标识
	 * @param dataObj 传递至处理器的对象
	 */
	public AJInData(String spid, String tpid, Object dataObj) {
		setSourceProcessorId(spid);
		setTargetProcessorId(tpid);
		this.rawDatas = new ArrayList<Object>();
		for (int index = 0; index < AJData.FixDataCount; index++) {

			this.rawDatas.add(null);
		}
		this.rawDatas.set(AJData.CallDataIndex, this.callTag);

		if (dataObj != null) {
			this.rawDatas.add(dataObj);

		}
	}

	/**
	 * 构造函数
	 * @param spid 源处理器标识
	 * @param tpid 目标处理器标识
	 */
	public AJInData(String spid, String tpid) {
		this(spid, tpid, (List<?>) null);
	}

	/**
	 * 构造函数
	 * @param spid 源处理器标识
	 * @param tpid 目标处理器标识
	 * @param dataList 传递至处理器的对象列表
	 */
	public <T> AJInData(String spid, String tpid, List<T> dataList) {
		setSourceProcessorId(spid);
		setTargetProcessorId(tpid);
		this.rawDatas = new ArrayList<Object>();
		for (int index = 0; index < AJData.FixDataCount; index++) {

			this.rawDatas.add(null);
		}
		this.rawDatas.set(AJData.CallDataIndex, this.callTag);
		if (dataList != null) {

			this.rawDatas.addAll(dataList);

		}
	}

	@Override
	public AJData setRawDatas(List<Object> rawDatas) {
		// Points callTag at the list's call slot so the processor-id accessors read the new data.
		// A null or empty list leaves the old callTag.
		if (rawDatas != null && rawDatas.size() > 0) {
			this.callTag = (CallTag) rawDatas.get(AJData.CallDataIndex);

		}
		return super.setRawDatas(rawDatas);
	}

	/**
	 * 判断该AJInData是否是AJOutData所对应
	 * @param outData 欲判断的AJOutData
	 * @return AJInData是否是AJOutData所对应
	 * @see Boolean
	 */
	public boolean isThisReturn(AJOutData outData) {
		boolean retFlag = false;
		// Both sides must carry session data with a sid. A reply matches only when both the sid
		// and the call id are equal.
		if (this.getSessionData().getSid()
				.equals(outData.getSessionData().getSid())) {
			CallData callData = (CallData) outData.getRawDatas().get(
					AJData.CallDataIndex);
			if (this.callTag.getCid().equals(callData.getCid())) {
				retFlag = true;
			}

		}
		return retFlag;
	}

}
