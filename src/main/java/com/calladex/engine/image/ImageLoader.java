/*
 * Loads an image into a RecyclingImageView in three tiers: an in-memory LruCache of decoded
 * bitmaps, a file under the app cache directory, and the network. downLoad runs on the caller's
 * thread, shows the placeholder and queues the work on a shared three-thread pool. load fills the
 * file and decodes it, transform lets subclasses reshape the result, and the bitmap is posted to
 * the main thread. The view's tag holds the url it last asked for, so stale results are dropped.
 */
package com.calladex.engine.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：先显示默认图，后台下载到磁盘缓存（应用缓存目录 images/），解码后显示；
 * 解码后的图片保存在内存缓存中。
 */
public class ImageLoader {

	private static final int TIMEOUT_MS = 15000;
	static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	static final Handler MAIN = new Handler(Looper.getMainLooper());
	/**
	 * The limit and sizeOf are both in bytes. On a 64 MB heap the cache holds 8 MB, which is two
	 * 1000x1000 ARGB_8888 bitmaps of 4,000,000 bytes each.
	 */
	private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	protected final Context context;
	private final File cacheDir;

	public ImageLoader(Context context) {
		this.context = context.getApplicationContext();
		this.cacheDir = new File(this.context.getCacheDir(), "images");
	}

	public void downLoad(String url, RecyclingImageView imageView, int defaultResId) {
		downLoad(url, imageView, 0, 0, defaultResId);
	}

	/**
	 * width/height 大于 0 时按该尺寸缩小解码。
	 */
	public void downLoad(final String url, final RecyclingImageView imageView, final int width,
			final int height, int defaultResId) {
		// Set first, even for an empty url, so that a pending load for the view's previous url no
		// longer matches and is not shown.
		imageView.setTag(url);
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(defaultResId);
			return;
		}
		// The size is part of the key, so the same url decoded at two sizes is cached twice.
		final String key = url + "#" + width + "x" + height;
		Bitmap cached = MEMORY_CACHE.get(key);
		if (cached != null) {
			imageView.setCachePath(getFile(url).getAbsolutePath());
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(defaultResId);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final File file = getFile(url);
				Bitmap bitmap = load(url, file, width, height);
				if (bitmap == null) {
					return;
				}
				bitmap = transform(bitmap);
				MEMORY_CACHE.put(key, bitmap);
				final Bitmap result = bitmap;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						// The view may have been reused for another url while this load ran.
						if (url.equals(imageView.getTag())) {
							imageView.setCachePath(file.getAbsolutePath());
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	/**
	 * 取得图片：网络图片先下载到 file，本地路径直接读取。
	 */
	protected Bitmap load(String url, File file, int width, int height) {
		try {
			if (!file.exists()) {
				cacheDir.mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(TIMEOUT_MS);
				conn.setReadTimeout(TIMEOUT_MS);
				// Downloading to a temp file and renaming it means the final file only exists when
				// complete, which matters because its existence alone skips the download.
				File tmp = File.createTempFile("img", ".tmp", cacheDir);
				InputStream in = null;
				OutputStream out = null;
				try {
					in = conn.getInputStream();
					out = new FileOutputStream(tmp);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.close();
					out = null;
					tmp.renameTo(file);
				} finally {
					closeQuietly(out);
					closeQuietly(in);
					conn.disconnect();
					// After a successful rename the temp file is gone, so this only removes a
					// partial download.
					tmp.delete();
				}
			}
			return decode(file.getAbsolutePath(), width, height);
		} catch (Exception e) {
			return null;
		}
	}

	protected File getFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * 子类可对解码后的图片再加工（如圆形）。
	 */
	protected Bitmap transform(Bitmap bitmap) {
		return bitmap;
	}

	static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			// Doubles the sample while halving once more still leaves both sides at least the
			// target. For a 4000x3000 image and a 1000x700 target the sample is 4, giving
			// 1000x750, because 8 would make the width 500.
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			options.inSampleSize = sample;
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeFile(path, options);
	}
}
