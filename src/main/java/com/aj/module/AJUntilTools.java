/*
 * Static helpers that read and write login state in one private preference file, hash strings with
 * MD5, and classify the active network. saveGid writes gid, loginType and the hearing flag
 * together, and the getters read those keys, with a never-saved loginType read as 0, which is
 * neither user nor lost.
 */
package com.aj.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 通用工具: 密码摘要、本地登录状态、网络类型.<br/>
 * 登录状态保存在SharedPreferences "loginer"中, 退出登录时该文件被清空.
 */
public class AJUntilTools {

	/** 登录类型: 游客 */
	public static final int isguest = 2;
	/** 登录类型: 注册用户 */
	private static final int USER = 1;
	/** 登录类型: 登录已失效 */
	private static final int LOST = -1;

	private static final String PREFS = "loginer";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * @return UTF-8字节的MD5, 小写十六进制
	 */
	public static String md5(String s) {
		try {
			// Each byte is masked and padded to two hex digits, so the result is always 32
			// lowercase characters.
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions become unchecked, so callers need no try block.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return 保存的会话gid, 没有或已失效时为null
	 */
	public static String getGid(Context context) {
		SharedPreferences sp = prefs(context);
		// A lost login hides the stored gid without deleting it; a later saveGid with another type
		// exposes the new gid.
		if (sp.getInt("loginType", 0) == LOST) {
			return null;
		}
		return sp.getString("gid", null);
	}

	/**
	 * @param loginType 1 注册用户, {@link #isguest} 游客, -1 登录失效
	 */
	public static void saveGid(Context context, String gid, int loginType, boolean isHearingImpaired) {
		prefs(context).edit().putString("gid", gid).putInt("loginType", loginType)
				.putBoolean("isHearingImpaired", isHearingImpaired).commit();
	}

	/**
	 * @return 注册用户已登录时为true, 游客或登录失效时为false
	 */
	public static boolean getIsLogin(Context context) {
		// Guests (2), lost logins (-1) and a never-saved type (0) all give false.
		return prefs(context).getInt("loginType", 0) == USER;
	}

	public static boolean getIsHearingImpaired(Context context) {
		return prefs(context).getBoolean("isHearingImpaired", false);
	}

	/**
	 * @return 0 无网络, 1 2G或未知移动网络, 2 3G, 3 4G, 4 WIFI或有线
	 */
	public static int getCurrentNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		if (ni == null || !ni.isConnected()) {
			return 0;
		}
		// Any connected non-mobile type, such as Wi-Fi or Ethernet, counts as 4.
		if (ni.getType() != ConnectivityManager.TYPE_MOBILE) {
			return 4;
		}
		switch (ni.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_NR:
			return 3;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
			return 2;
		// Subtypes not listed above, for example GPRS, EDGE or CDMA, land here.
		default:
			return 1;
		}
	}
}
