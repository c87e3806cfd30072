/*
 * A single flag, mScrollable, gates both of ViewPager's touch entry points. While it is false the
 * pager neither intercepts nor handles touches, so drags stay with the page content and pages
 * change only from code. AutoHeightViewPager builds on this class.
 */
package com.calladex.nice.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose paging by touch can be switched off; setCurrentItem still works.
 */
public class ScrollControlViewPager extends ViewPager {

    private boolean mScrollable = true;

    public ScrollControlViewPager(Context context) {
        super(context);
    }

    public ScrollControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollControlViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of the short-circuit, ViewPager sees no part of a gesture while paging is off,
        // so it never starts a drag.
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollable && super.onTouchEvent(ev);
    }
}
