/*
 * Keeps one shared set of image-loading parts for each disk cache path. A static map hands out the
 * same instance for the same path, built once with a downloader, a memory-and-disk cache and two
 * priority pools that every load on that path shares.
 */
package com.calladex.nice.background.bitmap;

import android.content.Context;
import android.text.TextUtils;

import com.calladex.comperlibrary.task.PriorityExecutor;

import java.io.File;
import java.util.HashMap;

/**
 * Shared setup of image loading, one per disk cache directory: the cache, the downloader and the
 * thread pools.
 */
public class BitmapGlobalConfig {

	/**
	 * Guarded by the synchronized getInstance. Entries are never removed, so each instance lives
	 * as long as the class.
	 */
	private static final HashMap<String, BitmapGlobalConfig> configMap = new HashMap<String, BitmapGlobalConfig>();

	private final String diskCachePath;
	private final Downloader downloader;
	private final BitmapCache bitmapCache;
	private final PriorityExecutor bitmapLoadExecutor = new PriorityExecutor(5);
	private final PriorityExecutor diskCacheExecutor = new PriorityExecutor(2);

	private BitmapGlobalConfig(Context context, String diskCachePath) {
		this.diskCachePath = diskCachePath;
		downloader = new DefaultDownloader();
		downloader.setContext(context);
		bitmapCache = new BitmapCache(this);
	}

	/** diskCachePath null means the "bitmap" folder in the app cache. */
	public synchronized static BitmapGlobalConfig getInstance(Context context, String diskCachePath) {
		// Null and empty paths both fall back to <cacheDir>/bitmap, so both share one instance.
		if (TextUtils.isEmpty(diskCachePath)) {
			diskCachePath = new File(context.getCacheDir(), "bitmap").getAbsolutePath();
		}
		BitmapGlobalConfig config = configMap.get(diskCachePath);
		if (config == null) {
			// The application context is stored because the instance stays in the static map and
			// must not keep an Activity alive.
			config = new BitmapGlobalConfig(context.getApplicationContext(), diskCachePath);
			configMap.put(diskCachePath, config);
		}
		return config;
	}

	public String getDiskCachePath() {
		return diskCachePath;
	}

	public Downloader getDownloader() {
		return downloader;
	}

	public BitmapCache getBitmapCache() {
		return bitmapCache;
	}

	public PriorityExecutor getBitmapLoadExecutor() {
		return bitmapLoadExecutor;
	}

	public PriorityExecutor getDiskCacheExecutor() {
		return diskCacheExecutor;
	}
}
