/*
 * A packet whose rawDatas list holds two fixed slots before the payload: session data at
 * SessionDataIndex and call data at CallDataIndex, with payload from index FixDataCount onward.
 * The readers skip those slots and number the payload from zero, while the writers append after
 * them. The createAJOutData and createAJInData factories build a new packet that takes over this
 * packet's session object and call id through initAJData. Output packets also carry along a
 * FrameTestBean from this packet's payload when its tracing flag is set. toString renders the
 * slots, the payload count, per-item summaries and one representative value as a single quoted
 * line.
 */
package com.aj.frame.beans;

import com.aj.frame.api.E;
import com.aj.frame.api.Errors;
import com.aj.frame.util.test.beans.FrameTestBean;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * AJFrame数据操作类。在AJFrame内部进出的每个数据（AJFrameMessage）都是以AJData为基本单位的数据包进行传递。
 */
public abstract class AJData {

	/**
	 * 每个AJData信息包中固定的数据个数
	 */
	public static int FixDataCount = 2;

	/**
	 * 一次调用标识数据在AJData信息包中固定的索引
	 */
	public static int CallDataIndex = 1;
	/**
	 * session数据在AJData信息包中固定的索引
	 */
	public static int SessionDataIndex = 0;

	/**
	 * Holds the session slot, the call slot and then the payload; subclass constructors fill the
	 * first two when they build the list.
	 */
	protected List<Object> rawDatas;

	public List<Object> getRawDatas() {
		return rawDatas;
	}
	/**
	 * 
	 * @param rawDatas 数据包中的原始数据集合 
	 * @return 当前对象本身
	 */
	public AJData setRawDatas(List<Object> rawDatas) {
		// The list is stored as given, not copied, and it must keep both fixed slots at the front
		// for the index-based readers.
		this.rawDatas = rawDatas;
		return this;
	}
	/**
	 * 构造函数（protected）
	 */
	protected AJData() {

	}

	/**
	 * 获取数据信息包中的第一个数据对象
	 * 
	 * @param cls 欲提取数据对象的类
	 * @return 数据信息包中的第一个指定类型的数据对象
	 */
	public <T> T getData(Class<T> cls) {
		// Returns the first payload element that is an instance of cls, or null when there is
		// none.
		List<T> _list = getDatas(cls);
		if (_list.size() < 1) {
			return null;
		} else {
			return _list.get(0);
		}
	}
	/**
	 * 获取数据信息包中的指定类型数据对象列表
	 * @param cls 欲提取数据对象的类
	 * @return 数据信息包中的指定类型的数据对象列表
	 */
	public <T> List<T> getDatas(Class<T> cls) {
		List<T> tList = new ArrayList<T>();
		if(cls==null||this.rawDatas==null)
		{
			return tList;
		}

		// Starting at FixDataCount keeps the session and call slots out of the results; null
		// payload entries are skipped.
		for (int i = FixDataCount; i < this.rawDatas.size(); i++) {
			Object obj = this.rawDatas.get(i);
			if (obj == null) {
				continue;
			}
			// isInstance also matches subclasses and implementations of cls, unlike the name-based
			// overload, which matches only the exact runtime class name.
			boolean checkFlag = cls.isInstance(obj);
			if (checkFlag) {
				tList.add((T) obj);
			}

		}

		return tList;
	}
	/**
	 * 获取数据信息包中的指定类名数据对象列表
	 * @param className 欲提取数据对象的类名
	 * @return 数据信息包中指定类型的数据对象列表
	 */
	public List<Object> getDatas(String className) {

		List<Object> tList = new ArrayList<Object>();
		if(className==null||className.length()<=0||this.rawDatas==null)
		{
			return tList;
		}
		

		for (int i = FixDataCount; i < this.rawDatas.size(); i++) {
			Object obj = this.rawDatas.get(i);
			if (obj == null) {
				continue;
			}

			// Compares the exact runtime class name. For example, "java.util.ArrayList" matches an
			// ArrayList, but "java.util.List" matches nothing.
			if (obj.getClass().getName().equals(className)) {
				tList.add(obj);
			}

		}

		return tList;
	}

