// Stand-in for the not-served Baidu location SDK (see the class comment and README).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the not-served Baidu location SDK, a plain location device: while started, every
 * scan span and on requestLocation, it reports the last known location of Android's LocationManager
 * (GPS or network provider) on the main thread to each registered listener, with line 0 of the
 * address Geocoder gives for it. No fix, no report.
 */
public class LocationClient {
	private static Context geocoderContext;
	private static Geocoder geocoder;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			report();
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	private final Runnable request = new Runnable() {
		@Override
		public void run() {
			report();
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	/**
	 * The one Geocoder that the clients of this application ask for addresses (a test sets its
	 * answer through Robolectric's ShadowGeocoder).
	 */
	public static Geocoder getGeocoder(Context context) {
		Context app = context.getApplicationContext();
		if (app != geocoderContext) {
			geocoderContext = app;
			geocoder = new Geocoder(app);
		}
		return geocoder;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.postDelayed(scan, option.scanSpan >= 1000 ? option.scanSpan : 0);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
		handler.removeCallbacks(request);
	}

	/**
	 * 0 when a report is on its way, 1 when the client is not started.
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.post(request);
		return 0;
	}

	private void report() {
		Location l = lastKnownLocation();
		if (l == null) {
			return;
		}
		String addr = "all".equals(option.addrType) ? address(l) : null;
		BDLocation location = new BDLocation(l.getLatitude(), l.getLongitude(), addr);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	private Location lastKnownLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String[] providers = option.priority == 1
				? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };
		for (String provider : providers) {
			if (provider.equals(LocationManager.GPS_PROVIDER) && !option.openGps) {
				continue;
			}
			try {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null) {
					return l;
				}
			} catch (SecurityException e) {
				// No location permission: no fix from this provider.
			}
		}
		return null;
	}

	private String address(Location l) {
		try {
			List<Address> list = getGeocoder(context).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
			if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0) {
				return list.get(0).getAddressLine(0);
			}
		} catch (IOException e) {
			// No geocoding service: the fix goes without an address.
		}
		return null;
	}
}
