package com.aj.frame.app.cache;

/**
 * 窗体缓存池管理接口: 窗体Bean缓存、处理器结果缓存和窗体返回目标.
 */
public interface IFormCachePoolManager {

	/**
	 * @return 窗体类对应的缓存
	 */
	Object getCache(Class<?> cls);

	/**
	 * @param override true时替换已有的缓存, false时保留已有的缓存
	 * @return 缓存中的对象
	 */
	Object putCache(Class<?> cls, Object obj, boolean override);

	/**
	 * @return 最后放入的缓存对象
	 */
	Object getPreCache();

	void clear();

	void removeCache(Class<?> cls);

	/**
	 * 放入处理器结果, outClsList为可以取得该结果的窗体类
	 */
	Object putResultCache(Class<?>[] outClsList, Object obj);

	/**
	 * @return 窗体类outCls可以取得的outType类型的结果
	 */
	Object getResultCache(Class<?> outCls, Class<?> outType);

	void clearResult();

	/**
	 * 设置窗体的缺省返回目标类
	 */
	void putDefaultCls(String className, Class<?> cls);

	/**
	 * 设置窗体下一次的返回目标类(只使用一次)
	 */
	void putFirstCls(String className, Class<?> cls);

	/**
	 * @return 窗体的返回目标类
	 */
	Class<?> getTargetCls(String className);
}
