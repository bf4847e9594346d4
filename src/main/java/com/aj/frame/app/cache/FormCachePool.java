/*
 * Keeps three in-memory stores behind one lazily created shared instance: an object cache keyed by
 * class, a list of result objects tagged with arrays of target classes, and a list of per-name
 * back-navigation targets. putCache records the object it returns so getPreCache can hand it back
 * later. putResultCache replaces an earlier result with the same class array and the same object
 * class. getResultCache returns the first result whose object class matches and whose array
 * contains the asked class. putFirstCls and putDefaultCls fill BackActivity entries that
 * getTargetCls reads, and each first target is used up by one read.
 */
package com.aj.frame.app.cache;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单缓存池实现
 * 
 */
class FormCachePool implements IFormCachePoolManager {

	/**
	 * 获得单例
	 * 
	 * @return
	 */
	public static FormCachePool getInstance() {
		// The instance is created on the first call and reused afterwards, so all callers share
		// the maps and lists below.
		if (instance == null) {
			instance = new FormCachePool();
		}
		return instance;
	}

	public static final String TAG_CLS = "tag_class";

	public static final String TAG_PROCESSORNAME = "processorName";

	public static FormCachePool instance = null;

	/**
	 * Holds one object per class; the override flag of putCache decides whether a new object
	 * replaces the stored one.
	 */
	Map<Class<?>, Object> pool = null;

	/**
	 * 结果集合
	 */
	List<ResultCacheObj> resultPool = null;

	/**
	 * 跳转窗体池
	 */
	List<BackActivity> clsPool = null;

	/**
	 * Starts as a plain Object rather than null, so getPreCache returns non-null even before any
	 * putCache.
	 */
	Object lastObj = null;

	private FormCachePool() {
		pool = new HashMap<Class<?>, Object>();
		resultPool = new ArrayList<ResultCacheObj>();
		lastObj = new Object();
		clsPool = new ArrayList<BackActivity>();
	}

	@Override
	public Object getCache(Class<?> cls) {

		return pool.get(cls);
	}

	@Override
	public Object putCache(Class<?> cls, Object obj, boolean _override) {

		// A null obj leaves the pool and lastObj untouched and is returned as null.
		if (obj != null) {
			if (_override) {

				if (pool.containsKey(cls)) {
					pool.remove(cls);

				}

				pool.put(cls, obj);
			} else {

				// 如果缓存存在，则再缓存中读取出来
				if (pool.containsKey(cls)) {
					// Without override the stored object wins and the caller gets the cached
					// instance back. For example, putCache(A.class, x, false) followed by
					// putCache(A.class, y, false) returns x.
					obj = pool.get(cls);
				} else {
					pool.put(cls, obj);
				}
			}

			// lastObj takes whichever object is returned, so after a non-overriding hit it is the
			// cached one.
			lastObj = obj;

		}
		return obj;
	}

	@Override
	public Object getPreCache() {
		return this.lastObj;
	}

	@Override
	public void clear() {
		// Only the class pool is emptied; result objects and back targets stay, and clearResult
		// empties the results.
		this.pool.clear();
	}

	@Override
	public void removeCache(Class<?> cls) {
		if (pool.containsKey(cls)) {
			pool.remove(cls);
		}

	}

	/**
	 * 存入结果集合
	 */
	@Override
	public Object putResultCache(Class<?>[] outClsList, Object obj) {
		// obj must be non-null, because getClass is called on it here and in the loop.
		Log.i("FromCachePool", "存入一个对象" + obj.getClass().getName());

		for (ResultCacheObj pobj : this.resultPool) {
			Log.i("FromCachePool",
					"对比1 : "
							+ equalsClassArray(pobj.getOutCls(), outClsList));
			Log.i("FromCachePool",
					"对比2 : " + obj.getClass().equals(pobj.getObj().getClass()));
			Log.i("FromCachePool",
					"对比3 : " + obj.getClass().getName() + ","
							+ pobj.getObj().getClass().getName());
			// A match needs the same class array (order-sensitive) and the exact same object
			// class. At most one entry is removed, and the break stops iteration over the list
			// just modified.
			if (equalsClassArray(pobj.getOutCls(), outClsList)
					&& obj.getClass().equals(pobj.getObj().getClass())) {
				this.resultPool.remove(pobj);
				Log.i("FromCachePool", "覆盖了一个原由的结果对象" + obj.getClass().getName());
				break;
			}
		}
		// The new entry is always appended, so a replaced result moves to the end of the list.
		ResultCacheObj _obj = new ResultCacheObj();
		_obj.setOutCls(outClsList);
		_obj.setObj(obj);
		this.resultPool.add(_obj);

		return obj;
	}

