// Stand-in for Meiqia's MQMessageManager (customer-service chat, not served by any registry): the
// stand-in chat keeps no messages, so a lookup finds none.
package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.bean.MQMessage;

public class MQMessageManager {

	private static MQMessageManager instance;

	public static synchronized MQMessageManager getInstance(Context context) {
		if (instance == null) {
			instance = new MQMessageManager();
		}
		return instance;
	}

	public MQMessage getMQMessage(String messageId) {
		return null;
	}
}