	/**
	 * 
	 * @return 数据信息包中的所有数据
	 */
	public List<Object> getDatas() {
		List<Object> tList = new ArrayList<Object>();
		if(this.rawDatas==null)
		{
			return tList;
		}

		// Unlike the typed overloads, this copy keeps null payload entries.
		for (int i = FixDataCount; i < this.rawDatas.size(); i++) {
			Object obj = this.rawDatas.get(i);
			tList.add(obj);
		}
		
		return tList;
	}

	/**
	 * 
	 * @return 返回第一个数据对象
	 */
	public Object getFirstData() {
		return getData(0);
	}

	/**
	 * 获取数据信息包中指定索引处的数据对象
	 * @param index AJData数据对象中的数据对象索引
	 * @return 数据信息包中的数据对象
	 */
	public Object getData(int index) {
		// The index counts from the start of the payload, so index 0 reads rawDatas[2]. With a
		// list of size 5, the valid indexes are 0 to 2, and any other index gives null.
		if ( (this.rawDatas != null)&&(index<this.rawDatas.size()-FixDataCount)&&(index>= 0)) {
			return this.rawDatas.get(FixDataCount + index);
		} else {
			return null;
		}

	}

	/**
	 * 
	 * @return 数据信息包中的数据对象个数
	 */
	public int dataCount() {

		// The payload count is the list size minus the two fixed slots; for example, a size of 5
		// gives 3.
		if (this.rawDatas != null&&this.rawDatas.size()>0) {
			return this.rawDatas.size()-FixDataCount;
		} else {
			return 0;
		}


	}
	/**
	 * 将指定的对象放入数据信息包中
	 * @param obj 欲放入数据信息包中的数据对象
	 */
	public void putData(Object obj) {
		// The object is appended at the end, so it counts as payload once both fixed slots are
		// present.
		this.rawDatas.add(obj);
	}

	/**
	 * 将指定的数据对象列表放入数据信息包中
	 * @param listObjs 欲放入数据信息包中的数据对象列表
	 */
	public <T> void putDatas(List<T> listObjs) {
		this.rawDatas.addAll(listObjs);
	}

	/**
	 * 将指定的数据对象数组放入数据信息包中
	 * @param listObjs 欲放入数据信息包中的数据对象组
	 */
	public <T> void putDatas(T[] listObjs) {
		for (int i = 0; i < listObjs.length; i++) {
			this.rawDatas.add(listObjs[i]);
		}
	}

	/**
	 * 
	 * @return 数据信息包中的{@link AJFrameSessionData}de 数据对象
	 */
	public AJFrameSessionData getSessionData() {
		// The cast expects slot 0 to hold AJFrameSessionData or null.
		return (AJFrameSessionData) this.rawDatas.get(SessionDataIndex);
	}

	/**
	 * 以AJFrameSessionData数据对象更新数据信息包中原来的数据对象
	 * 
	 * @param sessionData 欲重新放入数据信息包的AJFrameSessionData数据对象
	 */
	public void setSessionData(AJFrameSessionData sessionData) {
		this.rawDatas.set(SessionDataIndex, sessionData);
	}

