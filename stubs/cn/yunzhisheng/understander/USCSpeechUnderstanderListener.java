// Stand-in for Yunzhisheng's USCSpeechUnderstanderListener (speech recognition, not served by any
// registry): the app's callbacks for one listening session.
package cn.yunzhisheng.understander;

import cn.yunzhisheng.common.USCError;

public interface USCSpeechUnderstanderListener {

	void onRecordingStart();

	void onSpeechStart();

	void onUpdateVolume(int volume);

	void onVADTimeout();

	void onRecordingStop();

	void onRecognizerResult(String result, boolean isLast);

	void onUnderstanderResult(USCUnderstanderResult result);

	/** error is null when the session ended normally. */
	void onEnd(USCError error);
}
