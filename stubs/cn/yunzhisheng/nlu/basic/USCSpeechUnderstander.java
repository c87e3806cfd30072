// Stand-in for Yunzhisheng's USCSpeechUnderstander (speech recognition, not served by any
// registry): it records nothing and recognises nothing. start() reports the start of recording;
// stop() reports an empty last result, the end of the session without error, then the stop of
// recording, on the main thread, as the app's listener expects (the end comes before the
// recording stop, so the app shows "nothing heard" instead of waiting).
// There is no microphone: hear(sentence) gives what the next session picks up (the host's or a
// test's voice); stop() then reports the stop of recording, the sentence as the last result and
// the end of the session without error.
package cn.yunzhisheng.nlu.basic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.yunzhisheng.understander.USCSpeechUnderstanderListener;

public class USCSpeechUnderstander {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private USCSpeechUnderstanderListener listener;
	private boolean recording;
	/** What the next session hears, or null for silence. */
	private static String heard;

	/** The next session hears this sentence (there is no microphone). */
	public static void hear(String sentence) {
		heard = sentence;
	}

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
		final String sentence = heard;
		heard = null;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (sentence != null) {
					l.onRecordingStop();
					l.onRecognizerResult(sentence, true);
					l.onEnd(null);
					return;
				}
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
