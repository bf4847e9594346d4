package com.aj.frame.api.util;

import java.util.List;

/**
 * <strong>defination:</strong><br>
 * 对象分配器接口<br>
 */
public interface ObjectDistributer<T> {
	/**
	 * 设置分配器返回的对象是否去除重复对象<br>
	 * 
	 * @param excludeDuplicateObject 去除重复对象-true
	 * @return 当前对象
	 */
	ObjectDistributer<T> setExcludeDuplicateObject(boolean excludeDuplicateObject);
	
	/**
	 * 设置分配器是否只分配给一个调用者<br>
	 * 
	 * @param distributerOne 只分配给一个调用者-true
	 * @return 当前对象
	 */
	ObjectDistributer<T> setDistributerOne(boolean distributerOne);
	
	/**
	 * 获取分配器返回的对象是否去除重复对象<br>
	 * 
	 * @return 去除重复对象-true
	 */
	boolean isExcludeDuplicateObject();
	
	/**
	 * 获取分配器是否只分配给一个调用者<br>
	 * 
	 * @return 只分配给一个调用者-true
	 */
	boolean isDistributerOne();
	
	/**
	 * 分配对象<br>
	 * 
	 * @param object 被分配的对象
	 * @return 实际分配完成的对象个数
	 */
	int post(T object);
	
	/**
	 * 无限时间等待分配相似的对象<br>
	 * 
	 * @param condition 相似条件
	 * @return 相似的对象
	 */
	List<T> get(T condition);
	
	/**
	 * 无限时间等待分配相似的对象<br>
	 * 
	 * @param condition 相似条件
	 * @param priorityFactor 优先级
	 * @return 相似的对象
	 */
	List<T> get(T condition,int priorityFactor);
	
	/**
	 * 最多等待指定时间已获取相似的对象 <br>
	 * 
	 * @param condition 相似条件
	 * @param timeout 最多等待时长
	 * @return 相似的对象
	 */
	List<T> get(T condition,long timeout);
	
	/**
	 * 最多等待指定时间已获取相似的对象 <br>
	 * 
	 * @param condition 相似条件
	 * @param timeout 最多等待时长
	 * @param priorityFactor 优先级
	 * @return 相似的对象
	 */
	List<T> get(T condition,long timeout,int priorityFactor);
	
	/**
	 * 结束指定条件的等待<br>
	 * 
	 * @param condition 相似条件
	 * @return 等待对象
	 */
	List<T> endGeting(T condition);
}
