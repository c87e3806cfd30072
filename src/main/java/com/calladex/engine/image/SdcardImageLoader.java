/*
 * An ImageLoader for files already on the device. load decodes the given path directly with no
 * download, and getFile returns that same path, so the view's cache path is the source file. The
 * three-argument downLoad applies the size fixed at construction.
 */
package com.calladex.engine.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * 本地图片加载（相册、拍照），按构造时给定的尺寸缩小解码。
 */
public class SdcardImageLoader extends ImageLoader {

	private final int width;
	private final int height;

	public SdcardImageLoader(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
	}

	@Override
	public void downLoad(String path, RecyclingImageView imageView, int defaultResId) {
		downLoad(path, imageView, width, height, defaultResId);
	}

	@Override
	protected Bitmap load(String path, File file, int width, int height) {
		return decode(path, width, height);
	}

	@Override
	protected File getFile(String path) {
		return new File(path);
	}
}