	@Override
	public Object getResultCache(Class<?> outCls, Class<?> outType) {

		for (ResultCacheObj pobj : this.resultPool) {

			// Uses exact class equality, so a subclass instance does not match outType, and the
			// first match in insertion order wins.
			if (outType.equals(pobj.getObj().getClass())) {
				Class<?>[] clss = pobj.getOutCls();
				for (Class<?> cls : clss) {
					if (cls.equals(outCls)) {
						return pobj.getObj();
					}

				}
			}

		}

		// Returns null when no entry matches.
		return null;
	}

	@Override
	public void clearResult() {
		this.resultPool.clear();
	}

	/**
	 * 对比传入的classes类型
	 * 
	 * @param clssA
	 * @param clssB
	 * @return 类型一致则返回true
	 */
	private boolean equalsClassArray(Class<?>[] clssA, Class<?>[] clssB) {

		// Joins each array's class names with no separator and compares the strings. For example,
		// {A, B} matches {A, B} but not {B, A}.
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		for (Class<?> cls : clssA) {
			sb1.append(cls.getName());
		}

		for (Class<?> cls : clssB) {
			sb2.append(cls.getName());
		}
		return sb1.toString().equals(sb2.toString());
	}

	/**
	 * 设置默认返回类
	 */
	@Override
	public void putDefaultCls(String className,Class<?> cls) {
		// Looks up the entry by exact string equality and stops at the first match.
		BackActivity back = null;
		for (BackActivity ba : clsPool) {
			if (ba.getClassName().equals(className)) {

				back = ba;
				break;
			}

		}
		if (back != null) {
			// For an existing entry only defaultBack changes, and any pending firstBack is kept.
			if (back.getDefaultBack() != null
					&& back.getDefaultBack().equals(cls)) {
				// 比对结果一样
			} else {
				back.setDefaultBack(cls);
			}

		} else {
			// A new entry has only defaultBack set; firstBack stays null until putFirstCls.
			back = new BackActivity();
			back.setClassName(className);
			back.setDefaultBack(cls);
			clsPool.add(back);
		}
	}

	@Override
	public void putFirstCls(String className,Class<?> cls) {

		BackActivity back = null;
		for (BackActivity ba : clsPool) {
			if (ba.getClassName().equals(className)) {

				back = ba;
				break;
			}

		}
		if (back != null) {
			// For an existing entry only firstBack changes, and defaultBack is kept.
			if (back.getFirstBack() != null
					&& back.getFirstBack().equals(cls)) {
				// 比对结果一样
			} else {
				back.setFirstBack(cls);
			}

		} else {
			// A new entry has only firstBack set, so once that is read, getTargetCls returns null
			// until a default is set.
			back = new BackActivity();
			back.setClassName(className);
			back.setFirstBack(cls);
			clsPool.add(back);
		}

	}

	/**
	 * 获取返回目标类，优先返回firstBack并将其清除，否则返回defaultBack
	 */
	@Override
	public Class<?> getTargetCls(String className) {
		Class<?> cls = null;
		for (BackActivity ba : clsPool) {
			if (ba.getClassName().equals(className)) {

				// firstBack is returned once and then cleared. For example, putDefaultCls("X", A),
				// then putFirstCls("X", B), then two getTargetCls("X") calls give B and then A.
				if (ba.getFirstBack() != null) {
					cls = ba.getFirstBack();
					ba.setFirstBack(null);
				} else {
					cls = ba.getDefaultBack();
				}
				break;
			}

		}		
		// Returns null when className has no entry, or when the entry has neither target set.
		return cls;
	}

	/**
	 * 返回类容器
	 * 
	 * 
	 */
	public class BackActivity {

		private String className;

		private Class<?> defaultBack;

		private Class<?> firstBack;

		public String getClassName() {
			return className;
		}

		public void setClassName(String className) {
			this.className = className;
		}

		public Class<?> getDefaultBack() {
			return defaultBack;
		}

		public void setDefaultBack(Class<?> defaultBack) {
			this.defaultBack = defaultBack;
		}

		public Class<?> getFirstBack() {
			return firstBack;
		}

		public void setFirstBack(Class<?> firstBack) {
			this.firstBack = firstBack;
		}

	}
}
