/*
 * Loads one image for one view. The task waits while loading is paused, reads the disk cache,
 * downloads on a miss, and reports start, progress and result to the callback. Before each step it
 * checks that it is still the task the view's AsyncDrawable points to, so stale loads stop early
 * and never touch a reused view.
 */
package com.calladex.nice.background.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.calladex.comperlibrary.ComperBitmapUtils;
import com.calladex.comperlibrary.bitmap.BitmapDisplayConfig;
import com.calladex.comperlibrary.bitmap.BitmapLoadCallBack;
import com.calladex.comperlibrary.bitmap.BitmapLoadFrom;
import com.calladex.nice.utils.ImageViewLock;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads one uri for one view: disk cache first, else the downloader. Waits while the loading is
 * paused (ImageViewLock), and gives up when cancelled or when the view has moved on to another
 * task.
 */
public class BitmapLoadTask<T extends View> extends ComperBitmapUtils.BitmapLoadTask<T> {

	public final String uri;
	private final WeakReference<T> containerReference;
	private final BitmapDisplayConfig displayConfig;
	private final BitmapLoadCallBack<T> callBack;
	private final BitmapGlobalConfig globalConfig;
	/**
	 * Shared with other tasks; once it is set, every check below treats this task as stale.
	 */
	private final AtomicBoolean cancelAllTask;
	/**
	 * Switched to URI just before a download, so the completion callback can tell a cache hit from
	 * a network load.
	 */
	private BitmapLoadFrom from = BitmapLoadFrom.DISK_CACHE;

	/**
	 * These are the codes in values[0] of a progress update; PROGRESS_LOADING comes with total and
	 * current.
	 */
	private static final int PROGRESS_LOAD_STARTED = 0;
	private static final int PROGRESS_LOADING = 1;

	public BitmapLoadTask(T container, String uri, BitmapDisplayConfig config, BitmapLoadCallBack<T> callBack,
			BitmapGlobalConfig globalConfig, AtomicBoolean cancelAllTask) {
		this.containerReference = new WeakReference<T>(container);
		this.uri = uri;
		this.displayConfig = config;
		this.callBack = callBack;
		this.globalConfig = globalConfig;
		this.cancelAllTask = cancelAllTask;
	}

	@Override
	protected Bitmap doInBackground(Object... params) {
		synchronized (ImageViewLock.pauseTaskLock) {
			// Re-checked after each wake, so the loop also ends on a cancel; wait releases the
			// lock while the thread sleeps.
			while (ImageViewLock.isPasueTask.get() && !isCancelled() && !cancelAllTask.get()) {
				try {
					ImageViewLock.pauseTaskLock.wait();
				} catch (InterruptedException e) {
					return null;
				}
			}
		}
		// Checked again after waking, because the pause may have outlasted a cancel or a reuse of
		// the view.
		if (isCancelled() || cancelAllTask.get() || getTargetContainer() == null) {
			return null;
		}
		publishProgress(PROGRESS_LOAD_STARTED);
		BitmapCache cache = globalConfig.getBitmapCache();
		Bitmap bitmap = cache.getBitmapFromDiskCache(uri, displayConfig);
		if (bitmap == null && !isCancelled() && getTargetContainer() != null) {
			from = BitmapLoadFrom.URI;
			// On success, downloadBitmap decodes the new file through getBitmapFromDiskCache,
			// which also fills the memory cache.
			bitmap = cache.downloadBitmap(uri, displayConfig, this);
		}
		return bitmap;
	}

	@Override
	public void updateProgress(long total, long current) {
		publishProgress(PROGRESS_LOADING, total, current);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		T container = getTargetContainer();
		if (container == null || values.length == 0) {
			return;
		}
		// values[0] is always an Integer code; a LOADING update counts only with its two Long
		// values, hence the length check.
		if ((Integer) values[0] == PROGRESS_LOAD_STARTED) {
			callBack.onLoadStarted(container, uri, displayConfig);
		} else if (values.length == 3) {
			callBack.onLoading(container, uri, displayConfig, (Long) values[1], (Long) values[2]);
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		T container = getTargetContainer();
		if (container == null) {
			return;
		}
		if (bitmap != null) {
			callBack.onLoadCompleted(container, uri, bitmap, displayConfig, from);
		} else {
			callBack.onLoadFailed(container, uri, displayConfig.getLoadFailedDrawable());
		}
	}

	/** The view, while it still shows this task's AsyncDrawable and nothing was cancelled. */
	@Override
	public T getTargetContainer() {
		T container = containerReference.get();
		if (container == null || cancelAllTask.get()) {
			return null;
		}
		Drawable drawable = callBack.getDrawable(container);
		// Identity check: if another load replaced the view's drawable, for example when a list
		// row is reused, the view now points to a newer task. This task then gets null, and its
		// result is dropped.
		if (drawable instanceof AsyncDrawable && ((AsyncDrawable<?>) drawable).getBitmapWorkerTask() == this) {
			return container;
		}
		return null;
	}
}
