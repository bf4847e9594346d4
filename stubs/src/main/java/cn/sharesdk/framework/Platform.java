package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for the not-served ShareSDK: one sharing platform. share() keeps the params as the last
 * share, readable through getLastShare(), and reports completion to the listener. No network.
 */
public abstract class Platform {
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;
	private ShareParams lastShare;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		lastShare = params;
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>(params.values));
		}
	}

	public ShareParams getLastShare() {
		return lastShare;
	}

	public static class ShareParams {
		final HashMap<String, Object> values = new HashMap<String, Object>();

		/**
		 * The value set under a setter's name without "set" and with a lower first letter, e.g. "titleUrl".
		 */
		public Object get(String key) {
			return values.get(key);
		}

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setImagePath(String imagePath) {
			values.put("imagePath", imagePath);
		}

		public void setSite(String site) {
			values.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			values.put("siteUrl", siteUrl);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setComment(String comment) {
			values.put("comment", comment);
		}
	}
}
