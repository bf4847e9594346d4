/*
 * AppThread variant that submits to the service pool instead of the application pool and runs a
 * wrapped Runnable, doing nothing when built without one.
 */
package com.aj.frame.api.util;

import com.aj.frame.api.F;

import java.util.concurrent.ExecutorService;

/**
 * 服务线程.<br/>
 * 用于长时间运行的服务循环(统计、连接池检查、超时检查等), 在框架的服务线程池(缓存线程池)中执行.
 */
public class ServiceThread extends AppThread {
	private Runnable target;

	public ServiceThread() {
	}

	/**
	 * @param target 线程启动后执行其run方法
	 */
	public ServiceThread(Runnable target) {
		this.target = target;
	}

	@Override
	protected ExecutorService threadPool() {
		return F.serviceThreadPool();
	}

	@Override
	public void run() {
		if (target != null) {
			target.run();
		}
	}
}
