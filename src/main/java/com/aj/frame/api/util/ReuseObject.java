/*
 * Lifecycle pair that a pooled object gets on checkout and on release.
 */
package com.aj.frame.api.util;

/**
 * 可重用的池对象.<br/>
 * DefaultObjectPool在取出对象时调用initialize, 在释放对象时调用uninitialize.
 */
public interface ReuseObject {

	void initialize() throws Exception;

	void uninitialize();
}
