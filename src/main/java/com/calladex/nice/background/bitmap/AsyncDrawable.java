package com.calladex.nice.background.bitmap;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * The drawable a view shows while its bitmap loads: draws the loading drawable (if any) and
 * remembers the task, so a later load into the same view can find and cancel it.
 */
public class AsyncDrawable<T extends View> extends Drawable {

	private final WeakReference<BitmapLoadTask<T>> taskReference;
	private final Drawable baseDrawable;

	public AsyncDrawable(Drawable drawable, BitmapLoadTask<T> task) {
		this.baseDrawable = drawable;
		this.taskReference = new WeakReference<BitmapLoadTask<T>>(task);
	}

	public BitmapLoadTask<T> getBitmapWorkerTask() {
		return taskReference.get();
	}

	@Override
	public void draw(Canvas canvas) {
		if (baseDrawable != null) {
			baseDrawable.draw(canvas);
		}
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		if (baseDrawable != null) {
			baseDrawable.setBounds(bounds);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		if (baseDrawable != null) {
			baseDrawable.setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		if (baseDrawable != null) {
			baseDrawable.setColorFilter(colorFilter);
		}
	}

	@Override
	public int getOpacity() {
		return baseDrawable == null ? PixelFormat.TRANSPARENT : baseDrawable.getOpacity();
	}

	@Override
	public int getIntrinsicWidth() {
		return baseDrawable == null ? -1 : baseDrawable.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return baseDrawable == null ? -1 : baseDrawable.getIntrinsicHeight();
	}
}
