/*
 * Plain holder pairing a cached processor result with the form classes allowed to retrieve it.
 */
package com.aj.frame.app.cache;

/**
 * 处理器结果缓存项: 结果对象和可以取得它的窗体类.
 */
public class ResultCacheObj {
	private Class<?>[] outCls;
	private Object obj;

	public Class<?>[] getOutCls() {
		return outCls;
	}

	public void setOutCls(Class<?>[] outCls) {
		this.outCls = outCls;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
