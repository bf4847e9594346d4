/*
 * Wraps a Baidu LocationClient and forwards each location fix to the Location callback given to
 * the constructor. startLocation applies the options, registers the listener, starts the client
 * and asks for a fix. distoryLocation unregisters that listener and stops the client, so it
 * belongs after startLocation.
 */
package com.aj.module.supervision;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class Sup_Location {

	private LocationClient mLocationClient = null;
	private MyLocationListenner myListener;
	private Location location;

	public Sup_Location(Context c, Location location) {
		this.location = location;
		mLocationClient = new LocationClient(c);
	}

	public void startLocation() {
		mLocationClient.setLocOption(setLocationOption());
		myListener = new MyLocationListenner();
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	public void distoryLocation() {
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
	}

	public static LocationClientOption setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setAddrType("all");
		option.setPriority(2);
		option.setPoiNumber(5);
		option.disableCache(true);
		// A span of 5000 ms asks for repeated fixes about every five seconds, so the callback
		// keeps firing until distoryLocation.
		option.setScanSpan(5000);
		return option;
	}

	/*
	 * 定位监听
	 */
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The parameter shadows the field of the same name, so the outer field is named
			// explicitly to reach the callback.
			Sup_Location.this.location.locationlistener(location);
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	public interface Location {
		public void locationlistener(BDLocation location);
	}

}
