// Stand-in for ShareSDK's entry class (sign-in/share service, not served by any registry):
// hands out one Platform object per platform name. Nothing is sent anywhere.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {

	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
	// Kept for the device identity that sign-in makes (see PlatformDb)
	static Context appContext;

	public static void initSDK(Context context) {
		appContext = context.getApplicationContext();
	}

	public static Platform getPlatform(Context context, String name) {
		initSDK(context);
		return getPlatform(name);
	}

	/** The same object for the same name; null for a name this stand-in does not know. */
	public static synchronized Platform getPlatform(String name) {
		Platform plat = platforms.get(name);
		if (plat == null) {
			if (Facebook.NAME.equals(name)) {
				plat = new Facebook();
			} else if (Twitter.NAME.equals(name)) {
				plat = new Twitter();
			} else if (GooglePlus.NAME.equals(name)) {
				plat = new GooglePlus();
			} else if (SinaWeibo.NAME.equals(name)) {
				plat = new SinaWeibo();
			} else if (QQ.NAME.equals(name)) {
				plat = new QQ();
			} else if (Wechat.NAME.equals(name)) {
				plat = new Wechat();
			} else if (WechatMoments.NAME.equals(name)) {
				plat = new WechatMoments();
			} else {
				return null;
			}
			platforms.put(name, plat);
		}
		return plat;
	}
}
