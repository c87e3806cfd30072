/*
 * Adds no behaviour of its own: each of the three constructors passes its arguments to
 * HackyViewPager, so it acts exactly as that class does.
 */
package com.calladex.nice.view.selectPicture.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calladex.nice.view.HackyViewPager;

/**
 * The gallery's pager: the same pointer-index-safe ViewPager as HackyViewPager.
 */
public class ViewPagerFixed extends HackyViewPager {

	public ViewPagerFixed(Context context) {
		super(context);
	}

	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewPagerFixed(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
