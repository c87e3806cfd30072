// Stand-in for ShareSDK's PlatformActionListener (sign-in/share service, not served by any registry):
// the app's callback for the outcome of a sign-in or a share.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
