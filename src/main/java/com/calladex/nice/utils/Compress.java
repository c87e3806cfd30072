/*
 * Shrinks a photo for upload: compressPicToBitmap decodes it at a power-of-two sample size, and
 * compressPic re-encodes that bitmap as JPEG, lowering quality until it fits MAX_BYTES.
 */
package com.calladex.nice.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片压缩：上传前缩小尺寸并压成 JPEG。
 */
public class Compress {

	/** 长边不超过的像素 */
	private static final int MAX_SIDE = 800;
	/** 压缩后大小上限（字节） */
	private static final int MAX_BYTES = 200 * 1024;

	/** 按长边缩小后解码，文件不能解码时为 null */
	public static Bitmap compressPicToBitmap(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Doubles while halving again would still leave at least MAX_SIDE; a 4000 px long side
		// stops at sample 4 and decodes to 1000 px.
		while (side / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		// Without resetting this flag, the second decode would also return no bitmap.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	/** 缩小并压成 JPEG 字节，质量逐步降低直到不超过上限 */
	public static byte[] compressPic(File file) {
		Bitmap bitmap = compressPicToBitmap(file);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality steps down 90, 80, ... 10 and stops at 10 even if the output is still larger
		// than MAX_BYTES.
		while (out.size() > MAX_BYTES && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		bitmap.recycle();
		return out.toByteArray();
	}
}
