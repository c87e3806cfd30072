// Stand-in for iFlytek's SpeechRecognizer (speech recognition, not served by any registry): it
// records nothing and recognises nothing. Listening reports the begin of speech; stopping reports
// the "no speech" error and then the end of speech, on the main thread, as the app's listener
// expects (the error comes before the end, so the app clears its state instead of waiting).
// There is no microphone: hear(sentence) gives what the next session picks up (the host's or a
// test's voice); stopping then reports the end of speech and the sentence as the SDK's dictation
// JSON, a part and then the closing punctuation as the last result.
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
	/** What the next session hears, or null for silence. */
	private static String heard;

	/** The next session hears this sentence (there is no microphone). */
	public static void hear(String sentence) {
		heard = sentence;
	}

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
		final String sentence = heard;
		heard = null;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (sentence != null) {
					l.onEndOfSpeech();
					l.onResult(new RecognizerResult(words(sentence)), false);
					l.onResult(new RecognizerResult(words("\u3002")), true);
					return;
				}
				l.onError(new SpeechError(SpeechError.NO_SPEECH, "No speech was recognised"));
				l.onEndOfSpeech();
			}
		});
	}

	/** One dictation part: {"ws":[{"cw":[{"w":text}]}]}. */
	private static String words(String text) {
		return "{\"ws\":[{\"cw\":[{\"w\":" + new com.google.gson.JsonPrimitive(text) + "}]}]}";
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
