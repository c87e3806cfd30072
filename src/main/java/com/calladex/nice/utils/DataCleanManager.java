/*
 * Measures and empties storage: getFolderSize sums file lengths recursively, getFormatSize turns
 * the sum into a label, and cleanApplicationData empties the app's cache and files directories
 * plus any given paths.
 */
package com.calladex.nice.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清除。
 */
public class DataCleanManager {

	/** 文件或目录的总字节数 */
	public static long getFolderSize(File file) {
		long size = 0;
		// A null or missing path counts as 0.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		File[] files = file.listFiles();
		// listFiles returns null for an unreadable directory, which then counts as 0.
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/** 字节数转 B/KB/MB/GB，保留两位小数，如 0.00B、1.50MB */
	public static String getFormatSize(double size) {
		String[] units = { "B", "KB", "MB", "GB" };
		int i = 0;
		// Divides by 1024 per unit, up to GB: 1572864 gives 1536, then 1.5, shown as "1.50MB".
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
	}

	/** 删除目录里的内容，目录本身保留 */
	private static void deleteFilesByDirectory(File dir) {
		if (dir == null || !dir.exists() || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Subdirectories are emptied first because File.delete fails on a non-empty
				// directory.
				deleteFilesByDirectory(f);
			}
			f.delete();
		}
	}

	/**
	 * 清除内部缓存、外部缓存、files 目录，以及传入的目录。
	 */
	public static void cleanApplicationData(Context context, String... filepath) {
		deleteFilesByDirectory(context.getCacheDir());
		// The external cache is touched only when external storage is mounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
		deleteFilesByDirectory(context.getFilesDir());
		for (String path : filepath) {
			if (!TextUtils.isEmpty(path)) {
				deleteFilesByDirectory(new File(path));
			}
		}
	}
}
