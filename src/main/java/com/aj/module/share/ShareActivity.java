/*
 * Test screen for sharing with two buttons. One shares straight to QQ Zone through ShareMethod,
 * and the other opens ShareSettingActivity. ShareSDK is initialized in onCreate and stopped in
 * onDestroy, which ties the SDK to this screen's lifetime. shareSetting and showShare do the same
 * work as Share's methods of the same name, using this activity as the context.
 */
package com.aj.module.share;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.aj.client.R;

public class ShareActivity extends Activity {

	/**
	 * One listener serves both buttons and tells them apart by view id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Log.i("kornan", "onClick");
			ShareMethod kmethod = null;

			switch (v.getId()) {

			case R.id.one_key:
				// Arguments go in order as title, titleUrl, url, imagePath, siteUrl, imageUrl,
				// text, comment; text is the only one that is neither empty nor null.
				kmethod = new ShareMethod("", "", "", null, null, null, "械", "");
				// Goes straight to QQ Zone without the panel, but it first checks the "QQ空间"
				// switch through Home.context, so Home.context must already be set.
				kmethod.shareQZone();
				break;
			case R.id.share_setting:
				Intent intent = new Intent(ShareActivity.this, ShareSettingActivity.class);
				ShareActivity.this.startActivity(intent);
				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// Initialized before the buttons are wired, so a click can never reach ShareSDK before it
		// is set up.
		ShareSDK.initSDK(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Pairs with initSDK in onCreate, and is stopped before the activity is torn down.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	protected void initView() {
		Button oneKey = (Button) findViewById(R.id.one_key);
		Button shareSetting = (Button) findViewById(R.id.share_setting);

		oneKey.setOnClickListener(onClickListener);
		shareSetting.setOnClickListener(onClickListener);

	}

	// 设置分享

	private void shareSetting(OnekeyShare oks) {
		// 分享设置
		// 先从 SharedPregerences 里面 取出来 ，如果为 false 就不显示
		SharedPreferences sp = getSharedPreferences(ShareTools.TAG, MODE_PRIVATE);
		// A key that was never stored reads as true, so its platform stays visible.
		if (!sp.getBoolean(getResources().getString(R.string.sinaweibo)+ "", true)) {
			oks.addHiddenPlatform(SinaWeibo.NAME);
		}
		if (!sp.getBoolean(getResources().getString(R.string.qq)+ "", true)) {
			oks.addHiddenPlatform(QQ.NAME);
		}
		if (!sp.getBoolean(getResources().getString(R.string.wechat)+ "", true)) {
			oks.addHiddenPlatform(Wechat.NAME);
		}
		if (!sp.getBoolean(getResources().getString(R.string.qzone)+ "", true)) {
			oks.addHiddenPlatform(QZone.NAME);
		}
		if (!sp.getBoolean(getResources().getString(R.string.wechatmoments)+ "", true)) {
			oks.addHiddenPlatform(WechatMoments.NAME);
		}

	}
	

	/**
	 * Hides non-whitelisted platforms first and then the switched-off ones; null arguments other
	 * than text are not set.
	 */
	private void showShare(String titleUrl, String url, String imagePath,
			String siteUrl, String imageUrl, String text, String comment) {
		// Initialized again here, so this method does not depend on onCreate having run first.
		ShareSDK.initSDK(ShareActivity.this);
		OnekeyShare oks = new OnekeyShare();
		 //去除所有不正常分享平台
		Platform[] platforms = ShareSDK.getPlatformList();
		for (Platform p : platforms) {
			if ((!SinaWeibo.NAME.equals(p.getName()))
					&& (!QQ.NAME.equals(p.getName()))
					&& (!Wechat.NAME.equals(p.getName()))
					&& (!QZone.NAME.equals(p.getName()))
					&& (!WechatMoments.NAME.equals(p.getName()))) {
				oks.addHiddenPlatform(p.getName());
			}
		}

		shareSetting(oks);

		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		oks.setTitle(getString(R.string.share));
		oks.setSite(getString(R.string.app_name));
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

		oks.show(ShareActivity.this);
	}

}