	@Override
	public String toString() {

		// An empty list renders as an empty string.
		if (this.rawDatas.size() >= 1) {
			Object session = null;
			Object call = null;

			if (this.rawDatas.size() > SessionDataIndex) {
				session = this.rawDatas.get(SessionDataIndex);
			}

			if (this.rawDatas.size() > CallDataIndex) {
				call = this.rawDatas.get(CallDataIndex);
			}

			StringBuilder sb = new StringBuilder();
			if (session != null) {
				sb.append(session.toString());
			}

			// Output shape is session,call,'count','items','value', with items joined by "|". For
			// example, a payload of "abc" and Integer 7 with null slots gives ,,'2','abc|7','7'.
			sb.append(",");

			if (call != null) {
				sb.append(call.toString());
			}

			sb.append(",'");
			sb.append(String.valueOf(this.dataCount()) + "','");
			// firtstValue is overwritten by each non-bean summary. An AJFrameBean sets it only
			// while it is still null, using the bean's first field value.
			String firtstValue = null;
			// 个数
			for (int i = 0; i < this.dataCount(); i++) {
				Object dataObj = this.getData(i);

				if (i > 0) {
					sb.append("|");
				}

				if (dataObj != null) {

					if (dataObj instanceof AJFrameBean) {
						AJFrameBean frameBean = (AJFrameBean) dataObj;
						String[] fieldValues = frameBean.importantFieldValues();
						if (fieldValues != null && fieldValues.length > 0) {
							for (int fieldIndex = 0; fieldIndex < fieldValues.length; fieldIndex++) {
								String fieldValue = "";
								if (firtstValue == null) {
									// Single quotes are replaced by spaces so that values cannot
									// close the quoted fields of the output.
									if (fieldValues[fieldIndex] != null) {
										firtstValue = fieldValues[fieldIndex]
												.replaceAll("'", " ");
									} else {
										firtstValue = "";
									}

								}

								if (fieldValues[fieldIndex] != null) {
									fieldValue = fieldValues[fieldIndex]
											.replaceAll("'", " ");
								} else {
									fieldValue = "";
								}

								sb.append(fieldValue);
								if (fieldIndex < fieldValues.length - 1) {
									sb.append(",");
								}

							}
						}

					} else if ((dataObj instanceof Byte)
							|| (dataObj instanceof Character)
							|| (dataObj instanceof Short)
							|| (dataObj instanceof Integer)
							|| (dataObj instanceof Long)
							|| (dataObj instanceof Float)
							|| (dataObj instanceof Double)
							|| (dataObj instanceof Date)
							|| (dataObj instanceof java.sql.Date)
							|| (dataObj instanceof Boolean)) {
						String fieldValue = dataObj.toString();
						firtstValue = fieldValue;
						sb.append(fieldValue);

					} else if (dataObj instanceof String) {
						String fieldValue = ((String) dataObj).replaceAll(
								"'", " ");
						firtstValue = fieldValue;
						sb.append(fieldValue);
						// The full string goes into the items part; only firtstValue is cut to 20
						// characters followed by " ...".
						if (fieldValue.length() > 20) {
							fieldValue = fieldValue.substring(0, 20);
							fieldValue = fieldValue + " ...";
							firtstValue = fieldValue;

						}

					} else if (dataObj instanceof List) {
						// Lists and arrays are shown by type and size, as in
						// java.util.ArrayList(3) or java.lang.String[2]. Other types add nothing
						// beyond the "|" separator.
						String fieldValue = String.format("%s(%d)", dataObj
								.getClass().getName(), ((List) dataObj).size());
						firtstValue = fieldValue;
						sb.append(fieldValue);

					} else if (dataObj.getClass().isArray()) {
						String fieldValue = String
								.format("%s[%d]", dataObj.getClass()
										.getComponentType().getName(), Array
										.getLength(dataObj));
						firtstValue = fieldValue;
						sb.append(fieldValue);
					}
				}

			}// for

			sb.append("','");
			if (firtstValue != null) {
				sb.append(firtstValue);
			}

			sb.append("'");

			return sb.toString();
		} else {
			return "";
		}

	}

	private CallData getCallData() {
		return (CallData) getRawDatas().get(AJData.CallDataIndex);
	}

	/**
	 * Copies this packet's call id into the new packet's call slot and puts this same session
	 * object into it. Both packets must hold a CallData at CallDataIndex.
	 */
	private void initAJData(AJData newAJData) {

		CallData newCallData = (CallData) newAJData.getRawDatas().get(
				AJData.CallDataIndex);
		newCallData.setCid(getCallData().getCid());
		newAJData.setSessionData(getSessionData());
	}

