package com.aj.frame.api.util;

import com.aj.frame.FrameUninitializationCallback;

/**
 * DefaultObjectPool treats a pool size below 1 as unlimited, and freeObject ignores objects that
 * are neither in use nor free.
 */
public interface ObjectPool <CLS> extends FrameUninitializationCallback {
	/**
	 * 获取对象，池中对象数量达到极限时等待空闲对象
	 */
	CLS getObject()  throws Exception;
	
	/**
	 * 释放对象,该方法释放的对象会被getObject方法获取
	 * @param object
	 */
	void freeObject(CLS object);
	
	/**
	 * 释放对象,该方法指定是否需要销毁不再使用的对象
	 * @param object
	 * @param poolDestroyObject true:销毁object，不再使用的对象指从此对象池实例中产生的对象
	 */
	void freeObject(CLS object,boolean poolDestroyObject);
	
	/**
	 * 检查并销毁不合法的空余对象<br>
	 * 
	 * @return 被销毁的空余对象数
	 */
	int checkFreeObjects();

	/**
	 * 获取对象池当前对象数量<br>
	 * 
	 * @return 对象池当前对象数量
	 */
	int getCount();

	/**
	 * 获取对象池维护的对象数量，0为无限制<br>
	 * 
	 * @return 对象池维护的对象数量，0为无限制
	 */
	int getPoolSize();
	
	/**
	 * 设置对象池的对象数量，0为无限制<br>
	 * 
	 * @param size 对象池的对象数量
	 */
	void setPoolSize(int size);
	
	/**
	 * 设置对象工厂<br>
	 * 
	 * @param factory 对象工厂
	 * @return 当前对象池实例
	 */
	ObjectPool <CLS> setObjectFactory(PoolObjectFactory<CLS> factory);
}
