// Stand-in for iFlytek's SpeechError (speech recognition, not served by any registry): why a
// session ended without a result.
package com.iflytek.cloud;

public class SpeechError extends Exception {

	/** No speech was recognised (the only outcome of the stand-in). */
	public static final int NO_SPEECH = 1;

	private final int errorCode;

	public SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? getMessage() + " (code " + errorCode + ")" : getMessage();
	}
}
