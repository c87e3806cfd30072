// Stand-in for Meiqia's MQManager (customer-service chat, not served by any registry): no agent
// ever writes, so there are never unread messages.
package com.meiqia.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;

import java.util.ArrayList;

public class MQManager {

	private static MQManager instance;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized MQManager getInstance(Context context) {
		if (instance == null) {
			instance = new MQManager();
		}
		return instance;
	}

	public void getUnreadMessages(final OnGetMessageListCallback callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(new ArrayList<MQMessage>());
			}
		});
	}
}
