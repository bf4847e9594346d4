/*
 * Wraps the subclass's startService and stopService in synchronized state changes: a successful
 * start sets running and registers the service for framework cleanup, which calls stop.
 */
package com.aj.frame.service;

import com.aj.frame.api.F;

/**
 * 服务抽象类, 子类实现startService和stopService.<br/>
 * 启动时注册到框架(框架清理时调用uninitialize停止服务), 停止时不注销, 以便在清理过程中调用.
 */
public abstract class ServiceAbstract implements Service {
	private String name;
	private boolean running = false;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public synchronized boolean start() {
		if (!running) {
			// A failed startService leaves running false and registers nothing.
			running = startService();
			if (running) {
				F.registUninitialization(this);
			}
		}
		return running;
	}

	@Override
	public synchronized boolean stop() {
		if (running && stopService()) {
			running = false;
		}
		// Returns true when already stopped, so repeated stop calls report success.
		return !running;
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public void uninitialize() {
		stop();
	}

	protected abstract boolean startService();

	protected abstract boolean stopService();
}
