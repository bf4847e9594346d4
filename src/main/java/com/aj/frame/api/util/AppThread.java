/*
 * Runs its run() body asynchronously. start() prefers the pool returned by threadPool() and falls
 * back to a dedicated Thread when there is no pool or the pool rejects the task. It records either
 * the Future or the Thread, and stop() interrupts through whichever was recorded.
 */
package com.aj.frame.api.util;

import com.aj.frame.api.F;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * 应用线程.<br/>
 * start()把run()交给框架的应用线程池异步执行; 线程池不可用(未初始化或已关闭)时使用新建的Thread.<br/>
 * 不继承java.lang.Thread: stop()只是中断执行中的run(), 不会阻塞也不会抛出异常.
 */
public class AppThread implements Runnable {
	private Future<?> future;
	private Thread thread;

	public AppThread() {
	}

	/**
	 * 执行run()所使用的线程池
	 */
	protected ExecutorService threadPool() {
		return F.appThreadPool();
	}

	public void start() {
		ExecutorService pool = threadPool();
		if (pool != null) {
			try {
				future = pool.submit(this);
				return;
			} catch (RejectedExecutionException e) {
				// 线程池已关闭, 改用独立线程
			}
		}
		thread = new Thread(this);
		thread.start();
	}

	public void stop() {
		Future<?> f = future;
		if (f != null) {
			f.cancel(true);
		}
		Thread t = thread;
		if (t != null) {
			t.interrupt();
		}
	}

	@Override
	public void run() {
	}
}
