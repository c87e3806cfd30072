package com.calladex.nice.background.bitmap;

/**
 * Pause, resume and cancel control over the image loading tasks.
 */
public interface TaskHandler {

	boolean supportPause();

	boolean supportResume();

	boolean supportCancel();

	void pause();

	void resume();

	void cancel();

	boolean isPaused();

	boolean isCancelled();
}
