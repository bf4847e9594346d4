/*
 * Name of the SharedPreferences file that holds the platform switches.
 */
package com.aj.module.share;

public interface ShareTools {

	public static final String TAG = "SHARE_SETTING";

}
