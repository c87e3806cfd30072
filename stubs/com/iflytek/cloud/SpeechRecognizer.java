// Stand-in for iFlytek's SpeechRecognizer (speech recognition, not served by any registry): it
// records nothing and recognises nothing. Listening reports the begin of speech; stopping reports
// the "no speech" error and then the end of speech, on the main thread, as the app's listener
// expects (the error comes before the end, so the app clears its state instead of waiting).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SpeechRecognizer {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final HashMap<String, String> params = new HashMap<String, String>();
	private RecognizerListener listener;
	private boolean listening;

	/** initListener: told when the engine is ready; the app passes none. */
	public static SpeechRecognizer createRecognizer(Context context, Object initListener) {
		return new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	public void startListening(final RecognizerListener l) {
		listener = l;
		listening = true;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listening && listener == l) {
					l.onBeginOfSpeech();
				}
			}
		});
	}

	public void stopListening() {
		if (!listening) {
			return;
		}
		listening = false;
		final RecognizerListener l = listener;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onError(new SpeechError(SpeechError.NO_SPEECH, "No speech was recognised"));
				l.onEndOfSpeech();
			}
		});
	}

	public boolean isListening() {
		return listening;
	}

	/** Ends the session without telling the listener. */
	public void cancel() {
		listening = false;
		listener = null;
	}

	public boolean destroy() {
		cancel();
		return true;
	}
}