	/**
	 * 根据AJFrame返回码创建对应的输出对象
	 * @param retcode AJFrame返回码
	 * @return 存储返回码的{@link AJOutData}对象
	 */
	public AJOutData createAJOutData(int retcode) {
		// The message text comes from Errors.getMessage for the given code.
		return createAJOutData(retcode, Errors.getMessage(retcode));
	}

	/**
	 * 根据AJFrame返回码和返回信息创建对应的输出对象
	 * @param retcode AJFrame返回码
	 * @param retmsg AJFrame返回信息
	 * @return 存储返回码和返回信息的{@link AJOutData}对象
	 */
	public AJOutData createAJOutData(int retcode, String retmsg) {
		// The (Object[]) cast picks the array overload rather than the single-object one.
		return createAJOutData(retcode, retmsg, (Object[]) null);
	}

	/**
	 * 根据数据对象列表创建返回码为0的输出对象
	 * @param dataObjs 数据对象列表
	 * @return 存储返回码和返回信息的{@link AJOutData}对象
	 */
	public <T> AJOutData createAJOutData(List<T> dataObjs) {
		// Success packets use E.Ok as the code and E.getMessage(E.Ok) as the message.
		return createAJOutData(E.Ok, E
				.getMessage(E.Ok), dataObjs);
	}

	/**
	 * 根据数据对象组创建返回码为0的输出对象
	 * @param dataObjs 数据对象组
	 * @return 存储返回码和返回信息的{@link AJOutData}对象
	 */
	public <T> AJOutData createAJOutData(T[] dataObjs) {
		return createAJOutData(E.Ok, E
				.getMessage(E.Ok), (Object[]) dataObjs);
	}

	/**
	 * 根据数据对象创建返回码为0的输出对象
	 * @param dataObj 数据对象
	 * @return 存储返回码和返回信息的{@link AJOutData}对象
	 */
	public AJOutData createAJOutData(Object dataObj) {
		return createAJOutData(E.Ok, E
				.getMessage(E.Ok), dataObj);
	}

	/**
	 * 根据AJFrame返回码、返回信息和数据对象列表创建对应的输出对象
	 * @param retcode AJFrame返回码
	 * @param retmsg AJFrame返回信息
	 * @param dataObjs 数据对象列表
	 * @return 存储返回码、返回信息和数据对象列表的{@link AJOutData}对象
	 */
	public <T> AJOutData createAJOutData(int retcode, String retmsg,
			List<T> dataObjs) {
		AJOutData newAJOutData = new AJOutData(retcode, retmsg, dataObjs);
		initAJData(newAJOutData);
		// When this packet's payload holds a FrameTestBean with runtime tracing on, that bean is
		// appended to the reply's payload so it travels back with the response.
		FrameTestBean testBean = getData(FrameTestBean.class);
		if (testBean != null && testBean.isTracRuntimeInfo()) {
			newAJOutData.putData(testBean);
		}
		return newAJOutData;
	}

	/**
	 * 根据AJFrame返回码、返回信息和数据对象组创建对应的输出对象
	 * @param retcode AJFrame返回码
	 * @param retmsg AJFrame返回信息
	 * @param dataObjs 数据对象组
	 * @return 存储返回码、返回信息和数据对象组的{@link AJOutData}对象
	 */
	public <T> AJOutData createAJOutData(int retcode, String retmsg,
			T[] dataObjs) {
		AJOutData newAJOutData = new AJOutData(retcode, retmsg, dataObjs);
		initAJData(newAJOutData);
		FrameTestBean testBean = getData(FrameTestBean.class);
		if (testBean != null && testBean.isTracRuntimeInfo()) {
			newAJOutData.putData(testBean);
		}
		return newAJOutData;
	}

	/**
	 * 根据AJFrame返回码、返回信息和数据对象创建对应的输出对象
	 * @param retcode AJFrame返回码
	 * @param retmsg AJFrame返回信息
	 * @param dataObj 数据对象
	 * @return 存储返回码、返回信息和数据对象的{@link AJOutData}对象
	 */
	public AJOutData createAJOutData(int retcode, String retmsg, Object dataObj) {
		AJOutData newAJOutData = new AJOutData(retcode, retmsg, dataObj);
		initAJData(newAJOutData);
		FrameTestBean testBean = getData(FrameTestBean.class);
		if (testBean != null && testBean.isTracRuntimeInfo()) {
			newAJOutData.putData(testBean);
		}
		return newAJOutData;
	}

