package org.androidpn.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the not-served push client: Registration reads the push settings from the raw
 * resource "androidpn" and records the device's registration in the SharedPreferences file
 * "androidpn" (deviceId and each setting under its own key). No connection is made.
 */
public class xxtsClient {

	public void Registration(Context context, String deviceId) {
		Properties props = new Properties();
		try {
			int id = context.getResources().getIdentifier("androidpn", "raw", context.getPackageName());
			InputStream in = context.getResources().openRawResource(id);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e("xxtsClient", "androidpn settings", e);
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences("androidpn", Context.MODE_PRIVATE).edit();
		for (String key : props.stringPropertyNames()) {
			editor.putString(key, props.getProperty(key));
		}
		editor.putString("deviceId", deviceId);
		editor.commit();
	}
}
