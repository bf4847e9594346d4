/*
 * Static helpers around one private preference file plus connectivity, storage and density
 * lookups; every save uses commit, so the value is on disk before the method returns.
 */
package com.aj.frame.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/**
 * 常用工具方法: 网络状态、本地保存的令牌和查询条件、尺寸换算等.<br/>
 * 本地数据保存在名为"ajframe"的SharedPreferences中.
 */
public class Util {
	private static final String PREFS = "ajframe";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * @return 有已连接的网络时为true
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null manager or no active network both count as offline.
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	/**
	 * @return 该Activity类第一次调用本方法时为true, 以后为false
	 */
	public static boolean isActivityFirstTimeLaunch(Activity activity) {
		// The key is per Activity class name, so each class has its own first launch; the flag is
		// written at once, so a second call in the same launch already returns false.
		String key = "launched." + activity.getClass().getName();
		SharedPreferences sp = prefs(activity);
		if (sp.getBoolean(key, false)) {
			return false;
		}
		sp.edit().putBoolean(key, true).commit();
		return true;
	}

	/**
	 * @return 保存的令牌, 没有时为""
	 */
	public static String getToken(Context context) {
		// Reads back what saveToken wrote; after ClearToken removes the key this returns the
		// default again.
		return prefs(context).getString("token", "");
	}

	public static void saveToken(Context context, String token) {
		prefs(context).edit().putString("token", token).commit();
	}

	public static void ClearToken(Context context) {
		prefs(context).edit().remove("token").commit();
	}

	/**
	 * @return 外部存储的根目录, 没有挂载时为""
	 */
	public static String getSDPath() {
		// Any state other than mounted, including read-only, gives the empty result.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return "";
	}

	/**
	 * @return dp值换算成的像素值(四舍五入)
	 */
	public static int dip2px(float dp, float density) {
		// Adding 0.5 before truncating rounds half up for positive values: 10dp at density 1.33
		// gives 13.3 + 0.5 = 13.8, so 13.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * @return 上次查询的号牌号码, 没有时为""
	 */
	public static String getHphm(Context context) {
		return prefs(context).getString("hphm", "");
	}

	public static void saveHphm(Context context, String hphm) {
		prefs(context).edit().putString("hphm", hphm).commit();
	}

	/**
	 * @return 上次查询的发动机号, 没有时为""
	 */
	public static String getFdjh(Context context) {
		return prefs(context).getString("fdjh", "");
	}

	public static void saveFdjh(Context context, String fdjh) {
		prefs(context).edit().putString("fdjh", fdjh).commit();
	}

	/**
	 * @return 去掉首尾空白后的字符串, null时为""
	 */
	public static String Trim(String s) {
		return s == null ? "" : s.trim();
	}
}
