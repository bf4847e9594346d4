/*
 * Checks the form cache pool that BaseCacheForm activities share, using Robolectric. Pausing FormA
 * runs updateFormCache, and its bean goes into the pool, where the next form, FormB, finds it both
 * as preFormObj and through getCache keyed by FormA's class. The test then covers result caching
 * that is addressed to target form classes, and how putCache behaves when an entry already exists.
 */
package com.aj.frame.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.aj.pahn.frame.bean.AlarmObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * 窗体暂停时其Bean放入窗体缓存池, 下一个窗体取回; 处理器结果按窗体类缓存.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseCacheFormTest {

	public static class FormA extends BaseCacheForm {
		AlarmObj bean = new AlarmObj();
		String text = "";

		protected void initControl() {
		}

		/**
		 * Copies text into the bean, so the value set after resume is the one the pool holds once
		 * pause has run.
		 */
		protected void updateFormCache() {
			bean.setTextInfo(text);
		}

		public Object getFormBean() {
			return bean;
		}
	}

	/**
	 * An empty subclass, so FormB is a separate cache key while it reuses FormA's bean handling.
	 */
	public static class FormB extends FormA {
	}

	@Test
	public void beanPutOnPauseIsGivenBack() {
		ActivityController<FormA> a = Robolectric.buildActivity(FormA.class).create().resume();
		a.get().text = "路口";
		a.pause();
		FormB b = Robolectric.buildActivity(FormB.class).create().get();
		assertSame(a.get().bean, b.preFormObj);
		assertEquals("路口", ((AlarmObj) b.getCache(FormA.class)).getTextInfo());

		AlarmObj result = new AlarmObj();
		// The result is addressed only to FormB, so FormB finds it by type while FormA's own
		// lookup returns null.
		a.get().putResultCache(new Class<?>[] { FormB.class }, result);
		assertSame(result, b.getResultCache(AlarmObj.class));
		assertNull(a.get().getResultCache(AlarmObj.class));
		b.clearFormCachePool();
		assertNull(b.getCache(FormA.class));

		AlarmObj kept = new AlarmObj();
		// With false as the last argument, a second putCache for the same class keeps the first
		// object and returns it instead of the new one.
		assertSame(kept, b.poolManager.putCache(FormB.class, kept, false));
		assertSame(kept, b.poolManager.putCache(FormB.class, new AlarmObj(), false));
		assertSame(kept, b.getCache(FormB.class));
		b.clearFormCachePool();
	}
}