	/**
	 * 根据源处理器标识、目标处理器标识和数据对象组创建对应的输入对象
	 * @param spid 源处理器标识
	 * @param tpid 目标处理器标识
	 * @param dataObjs 数据对象组
	 * @return 存储源处理器标识、目标处理器标识和数据对象组的{@link AJInData}对象
	 */
	public <T> AJInData createAJInData(String spid, String tpid, T[] dataObjs) {
		// The shorter overloads land here or in the two variants below, passing null as spid.
		AJInData newAJInData = new AJInData(spid, tpid, dataObjs);
		initAJData(newAJInData);
		return newAJInData;
	}

	/**
	 * 根据源处理器标识、目标处理器标识和数据对象列表创建对应的输入对象
	 * @param spid 源处理器标识
	 * @param tpid 目标处理器标识
	 * @param dataList 数据对象列表
	 * @return 存储源处理器标识、目标处理器标识和数据对象列表的{@link AJInData}对象
	 */

	public <T> AJInData createAJInData(String spid, String tpid,
			List<T> dataList) {
		AJInData newAJInData = new AJInData(spid, tpid, dataList);
		initAJData(newAJInData);
		return newAJInData;
	}

	/**
	 * 根据源处理器标识、目标处理器标识和数据对象创建对应的输入对象
	 * @param spid 源处理器标识
	 * @param tpid 目标处理器标识
	 * @param dataObj 数据对象
	 * @return 存储源处理器标识、目标处理器标识和数据对象的{@link AJInData}对象
	 */
	public AJInData createAJInData(String spid, String tpid, Object dataObj) {
		AJInData newAJInData = new AJInData(spid, tpid, dataObj);
		initAJData(newAJInData);
		return newAJInData;
	}

	/**
	 * 根据源处理器标识和目标处理器标识创建对应的输入对象
	 * @param spid 源处理器标识
	 * @param tpid 目标处理器标识
	 * @return 存储源处理器标识和目标处理器标识的{@link AJInData}对象
	 */
	public AJInData createAJInData(String spid, String tpid) {
		// The (Object[]) null argument picks the array constructor of AJInData, which adds no
		// payload for null, so the packet holds only the two fixed slots.
		return createAJInData(spid, tpid, (Object[]) null);
	}

	/**
	 * 根据目标处理器标识创建对应的输入对象
	 * @param tpid 目标处理器标识
	 * @return 存储目标处理器标识的{@link AJInData}对象
	 */
	public AJInData createAJInData(String tpid) {
		return createAJInData(tpid, (Object[]) null);
	}

	/**
	 * 根据目标处理器标识和对象数组创建对应的输入对象
	 * @param tpid 目标处理器标识
	 * @param dataObjs 数据对象列表
	 * @return 存储目标处理器标识和数据对象列表的{@link AJInData}对象
	 */
	public <T> AJInData createAJInData(String tpid, T[] dataObjs) {
		return createAJInData(null, tpid, dataObjs);
	}

	/**
	 * 根据目标处理器标识和对象列表创建对应的输入对象
	 * @param tpid 目标处理器标识
	 * @param dataList 数据对象列表
	 * @return 存储目标处理器标识和数据对象列表的{@link AJInData}对象
	 */

	public <T> AJInData createAJInData(String tpid, List<T> dataList) {
		return createAJInData(null, tpid, dataList);
	}

	/**
	 * 根据目标处理器标识和对象创建对应的输入对象
	 * @param tpid 目标处理器标识
	 * @param dataObj 数据对象
	 * @return 存储目标处理器标识和数据对象的{@link AJInData}对象
	 */
	public AJInData createAJInData(String tpid, Object dataObj) {
		return createAJInData(null, tpid, dataObj);
	}
}
