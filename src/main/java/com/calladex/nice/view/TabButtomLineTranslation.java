/*
 * Slides a tab indicator image under a row of equal-width tabs. The constructor splits the window
 * width into pageNum slots and finds the offset that centers the image in a slot. beginTranslation
 * then animates the image from one slot to another.
 */
package com.calladex.nice.view;

import android.app.Activity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class TabButtomLineTranslation {
	private int offset;
	private ImageView imageView;
	private int divideScreentWidth = 0;
	private int oldPager = 0;


	public TabButtomLineTranslation(Activity mActivity, ImageView mImageView,
			int pageNum) {
		imageView = mImageView;
		int windowWidth =mActivity.getWindowManager().getDefaultDisplay().getWidth();
		int bitmapWidth = mImageView.getDrawable()
				.getIntrinsicWidth();

		divideScreentWidth = windowWidth / pageNum;
		// Example: a 1080 px window with 3 pages gives 360 px slots, and a 120 px image gets an
		// offset of 120.
		offset = (divideScreentWidth - bitmapWidth) / 2;
	}

	public void beginTranslation(int oldpager,int currantPose) {
		TranslateAnimation animation = null;
		animation = new TranslateAnimation(oldpager * divideScreentWidth
				+ offset, currantPose * divideScreentWidth
				+ offset, 0, 0);
		// Fill-after keeps the image on the target slot once the 150 ms animation ends.
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setDuration(150);
		imageView.startAnimation(animation);
	}

	/**
	 * oldPager is only stored for callers; beginTranslation takes both positions as arguments.
	 */
	public int getOldPager() {
		return oldPager;
	}

	public void setOldPager(int oldPager) {
		this.oldPager = oldPager;
	}

}
