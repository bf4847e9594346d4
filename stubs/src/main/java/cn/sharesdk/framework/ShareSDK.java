// Stand-in for the not-served ShareSDK (see the class comment and README).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.LinkedHashMap;

/**
 * Stand-in for the not-served ShareSDK: a plain sharing service with no network. It holds one
 * Platform per name for the running application; each keeps its last share (Platform.getLastShare).
 */
public class ShareSDK {
	private static Context app;
	private static final LinkedHashMap<String, Platform> platforms = new LinkedHashMap<String, Platform>();

	/**
	 * A new application gets new platforms; the same one keeps them, last shares included.
	 */
	public static void initSDK(Context context) {
		Context c = context.getApplicationContext();
		if (c == app) {
			return;
		}
		app = c;
		platforms.clear();
		for (Platform p : new Platform[] { new SinaWeibo(), new QQ(), new QZone(), new Wechat(), new WechatMoments() }) {
			platforms.put(p.getName(), p);
		}
	}

	/**
	 * Nothing is held open: there is no connection to close.
	 */
	public static void stopSDK(Context context) {
	}

	public static Platform[] getPlatformList() {
		return platforms.values().toArray(new Platform[platforms.size()]);
	}

	/**
	 * Null for a name that is not served, or before initSDK.
	 */
	public static Platform getPlatform(String name) {
		return platforms.get(name);
	}
}
