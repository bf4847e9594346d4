/*
 * Writes a Java object or list of objects as extended JSON text and reads it back, delegating each
 * element's plain JSON to another Encoder. Each element is written as a class name or a '-' index
 * from F.classNameIndexTable(), then the '{]' marker and its JSON, with '[}' between elements and
 * the name left out when it matches the previous element's. decode splits on the same markers,
 * resolves names through the table and Class.forName, and keeps elements whose class cannot be
 * loaded as RawData. Failed names go into a set shared by every instance, so each one is logged
 * once.
 */
package com.aj.frame.encoder.impl;

import com.aj.frame.api.F;
import com.aj.frame.beans.RawData;
import com.aj.frame.encoder.ClassNameIndexTable;
import com.aj.frame.encoder.Encoder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 类功能 : 扩展JSON（简称EJson）序列化到JSON序列化的封装实现<br/>
 */
public class EJsonEncoder implements Encoder {

	private static final String SPK_OBJECT_REGEX = "\\[\\}";
	private static final String SPK_OBJECT = "[}";
	private static final String SPK_CLASS_NAME_REGEX = "\\{\\]";
	private static final String SPK_CLASS_NAME = "{]";

	/**
	 * Shared by every instance and guarded by synchronized blocks in decode.
	 */
	private static Set<String> notFoundClasses = new HashSet<String>();// 记录未找到的类名

	private Encoder encoder;

	public Encoder getEncoder() {
		return encoder;
	}

	public void setEncoder(Encoder jsonEncoder) {
		this.encoder = jsonEncoder;
	}

	public EJsonEncoder(Encoder encoder) {
		super();
		this.encoder = encoder;
	}

	public EJsonEncoder() {
		super();
	}

	/**
	 * 将JAVA对象编码为EJson字符串<br>
	 * JAVA对象::>EJson字符串<br>
	 * 每个对象编码为"类名或类名索引{]JSON"，与上一个对象类名相同时省略类名，对象之间以"[}"分隔<br>
	 * JSON字符串中出现的分隔符，其中的'}'或']'以Unicode转义写出，JSON解码后内容不变<br>
	 * 
	 * @param object
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String encode(Object object) {
		String json;
		// Example: a list of two A objects and then a B object gives
		// "A{]json1[}{]json2[}B{]json3", with names possibly replaced by indexes.
		if (object != null && object instanceof List) {
			List<Object> objs = (List<Object>) object;
			StringBuilder sb = new StringBuilder();
			String ocn, lcn = "";
			for (int i = 0; i < objs.size(); i++) {
				if (i > 0) {
					sb.append(SPK_OBJECT); // 编入元素分隔
				}
				Object obj = objs.get(i);
				if (obj != null) {
					if (obj instanceof RawData) {
						// Raw text is appended as is, without escaping or a name marker, since it
						// already holds a complete element.
						sb.append(((RawData) obj).getData().toString());
						lcn = ""; // 其后的对象写出类名，解码时不沿用原始数据的类名
					} else {
						ocn = obj.getClass().getName();
						if (!lcn.equals(ocn)) {
							sb.append(classNameToIndex(ocn)); // 编入类名
						}
						sb.append(SPK_CLASS_NAME); // 编入后续JSON分隔符
						sb.append(escape(encoder.encode(obj))); // 编入JSON
						lcn = ocn;
					}
				} else {
					// A null element writes no name and leaves lcn unchanged; on decode an empty
					// name with "null" JSON yields null and keeps the current class, so the two
					// sides stay in step.
					sb.append(SPK_CLASS_NAME); // 编入后续JSON分隔符
					sb.append(encoder.encode(obj)); // 编入JSON
				}
			}
			json = sb.toString();
		} else {
			// A single object is written with its name always present; null gives "{]" followed by
			// the encoder's output for null.
			StringBuilder sb = new StringBuilder();
			if (object != null) {
				String ocn = object.getClass().getName();
				sb.append(classNameToIndex(ocn)); // 编入类名
			}
			sb.append(SPK_CLASS_NAME); // 编入后续JSON分隔符
			sb.append(escape(encoder.encode(object))); // 编入JSON
			json = sb.toString();
		}
		return json;
	}

	/**
	 * 分隔符只会出现在JSON字符串中，将其中的'}'或']'以Unicode转义写出，解码时就不会在JSON内部分割<br>
	 * 
	 * @param json
	 * @return
	 */
	private static String escape(String json) {
		return json.replace(SPK_OBJECT, "[\\u007d").replace(SPK_CLASS_NAME, "{\\u005d");
	}

