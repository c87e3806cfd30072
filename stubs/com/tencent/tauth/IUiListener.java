// Stand-in for Tencent's IUiListener (QQ/QZone share service, not served by any registry): the
// app's callback for the outcome of a share.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
