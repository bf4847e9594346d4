/*
 * Contract for a named, startable and stoppable service that can also be stopped through the
 * framework's uninitialization callback.
 */
package com.aj.frame.service;

import com.aj.frame.FrameUninitializationCallback;

/**
 * 服务接口.<br/>
 * 启动后的服务注册到框架, 框架清理时停止服务并等待isRunning变为false.
 */
public interface Service extends FrameUninitializationCallback {

	String getName();

	void setName(String name);

	/**
	 * @return 启动成功时为true
	 */
	boolean start();

	/**
	 * @return 停止成功时为true
	 */
	boolean stop();

	boolean isRunning();
}
