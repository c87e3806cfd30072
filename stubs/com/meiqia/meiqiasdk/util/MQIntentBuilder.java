// Stand-in for Meiqia's MQIntentBuilder (customer-service chat, not served by any registry): builds
// the intent of the stand-in chat screen, CustomerServiceActivity.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.CustomerServiceActivity;

import java.util.HashMap;

public class MQIntentBuilder {

	private final Context context;
	private HashMap<String, String> clientInfo;

	public MQIntentBuilder(Context context) {
		this.context = context;
	}

	public MQIntentBuilder setClientInfo(HashMap<String, String> clientInfo) {
		this.clientInfo = clientInfo;
		return this;
	}

	public Intent build() {
		Intent intent = new Intent(context, CustomerServiceActivity.class);
		if (clientInfo != null) {
			intent.putExtra(CustomerServiceActivity.EXTRA_CLIENT_INFO, clientInfo);
		}
		return intent;
	}
}
