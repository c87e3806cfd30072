/*
 * An ImageView that also keeps the disk path of the image an ImageLoader last showed in it: the
 * cache file for a network url, or the source path for a local image.
 */
package com.calladex.engine.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 由 ImageLoader 系列加载图片的 ImageView，记录当前图片的本地缓存路径。
 */
public class RecyclingImageView extends ImageView {

	private String cachePath;

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public String getCachePath() {
		return cachePath;
	}

	void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}
}
