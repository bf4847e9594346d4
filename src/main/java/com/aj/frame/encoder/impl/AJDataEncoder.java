/*
 * Turns AJData into a string and back by wrapping a pluggable Encoder with AJDataEncoderFilter
 * hooks. encode passes the AJData through beforEncode, encodes its raw data list, then passes the
 * string through afterEncode; decode mirrors this with beforDecode, Encoder.decode and afterDecode
 * before picking AJInData or AJOutData. The default filter strips unsupported elements from the
 * raw data and hands on to a linked next filter if one is set. An encoder must be set, by
 * constructor or setter, before either conversion is called.
 */
package com.aj.frame.encoder.impl;

import com.aj.frame.api.F;
import com.aj.frame.beans.AJData;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.beans.CallResult;
import com.aj.frame.beans.CallTag;
import com.aj.frame.encoder.AJDataEncoderFilter;
import com.aj.frame.encoder.Encoder;

import java.util.Collection;
import java.util.Dictionary;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
* 类功能 : AJData数据序列化与反序列化<br/>
*/
public class AJDataEncoder {

	/**
	 * Default filter; its next link starts null, so on its own it is the last stage for every
	 * hook.
	 */
	private AJDataEncoderFilter filter = new AJDataEncoderFilter() {

		private AJDataEncoderFilter next = null;

		// Returns this filter rather than next, so repeated calls replace the single link instead
		// of extending a chain.
		@Override
		public AJDataEncoderFilter setNext(AJDataEncoderFilter next) {

			this.next = next;

			return this;
		}

		@Override
		public AJData beforEncode(AJData ajdata) {

			List<Object> rawDatas = ajdata.getRawDatas();

			// The first AJData.FixDataCount entries are skipped without checking hasNext, so the
			// list must hold at least that many, or next() throws NoSuchElementException.
			Iterator<Object> it = rawDatas.iterator();

			for (int i = 0; i < AJData.FixDataCount; i++) {
				it.next();
			}

			while (it.hasNext()) {

				Object obj = it.next();
				if (obj == null) {
					// Removal goes through the iterator so the loop keeps walking the same list
					// without a ConcurrentModificationException.
					it.remove();
					F.log().w("AJData中移除了一个null数据对象.");
				} else if (obj.getClass().isArray()) {
					it.remove();
					F.log().w("AJData中移除了一个框架不建议直接使用的数组类型数据对象.");
				} else if (obj instanceof String) { // 常用原生类型数据对象
					it.remove();
					F.log().w("AJData中移除了一个框架不建议直接使用的原生类型数据对象.");
				} else if (obj instanceof Character) { // 常用原生类型数据对象
					it.remove();
					F.log().w("AJData中移除了一个框架不建议直接使用的原生类型数据对象.");
				} else if (obj instanceof Byte) { // 常用原生类型数据对象
					it.remove();
					F.log().w("AJData中移除了一个框架不建议直接使用的原生类型数据对象.");
				} else if (obj instanceof Short) { // 常用原生类型数据对象
					it.remove();
					F.log().w("AJData中移除了一个框架不建议直接使用的原生类型数据对象.");
				} else if (obj instanceof Integer) { // 常用原生类型数据对象
					it.remove();
					F.log().w("AJData中移除了一个框架不建议直接使用的原生类型数据对象.");
				} else if (obj instanceof Long) { // 常用原生类型数据对象
					it.remove();
					F.log().w("AJData中移除了一个框架不建议直接使用的原生类型数据对象.");
				} else if (obj instanceof Double) { // 常用原生类型数据对象
					it.remove();
					F.log().w("AJData中移除了一个框架不建议直接使用的原生类型数据对象.");
				} else if (obj instanceof Float) { // 常用原生类型数据对象
					it.remove();
					F.log().w("AJData中移除了一个框架不建议直接使用的原生类型数据对象.");
				} else if (obj instanceof Collection<?>) {
					it.remove();
					F.log().w("AJData中移除了一个框架不建议直接使用的原生类型数据对象.");
				} else if (obj instanceof Map) {
					it.remove();
					F.log().w("AJData中移除了一个框架不建议直接使用的原生类型数据对象.");
				} else if (obj instanceof Set<?>) {
					it.remove();
					F.log().w("AJData中移除了一个框架不建议直接使用的原生类型数据对象.");
				} else if (obj instanceof Queue<?>) {
					it.remove();
					F.log().w("AJData中移除了一个框架不建议直接使用的原生类型数据对象.");
				} else if (obj instanceof Dictionary<?, ?>) {
					it.remove();
					F.log().w("AJData中移除了一个框架不建议直接使用的原生类型数据对象.");
				}

			}

			// Cleaning runs before the next filter, so later filters only see elements that
			// survived it.
			return next != null ? next.beforEncode(ajdata) : ajdata;
		}

		@Override
		public String afterEncode(String string) {
			return next != null ? next.afterEncode(string) : string;
		}

		@Override
		public String beforDecode(String string) {
			return next != null ? next.beforDecode(string) : string;
		}

		@Override
		public AJData afterDecode(AJData ajdata) {
			return next != null ? next.afterDecode(ajdata) : ajdata;
		}

	};

	private Encoder encoder;

	public Encoder getEncoder() {
		return encoder;
	}

	public void setEncoder(Encoder encoder) {
		this.encoder = encoder;
	}

	public AJDataEncoderFilter getFilter() {
		return filter;
	}

	public void setFilter(AJDataEncoderFilter filter) {
		this.filter = filter;
	}

	/**
	 * this() runs first so the default filter is in place before the encoder is stored.
	 */
	public AJDataEncoder(Encoder encoder) {
		this();
		this.encoder = encoder;
	}

	public AJDataEncoder() {
		super();
	}

	public String encode(AJData ajdata) {

		if (filter != null) {
			ajdata = filter.beforEncode(ajdata);
		}

		// A null encoder fails here with NullPointerException.
		String string = encoder.encode(ajdata.getRawDatas());

		if (filter != null) {
			string = filter.afterEncode(string);
		}

		return string;
	}

	public AJData decode(String string) {

		if (filter != null) {
			string = filter.beforDecode(string);
		}

		Object obj = encoder.decode(string);

		AJData ajdata = null;

		// Only a list of two or more elements whose entry at CallDataIndex is a CallTag or
		// CallResult yields AJData; anything else leaves null, which is still passed to
		// afterDecode, so filters must accept null. With EJsonEncoder, a payload holding one
		// element decodes to that element rather than a list and lands in the error branch.
		if (obj instanceof List) {
			List<Object> objs = (List<Object>) obj;
			if (objs.size() > 1) {
				Object callData = objs.get(AJData.CallDataIndex);
				if (callData instanceof CallTag) {
					ajdata = new AJInData();
					ajdata.setRawDatas(objs);
				} else if (callData instanceof CallResult) {
					ajdata = new AJOutData();
					ajdata.setRawDatas(objs);
				}
			}
		} else {
			F.log().e("解码AJData序列化字符串时出现未知逻辑错误：" + string);
		}

		if (filter != null) {
			ajdata = filter.afterDecode(ajdata);
		}

		return ajdata;
	}

}
