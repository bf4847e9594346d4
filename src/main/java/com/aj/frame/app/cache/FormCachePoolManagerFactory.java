/*
 * Hands out the FormCachePool singleton as the form-cache manager.
 */
package com.aj.frame.app.cache;

/**
 * 窗体缓存池管理工厂: 所有窗体共用一个缓存池.
 */
public class FormCachePoolManagerFactory {

	public static IFormCachePoolManager getFormCachePoolManager() {
		return FormCachePool.getInstance();
	}
}
