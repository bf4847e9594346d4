/*
 * Supplies no connection factory and no logger to the frame initialization base class; both
 * overrides return null.
 */
package com.aj.frame.app;

import com.aj.frame.FrameInitializationAbstract;
import com.aj.frame.db.jdbc.PoolzationConnectionFactor;
import com.aj.frame.log.AJLogger;

public class AndroidFrameInitialization extends FrameInitializationAbstract {

	@Override
	public PoolzationConnectionFactor getConnectionFactory() {
		return null;
	}

	@Override
	public AJLogger getLogger() {
		return null;
	}

}
