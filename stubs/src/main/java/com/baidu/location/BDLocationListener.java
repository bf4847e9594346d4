package com.baidu.location;

/**
 * Stand-in for the not-served Baidu location SDK: receives LocationClient's fixes on the main thread.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
