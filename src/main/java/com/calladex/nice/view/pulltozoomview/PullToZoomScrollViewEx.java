/*
 * ScrollView whose single child is a vertical LinearLayout: a FrameLayout header holding the zoom
 * view under the header view, then the content view. onTouchEvent watches pulls at the very top,
 * grows the header container by half the finger travel and consumes those moves; release animates
 * it back to the resting height given to setHeaderLayoutParams. onScrollChanged shifts the zoom
 * view by half the scroll when parallax is on. mHeaderHeight, mPulled and isZooming are the state
 * shared by the touch handling and the spring back.
 */
package com.calladex.nice.view.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView with a picture header: the zoom view fills the header and the header view lies over
 * it; below comes the content view. Pulling down at the top stretches the header (the picture
 * grows), and it springs back on release. With parallax on, the header scrolls at half speed.
 */
public class PullToZoomScrollViewEx extends ScrollView implements IPullToZoom<ScrollView> {

    private LinearLayout mRootContainer;
    private FrameLayout mHeaderContainer;
    private View mZoomView;
    private View mHeaderView;
    private View mContentView;
    private boolean isParallax = true;
    private boolean isZooming = false;
    /**
     * Resting header height from setHeaderLayoutParams; while it is 0, or a negative constant such
     * as WRAP_CONTENT, pulls never zoom.
     */
    private int mHeaderHeight;
    /**
     * -1 marks that no previous touch point is held.
     */
    private float mLastY = -1;
    /**
     * Extra header height in pixels, never below 0.
     */
    private float mPulled = 0;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // No overscroll effect at the edges; a pull at the top shows as the header stretch.
        setOverScrollMode(OVER_SCROLL_NEVER);
        mRootContainer = new LinearLayout(context);
        mRootContainer.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mRootContainer.addView(mHeaderContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRootContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setZoomView(View zoomView) {
        if (mZoomView != null) {
            mHeaderContainer.removeView(mZoomView);
        }
        mZoomView = zoomView;
        // Index 0 puts the zoom view under the header view in the frame, whichever setter runs
        // first.
        mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            mHeaderContainer.removeView(mHeaderView);
        }
        mHeaderView = headerView;
        mHeaderContainer.addView(headerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View contentView) {
        if (mContentView != null) {
            mRootContainer.removeView(mContentView);
        }
        mContentView = contentView;
        // Added after the header container, so it lies below the header.
        mRootContainer.addView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setParallax(boolean parallax) {
        isParallax = parallax;
    }

    /**
     * Sets the resting size of the header; pulls stretch it from this height.
     */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        // Only the height is kept as the rest size; the params object becomes the container's, and
        // setHeaderHeight later changes its height.
        mHeaderHeight = layoutParams.height;
        mHeaderContainer.setLayoutParams(layoutParams);
    }

    @Override
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public ScrollView getPullRootView() {
        return this;
    }

    @Override
    public View getZoomView() {
        return mZoomView;
    }

    /**
     * No attributes are declared for this view; everything is set from code.
     */
    @Override
    public void handleStyledAttributes(TypedArray typedArray) {
    }

    @Override
    public boolean isHideHeader() {
        return false;
    }

    @Override
    public boolean isParallax() {
        return isParallax;
    }

    @Override
    public boolean isPullToZoomEnabled() {
        return true;
    }

    @Override
    public boolean isZooming() {
        return isZooming;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (isParallax && mZoomView != null) {
            // The scroll moves the picture up by t while this pushes it down by t/2, so it moves
            // at half speed: at t = 200 it sits 100 px lower than plain scrolling would put it.
            mZoomView.setTranslationY(t / 2f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no ACTION_DOWN seen starts from this point, giving dy 0.
                if (mLastY < 0) {
                    mLastY = ev.getY();
                }
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                // Zoom only at the very top; once zooming, upward moves also pass so the header
                // can shrink back.
                if (mHeaderHeight > 0 && getScrollY() == 0 && (dy > 0 || isZooming)) {
                    // The header grows by half the finger's travel.
                    mPulled = Math.max(0, mPulled + dy / 2);
                    isZooming = mPulled > 0;
                    setHeaderHeight(mHeaderHeight + (int) mPulled);
                    if (isZooming) {
                        // Consumed so the ScrollView doesn't scroll on the same move.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (isZooming) {
                    springBack();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
    }

    private void springBack() {
        // From the current stretched height back to rest in 200 ms; the end values are taken now,
        // so mPulled and isZooming can be reset right after start.
        ValueAnimator animator = ValueAnimator.ofInt(mHeaderHeight + (int) mPulled, mHeaderHeight);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
        mPulled = 0;
        isZooming = false;
    }
}
