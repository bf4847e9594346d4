package com.baidu.location;

/**
 * Stand-in for the not-served Baidu location SDK: one fix as LocationClient reports it.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String addrStr;

	public BDLocation(double latitude, double longitude, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Null when no address was asked for or found.
	 */
	public String getAddrStr() {
		return addrStr;
	}
}
