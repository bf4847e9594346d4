/*
 * Settings screen with five image switches, one per share platform, whose tags serve as
 * SHARE_SETTING keys. A tap flips the stored boolean, redraws that switch and copies the new value
 * into a static flag. The static isOpened reads these flags, which initView loads from the
 * preferences. Until then, in a fresh process, each flag keeps its initial true.
 */
package com.aj.module.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;

public class ShareSettingActivity extends BaseActivity {

	/**
	 * Static copies of the five switches, shared by all instances and reset to true only when the
	 * class is loaded.
	 */
	private static boolean isSinaWeibo = true;
	private static boolean isWechat = true;
	private static boolean isQQ = true;
	private static boolean isFriendsCircle = true;
	private static boolean isQzone = true;
	
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			SharedPreferences sp = getSharedPreferences(
					ShareTools.TAG, Context.MODE_PRIVATE);
			// The default true means a key that was never stored reads as on, so the first tap
			// writes false.
			boolean flag = sp.getBoolean(v.getTag()+"", true);

			// Saved before the redraw because setShareSetting reads the value back from the
			// preferences; in the reverse order the icon would show the old state.
			saveShare(String.valueOf(v.getTag()), !flag);
			setShareSetting((ImageView) v);
			
			/**用于显示是否分享给好友**/
			if("QQ".equals(String.valueOf(v.getTag()))){
				// flag ? false : true is the same as !flag, which keeps the static flag equal to
				// what was just saved. A tag outside these five is still saved but has no flag.
				isQQ = flag ? false : true ;
			}else if("微信好友".equals(String.valueOf(v.getTag()))){
				isWechat = flag ? false : true ;
			}else if("新浪微博".equals(String.valueOf(v.getTag()))){
				isSinaWeibo = flag ? false : true ;
			}else if("微信朋友圈".equals(String.valueOf(v.getTag()))){
				isFriendsCircle = flag ? false : true ;
			}else if("QQ空间".equals(String.valueOf(v.getTag()))){
				isQzone = flag ? false : true ;
			}

		}
	};

	/**
	 * An unknown key returns false, unlike a preference lookup, which defaults to true.
	 */
	public static boolean isOpened(String key) {
		if("QQ".equals(key)){
			return isQQ;
		}else if("微信好友".equals(key)){
			return isWechat;
		}else if("新浪微博".equals(key)){
			return isSinaWeibo;
		}else if("微信朋友圈".equals(key)){
			return isFriendsCircle;
		}else if("QQ空间".equals(key)){
			return isQzone;
		}
		return false;
	}
	private void saveShare(String key , boolean value){
		SharedPreferences sp = getSharedPreferences(ShareTools.TAG, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(key, value);
		// commit writes synchronously, so the read in setShareSetting sees the new value.
		edit.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_setting);
		setTitleOnClick(getTitle()+"", LEFT_BACK, NULL, RIGHT_HOME);
		initView();

	}

	private void setShareSetting(ImageView switchView) {
		SharedPreferences sp = getSharedPreferences(ShareTools.TAG, Context.MODE_PRIVATE);
		// The tag is turned into a string, so a null tag becomes the key "null".
		boolean sharedState = sp.getBoolean(switchView.getTag()+"", true);

		if (sharedState) {
			switchView.setImageResource(R.drawable.yes);
		} else {
			switchView.setImageResource(R.drawable.no);
		}
	}

	private void initView() {
		ImageView switchWx = (ImageView) findViewById(R.id.switch_wx);
		ImageView switchQq = (ImageView) findViewById(R.id.switch_qq);
		ImageView switchSina = (ImageView) findViewById(R.id.switch_sina);
		ImageView switchFriends = (ImageView) findViewById(R.id.switch_friends);
		ImageView switchQzone = (ImageView) findViewById(R.id.switch_qzone);

		setShareSetting(switchWx);
		setShareSetting(switchQq);
		setShareSetting(switchSina);
		setShareSetting(switchFriends);
		setShareSetting(switchQzone);

		switchWx.setOnClickListener(onClickListener);
		switchQq.setOnClickListener(onClickListener);
		switchSina.setOnClickListener(onClickListener);
		switchFriends.setOnClickListener(onClickListener);
		switchQzone.setOnClickListener(onClickListener);

		SharedPreferences sp = getSharedPreferences(ShareTools.TAG, Context.MODE_PRIVATE);
		// Flags are loaded with the same default true that the switches use.
		isQQ = sp.getBoolean("QQ", true);
		isWechat = sp.getBoolean("微信好友", true);
		isSinaWeibo = sp.getBoolean("新浪微博", true);
		isFriendsCircle = sp.getBoolean("微信朋友圈", true);
		isQzone = sp.getBoolean("QQ空间", true);

	}
}
