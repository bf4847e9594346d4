/*
 * Shares a single set of parameters straight to one platform, without the ShareSDK panel. The
 * parameters are supplied through a constructor or setShareParams and kept in sp. Each share
 * method first checks that platform's switch in the SHARE_SETTING preferences. When the switch is
 * off it shows a toast through Home.context; when it is on it fetches the platform, registers this
 * object as its listener and shares sp.
 */
package com.aj.module.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.aj.module.index.Home;

import java.util.HashMap;

public class ShareMethod implements PlatformActionListener {
	/**
	 * A SinaWeibo.ShareParams object carries the content for every platform here, including QQ and
	 * WeChat. It is whatever was last passed in or built, and may be null when the first
	 * constructor is given null.
	 */
	private SinaWeibo.ShareParams sp = null;

	public ShareMethod(SinaWeibo.ShareParams _sp) {

		sp = _sp;

	}

	/**
	 * Every field is set, including null ones, unlike Share.showShare, which skips nulls.
	 */
	public ShareMethod(String title, String titleUrl, String url,
			String imagePath, String siteUrl, String imageUrl, String text,
			String comment) {
		sp = new SinaWeibo.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(titleUrl);
		sp.setUrl(url);
		sp.setImagePath(imagePath);
		sp.setSiteUrl(siteUrl);
		sp.setImageUrl(imageUrl);
		sp.setText(text);
		sp.setComment(comment);

	}

	@Override
	public void onError(Platform platform, int action, Throwable arg2) {

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> arg2) {

	}

	@Override
	public void onCancel(Platform arg0, int arg1) {

	}

	/**
	 * Reads the SHARE_SETTING file through Home.context, so Home.context must be set first. A
	 * missing key counts as on, as on the settings screen and dialog.
	 */
	private boolean isOpened(String key) {
		SharedPreferences sharesp = Home.context.getSharedPreferences(
				ShareTools.TAG, Context.MODE_PRIVATE);
		return sharesp.getBoolean(key, true);
	}

	public void setShareParams(SinaWeibo.ShareParams _sp) {
		sp = _sp;
	}

	/**
	 * Replaces sp with a new object, so any object passed in earlier is left unchanged.
	 */
	public void setShareParams(String title, String titleUrl, String url,
			String imagePath, String siteUrl, String imageUrl, String text,
			String comment) {
		sp = new SinaWeibo.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(titleUrl);
		sp.setUrl(url);
		sp.setImagePath(imagePath);
		sp.setSiteUrl(siteUrl);
		sp.setImageUrl(imageUrl);
		sp.setText(text);
		sp.setComment(comment);

	}

	// 直接分享到新浪微博
	public void shareSinaWeibo() {

		// Uses the same literal key that ShareSettingActivity writes and reads for this platform.
		if (!isOpened("新浪微博")) {	 
			Toast.makeText(Home.context, "请到 ‘我的设置——分享设置’设为开。",
					Toast.LENGTH_LONG).show();
		} else {

			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			// The listener is registered before share so that results reach this object.
			weibo.setPlatformActionListener(this);
			weibo.share(sp);
		}
	}

	// 直接分享到 QQ 空间
	public void shareQZone() {
		// Example: once "QQ空间" is stored as false, the tap shows the toast and nothing is sent.
		if (!isOpened("QQ空间")) {
			Toast.makeText(Home.context, "请到 ‘我的设置——分享设置’设为开。",
					Toast.LENGTH_LONG).show();
		} else {

			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			qzone.setPlatformActionListener(this);
			qzone.share(sp);
		}
	}

	// 直接分享到微信好友
	public void shareWechat() {
		if (!isOpened("微信好友")) {
			Toast.makeText(Home.context, "请到 ‘我的设置——分享设置’设为开。",
					Toast.LENGTH_LONG).show();
		} else {
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(this); // 设置分享事件回调 // 执行分享
			wechat.share(sp);
		}
	}

	// 直接分享到QQ好友
	public void shareQQ() {
		// The key is plain "QQ", which is a different key from the QQ Zone switch.
		if (!isOpened("QQ")) {
			Toast.makeText(Home.context, "请到 ‘我的设置——分享设置’设为开。",
					Toast.LENGTH_LONG).show();
		} else {

			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(this); // 设置分享事件回调 // 执行分享
			qq.share(sp);
		}
	}

	// 直接分成到 微信朋友圈
	public void shareFriendsCircle() {
		// The friends-circle share goes to the WechatMoments platform.
		if (!isOpened("微信朋友圈")) {
			Toast.makeText(Home.context, "请到 ‘我的设置——分享设置’设为开。",
					Toast.LENGTH_LONG).show();
		} else {

			Platform wechatMoments = ShareSDK
					.getPlatform(WechatMoments.NAME);
			wechatMoments.setPlatformActionListener(this); // 设置分享事件回调 // 执行分享
			wechatMoments.share(sp);
		}
	}
}
