// Stand-in for ShareSDK's Platform (sign-in/share service, not served by any registry): sign-in
// authorizes this device with an identity the stand-in makes (PlatformDb), share reports success.
// Nothing is sent anywhere. Outcomes reach the listener on the main thread, after the call returns.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	public static final int SHARE_WEBPAGE = 1;
	public static final int SHARE_IMAGE = 2;

	// action codes passed to the listener
	private static final int ACTION_USER_INFO = 1;
	private static final int ACTION_SHARE = 2;

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
		this.db = new PlatformDb(name);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** The stand-in is its own client, so it is always there. */
	public boolean isClientValid() {
		return true;
	}

	public boolean isValid() {
		return db.isValid();
	}

	public void removeAccount(boolean removeCookie) {
		db.clear();
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		this.listener = l;
	}

	/** Single sign-on through an installed client or a web page: the same here. */
	public void SSOSetting(boolean flag) {
	}

	/** Authorizes if needed, then reports the user's info to the listener. */
	public void showUser(String account) {
		if (!db.isValid()) {
			db.authorize();
		}
		final HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.getUserId());
		res.put("nickname", db.userName());
		report(ACTION_USER_INFO, res);
	}

	public void share(ShareParams params) {
		report(ACTION_SHARE, new HashMap<String, Object>());
	}

	private void report(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, res);
			}
		});
	}

	@Override
	public String toString() {
		return name;
	}

	/** What to share; the platforms' own ShareParams extend this. */
	public static class ShareParams {
		public int shareType;
		private String title;
		private String titleUrl;
		private String text;
		private String url;
		private String site;
		private String imagePath;
		private String imageUrl;
		private Bitmap imageData;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}
	}
}