	/**
	 * 根据类名查询类名表得到类名索引<br>
	 * 如果类名索引不存在，返回原类名字符串<br>
	 * 如果类名查询表不存在，返回原类名字符串<br>
	 * 
	 * @param cln 类名
	 * @return
	 */
	private String classNameToIndex(String cln) {
		ClassNameIndexTable cnit = F.classNameIndexTable();
		if (cnit != null) {
			int cni = cnit.getIndex(cln);
			if (cni >= 0) {
				// Index 3, for example, is written as "-3"; indexToClassName treats a leading '-'
				// as an index.
				cln = "-" + cni; // 替换为类名索引
			}
		}
		return cln;
	}

	/**
	 * 将EJson字符串解码为JAVA对象<br>
	 * EJson字符串::>JAVA对象<br>
	 * 未写类名的对象沿用上一个对象的类名<br>
	 * 
	 * @param string
	 * @return 只有一个对象时返回该对象，否则返回对象列表
	 */
	@Override
	public Object decode(String string) {
		List<Object> list = new ArrayList<Object>();
		Object o = list;
		// Null or one-character input yields an empty list, which is returned as the list itself.
		if (string != null && string.length() > 1) {
			String[] ejsons = string.split(SPK_OBJECT_REGEX);
			Object obj;
			String className = null;// 类名
			String classNameIndex = null;// 类名或类名索引
			Class<?> cls = null; // 反序列化的目标类
			for (int i = 0; i < ejsons.length; i++) {
				// Pieces without a '{]' marker are skipped and add nothing to the result.
				String[] ejo = ejsons[i].split(SPK_CLASS_NAME_REGEX);
				obj = null;
				if (ejo.length > 1) {
					if (ejo[0].length() > 0) {//如果类名长度大于0
						classNameIndex = ejo[0]; // 获取类名或类名索引
						className = indexToClassName(classNameIndex);
						try {
							cls = Class.forName(className);
							obj = encoder.decode(ejo[1], cls);
						} catch (ClassNotFoundException e) {
							// Clearing cls sends following name-less elements to the RawData
							// branch under this same name.
							cls = null; // 后续省略类名的对象沿用此未找到的类名
							boolean canLog = false;
							obj = new RawData(className, ejsons[i]);
							synchronized (notFoundClasses) {
								if (!notFoundClasses.contains(classNameIndex)) {
									notFoundClasses.add(classNameIndex);
									canLog = true;
								}
							}
							if (canLog) {
								F.log().d(String.format("扩展JSON(EJSON)字符串中的类名字段'%s'解析产生异常 - %s", classNameIndex, e.getMessage()), e);
							}
						}
					} else {//如果类名为空
						if ("null".equals(ejo[1])) {
							obj = null; // 编码时为null的元素
						} else if (cls == null && className != null) {
							// The omitted name is put back in front, so the RawData holds a
							// self-contained element: "{]{...}" after unknown "X" becomes
							// "X{]{...}".
							obj = new RawData(className, classNameIndex + ejsons[i]); // 补上省略的类名
						} else if (cls == null) {
							obj = new RawData(ejsons[i]);
							F.log().d("扩展JSON(EJSON)字符串中未指定有效类名");
						} else {
							obj = encoder.decode(ejo[1], cls);
						}
					}
					list.add(obj);
				}
			}
		}
		// One element comes back as that element, so callers cannot tell a one-element list from a
		// single object.
		return list.size() == 1 ? list.get(0) : o;
	}

	/**
	 * 根据类名索引查询类名索引表得到类名<br>
	 * 如果类名索引表不存在，直接返回原类名<br>
	 * 
	 * @param string 类名或类名索引
	 * @return
	 */
	private String indexToClassName(String string) {
		ClassNameIndexTable cnit = F.classNameIndexTable();
		if (cnit != null) {
			if (string.charAt(0) == '-') {
				// Text after '-' that is not a number throws NumberFormatException; with no table,
				// "-3" stays as the name and Class.forName fails.
				int index = Integer.parseInt(string.substring(1));
				string = cnit.getClassName(index);
			}
		}
		return string;
	}

	@Override
	public Object decode(String string, Class<?> cls) {
		return encoder.decode(string, cls);
	}

}
