package com.aj.frame.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * CurrentApp on a phone that has a device id: Robolectric's TelephonyManager has none until one is
 * set, and CurrentApp.onCreate reads it on the first start.
 */
public class PhoneCurrentApp extends CurrentApp {
	@Override
	public void onCreate() {
		shadowOf((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		super.onCreate();
	}
}
