package com.calladex.nice.background.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.calladex.comperlibrary.bitmap.BitmapDisplayConfig;
import com.calladex.comperlibrary.bitmap.BitmapSize;
import com.calladex.comperlibrary.utils.IOUtils;
import com.calladex.nice.utils.EncryptionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Memory cache (keyed by uri and max size) over a disk cache (one file per uri, named by the MD5
 * of the uri).
 */
public class BitmapCache {

	private final BitmapGlobalConfig globalConfig;
	private final LruCache<String, Bitmap> memoryCache;

	BitmapCache(BitmapGlobalConfig globalConfig) {
		this.globalConfig = globalConfig;
		// An eighth of the heap, counted in bytes
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		memoryCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	private static String memoryKey(String uri, BitmapDisplayConfig config) {
		return uri + (config == null ? "" : config.toString());
	}

	public Bitmap getBitmapFromMemCache(String uri, BitmapDisplayConfig config) {
		return memoryCache.get(memoryKey(uri, config));
	}

	/** The cache file of the uri; it may not exist yet. */
	public File getBitmapFileFromDiskCache(String uri) {
		return new File(globalConfig.getDiskCachePath(), EncryptionUtils.md5(uri));
	}

	/** Decodes the cached file of the uri, or null when there is none. */
	Bitmap getBitmapFromDiskCache(String uri, BitmapDisplayConfig config) {
		File file = getBitmapFileFromDiskCache(uri);
		if (!file.exists()) {
			return null;
		}
		Bitmap bitmap = decode(file, config.getBitmapMaxSize());
		if (bitmap != null) {
			memoryCache.put(memoryKey(uri, config), bitmap);
		}
		return bitmap;
	}

	/** Downloads the uri into the disk cache and decodes it; null on failure or cancel. */
	Bitmap downloadBitmap(String uri, BitmapDisplayConfig config, BitmapLoadTask<?> task) {
		File file = getBitmapFileFromDiskCache(uri);
		File dir = file.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File tmp;
		try {
			tmp = File.createTempFile(file.getName(), ".tmp", dir);
		} catch (IOException e) {
			return null;
		}
		FileOutputStream out = null;
		long expiry;
		try {
			out = new FileOutputStream(tmp);
			expiry = globalConfig.getDownloader().downloadToStream(uri, out, task);
		} catch (IOException e) {
			expiry = -1;
		} finally {
			IOUtils.closeQuietly(out);
		}
		if (expiry < 0 || !tmp.renameTo(file)) {
			tmp.delete();
			return null;
		}
		return getBitmapFromDiskCache(uri, config);
	}

	/** Decodes with the largest power-of-two sample size that keeps the image above maxSize. */
	private static Bitmap decode(File file, BitmapSize maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		int sample = 1;
		if (maxSize.getWidth() > 0 && maxSize.getHeight() > 0) {
			while (options.outWidth / (sample * 2) >= maxSize.getWidth()
					&& options.outHeight / (sample * 2) >= maxSize.getHeight()) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
