/*
 * Shows the one-key share panel for any Context. The panel is first cut down to five platforms,
 * then any platform switched off in the SHARE_SETTING preferences is hidden. Finally the given
 * content is applied, skipping null fields except the text. A missing preference key counts as
 * switched on.
 */
package com.aj.module.share;

import android.content.Context;
import android.content.SharedPreferences;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.aj.client.R;

public class Share {
	private Context context;

	public Share(Context context){
		this.context = context;
	}
	
	/**
	 * Keys come from string resources, and a default of true keeps a platform shown until its key
	 * is stored as false.
	 */
	private void shareSetting(OnekeyShare oks){
		// 分享设置
		// 先从 SharedPregerences 里面 取出来 ，如果为 false 就不显示
		SharedPreferences sp = context.getSharedPreferences(ShareTools.TAG, Context.MODE_PRIVATE);
		if (!sp.getBoolean(context.getResources().getString(R.string.sinaweibo)+ "", true)) {
			oks.addHiddenPlatform(SinaWeibo.NAME);
		}
		if (!sp.getBoolean(context.getResources().getString(R.string.qq)+ "", true)) {
			oks.addHiddenPlatform(QQ.NAME);
		}
		if (!sp.getBoolean(context.getResources().getString(R.string.wechat)+ "", true)) {
			oks.addHiddenPlatform(Wechat.NAME);
		}
		if (!sp.getBoolean(context.getResources().getString(R.string.qzone)+ "", true)) {
			oks.addHiddenPlatform(QZone.NAME);
		}
		if (!sp.getBoolean(context.getResources().getString(R.string.wechatmoments)+ "", true)) {
			oks.addHiddenPlatform(WechatMoments.NAME);
		}

	}
	/**
	 * Every argument except text is applied only when it is non-null; text is always set, even
	 * when it is null.
	 */
	public void showShare(String titleUrl, String url, String imagePath, String siteUrl, String imageUrl, String text, String comment) {
		// Initialized with this context before the platform list is read.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		new SinaWeibo.ShareParams();
		// 去除所有不正常分享平台
		Platform[] platforms = ShareSDK.getPlatformList();
		// Every platform not among the five named ones is hidden, so the panel can never show more
		// than those five.
		for (Platform p : platforms) {
			if ((!SinaWeibo.NAME.equals(p.getName())) && (!QQ.NAME.equals(p.getName())) && (!Wechat.NAME.equals(p.getName()))
					&& (!QZone.NAME.equals(p.getName())) && (!WechatMoments.NAME.equals(p.getName()))) {
				oks.addHiddenPlatform(p.getName());
			}
		}

		// Runs after the list is narrowed, so the stored switches can only hide more platforms,
		// never bring others back.
		shareSetting(oks);

		// Turns off single sign-on for authorization inside the panel.
		oks.disableSSOWhenAuthorize();
		// The notification uses the app icon and app name; the panel title and site come from
		// string resources.
		oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
		oks.setTitle(context.getString(R.string.share));
		oks.setSite(context.getString(R.string.app_name));
		if (titleUrl != null)
			oks.setTitleUrl(titleUrl);
		oks.setText(text);
		if (imagePath != null)
			oks.setImagePath(imagePath);
		if (url != null)
			oks.setUrl(url);
		if (comment != null)
			oks.setComment(comment);
		if (siteUrl != null)
			oks.setSiteUrl(siteUrl);
		if (imageUrl != null)
			oks.setImageUrl(imageUrl);

		oks.show(context);
	}

}
