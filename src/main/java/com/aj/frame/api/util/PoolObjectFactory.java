package com.aj.frame.api.util;

/**
 * 对象工厂接口<br>
 */
public interface PoolObjectFactory <CLS> {
	/**
	 * 销毁目标<br>
	 * 
	 * @param object 目标
	 * @return 当前对象创建工厂
	 */
	PoolObjectFactory <CLS> destroyObject(CLS object);
	
	/**
	 * 检查空余目标的合法性<br>
	 * 
	 * @param object 空余目标
	 * @return true-合法
	 */
	boolean checkFreeObject(CLS object);

	/**
	 * 创建新的目标<br>
	 * 
	 * @return 目标
	 */
	CLS newObject() throws Exception;
}
