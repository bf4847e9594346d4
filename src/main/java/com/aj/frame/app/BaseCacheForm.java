/*
 * On pause, flushes the controls into the form bean and stores that bean in the form-cache pool
 * under the concrete form class, replacing any earlier entry; subclasses supply both the flush and
 * the bean.
 */
package com.aj.frame.app;

/**
 * 带窗体缓存的表单基类.<br/>
 * 窗体暂停时先调用updateFormCache把控件内容写入窗体Bean, 再把getFormBean返回的Bean放入缓存池,
 * 之后可以用getCache(窗体类)取回, 新建的窗体也可以从preFormObj取得最后放入的Bean.
 */
public abstract class BaseCacheForm extends BaseOperationForm {

	@Override
	protected void onPause() {
		super.onPause();
		updateFormCache();
		Object bean = getFormBean();
		if (bean != null && poolManager != null) {
			poolManager.putCache(getClass(), bean, true);
		}
	}

	/**
	 * 把控件内容更新到窗体Bean
	 */
	protected abstract void updateFormCache();

	/**
	 * @return 窗体Bean, 没有时为null
	 */
	public abstract Object getFormBean();
}
