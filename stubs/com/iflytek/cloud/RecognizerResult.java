// Stand-in for iFlytek's RecognizerResult (speech recognition, not served by any registry): the
// text of one recognition result (the stand-in makes them for a sentence given to SpeechRecognizer.hear).
package com.iflytek.cloud;

public class RecognizerResult {

	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
