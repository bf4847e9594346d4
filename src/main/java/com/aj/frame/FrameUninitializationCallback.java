/*
 * Single-method hook that Frame.uninitialize invokes on registered objects.
 */
package com.aj.frame;

/**
 * 框架清理回调.<br/>
 * 通过F.registUninitialization注册的对象在Frame.uninitialize时被调用.
 */
public interface FrameUninitializationCallback {

	void uninitialize();
}
