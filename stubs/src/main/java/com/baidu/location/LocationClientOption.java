package com.baidu.location;

/**
 * Stand-in for the not-served Baidu location SDK: the settings LocationClient reads.
 */
public class LocationClientOption {
	boolean openGps;
	String addrType;
	int priority;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/**
	 * "all" asks for the address.
	 */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	/**
	 * 1 tries GPS first; otherwise the network provider goes first.
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * From 1000 ms on, a fix every span while started; below, one fix on start.
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/**
	 * Nothing to do: fixes keep the coordinates of Android's LocationManager.
	 */
	public void setCoorType(String coorType) {
	}

	/**
	 * Nothing to do: there is no location service to bind.
	 */
	public void setServiceName(String serviceName) {
	}

	/**
	 * Nothing to do: no points of interest are reported.
	 */
	public void setPoiNumber(int poiNumber) {
	}

	/**
	 * Nothing to do: every fix is read afresh from LocationManager.
	 */
	public void disableCache(boolean disable) {
	}
}
