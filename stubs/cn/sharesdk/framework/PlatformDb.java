// Stand-in for ShareSDK's PlatformDb (sign-in/share service, not served by any registry): the
// authorized account of one platform, kept in SharedPreferences. The identity is made for this
// device by the stand-in, not given by any outside service.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PlatformDb {

	private static final String PREFS = "sharesdk_stand_in";
	private static final String KEY_DEVICE = "device_id";

	private final String platformName;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	/** Null until the platform has been authorized. */
	public String getUserId() {
		return prefs().getString(platformName + "_uid", null);
	}

	public String getToken() {
		return prefs().getString(platformName + "_token", null);
	}

	public String getTokenSecret() {
		return prefs().getString(platformName + "_secret", null);
	}

	String userName() {
		return prefs().getString(platformName + "_name", null);
	}

	boolean isValid() {
		return getUserId() != null && getToken() != null;
	}

	/**
	 * Authorizes this device: the user id is stable for the device and platform (derived from a
	 * generated device id), the token is new on every authorization.
	 */
	void authorize() {
		SharedPreferences sp = prefs();
		String device = sp.getString(KEY_DEVICE, null);
		if (device == null) {
			device = UUID.randomUUID().toString();
			sp.edit().putString(KEY_DEVICE, device).commit();
		}
		String uid = UUID.nameUUIDFromBytes((platformName + ":" + device).getBytes()).toString().replace("-", "");
		sp.edit()
				.putString(platformName + "_uid", uid)
				.putString(platformName + "_token", UUID.randomUUID().toString().replace("-", ""))
				.putString(platformName + "_secret", UUID.randomUUID().toString().replace("-", ""))
				.putString(platformName + "_name", platformName + " user " + uid.substring(0, 6))
				.commit();
	}

	void clear() {
		prefs().edit()
				.remove(platformName + "_uid")
				.remove(platformName + "_token")
				.remove(platformName + "_secret")
				.remove(platformName + "_name")
				.commit();
	}

	private SharedPreferences prefs() {
		return ShareSDK.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
