// Stand-in for Meiqia's OnGetMessageListCallback (customer-service chat, not served by any
// registry): receives a list of messages or a failure.
package com.meiqia.core.callback;

import com.meiqia.core.bean.MQMessage;

import java.util.List;

public interface OnGetMessageListCallback {

	void onSuccess(List<MQMessage> messages);

	void onFailure(int code, String message);
}
