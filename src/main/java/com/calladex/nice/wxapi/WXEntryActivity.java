package com.calladex.nice.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calladex.nice.activate.model.WXLoginEvent;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import de.greenrobot.event.EventBus;

/**
 * WeChat returns here after the user signs in. The signed-in account is read from the Wechat
 * platform and handed on by event: BindWXEvent when the account screen asked for a bind
 * (doWhat 1031), WXLoginEvent otherwise. The page shows nothing and closes at once.
 */
public class WXEntryActivity extends Activity {

	/** What the sign-in is for: 1031 = bind to the current account, else log in. */
	public static int doWhat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Platform platform = ShareSDK.getPlatform(Wechat.NAME);
		String typeUid = platform == null ? null : platform.getDb().getUserId();
		if (!TextUtils.isEmpty(typeUid)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "weixin");
			map.put("type_uid", typeUid);
			String token = platform.getDb().getToken();
			if (!TextUtils.isEmpty(token)) {
				map.put("access_token", token);
			}
			if (doWhat == 1031) {
				EventBus.getDefault().post(new BindWXEvent(map));
			} else {
				EventBus.getDefault().post(new WXLoginEvent(map));
			}
		}
		finish();
	}
}
