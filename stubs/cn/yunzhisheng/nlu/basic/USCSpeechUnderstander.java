// Stand-in for Yunzhisheng's USCSpeechUnderstander (speech recognition, not served by any
// registry): it records nothing and recognises nothing. start() reports the start of recording;
// stop() reports an empty last result, the end of the session without error, then the stop of
// recording, on the main thread, as the app's listener expects (the end comes before the
// recording stop, so the app shows "nothing heard" instead of waiting).
package cn.yunzhisheng.nlu.basic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.yunzhisheng.understander.USCSpeechUnderstanderListener;

public class USCSpeechUnderstander {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private USCSpeechUnderstanderListener listener;
	private boolean recording;

	public USCSpeechUnderstander(Context context, String appKey, String secret) {
	}

	public void setListener(USCSpeechUnderstanderListener listener) {
		this.listener = listener;
	}

	public void start() {
		recording = true;
		final USCSpeechUnderstanderListener l = listener;
		if (l == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (recording && listener == l) {
					l.onRecordingStart();
				}
			}
		});
	}

	public void stop() {
		if (!recording) {
			return;
		}
		recording = false;
		final USCSpeechUnderstanderListener l = listener;
		if (l == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onRecognizerResult("", true);
				l.onEnd(null);
				l.onRecordingStop();
			}
		});
	}

	/** Ends the session without telling the listener. */
	public void cancel() {
		recording = false;
	}
}
