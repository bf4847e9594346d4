package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashSet;

/**
 * Stand-in for the not-served ShareSDK one-key share dialog: show() shares the params set here to
 * every platform that is not hidden, at once. No dialog, notification or sign-in.
 */
public class OnekeyShare {
	private final Platform.ShareParams params = new Platform.ShareParams();
	private final HashSet<String> hidden = new HashSet<String>();

	public void addHiddenPlatform(String name) {
		hidden.add(name);
	}

	/**
	 * Nothing to do: the stand-in signs in nowhere.
	 */
	public void disableSSOWhenAuthorize() {
	}

	/**
	 * Nothing to do: the stand-in shows no notification.
	 */
	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setSite(String site) {
		params.setSite(site);
	}

	public void setSiteUrl(String siteUrl) {
		params.setSiteUrl(siteUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImagePath(String imagePath) {
		params.setImagePath(imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setComment(String comment) {
		params.setComment(comment);
	}

	public void show(Context context) {
		for (Platform p : ShareSDK.getPlatformList()) {
			if (!hidden.contains(p.getName())) {
				p.setPlatformActionListener(null);
				p.share(params);
			}
		}
	}
}
