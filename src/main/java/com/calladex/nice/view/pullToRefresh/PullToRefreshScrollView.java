/*
 * A ScrollView whose single child can be dragged past its resting position and springs back when
 * released. onLayout records the child's laid-out bounds, and onTouchEvent shifts the child by
 * half the finger's travel while a pull is allowed. boundBack then animates the child home and
 * clears the pull flags. The pull offset, its running maximum and every scroll change are reported
 * to an optional ScrollViewListener.
 */
package com.calladex.nice.view.pullToRefresh;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends ScrollView {

	/**
	 * Damping applied to finger travel: a 40 px drag moves the content 20 px.
	 */
	private static final float MOVE_FACTOR = 0.5f;
	private static final int ANIM_TIME = 300;
	/**
	 * Largest offset seen since the last ACTION_DOWN; only positive (downward) offsets raise it,
	 * and it is handed to pullScrollFinish when the spring-back ends.
	 */
	private int mMaxPullY;

	private float mStartY;
	/**
	 * Bounds of the child as the last layout pass placed it; every manual shift and the
	 * spring-back are measured from here.
	 */
	private Rect mOriginalRect = new Rect();

	private boolean mCanPullDown = false;
	private boolean mCanPullUp = false;
	/**
	 * True once the child has been moved off mOriginalRect; boundBack returns without doing
	 * anything while it is false.
	 */
	private boolean mMoved = false;

	private ScrollViewListener mScrollViewListener = null;
	private View mContentView;

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only the first child is tracked; if the view was built in code rather than inflated,
		// mContentView stays null and touches go straight to ScrollView.
		if (getChildCount() > 0) {
			mContentView = getChildAt(0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (mContentView == null)
			return;

		// Taken after super.onLayout so the rectangle reflects where ScrollView itself placed the
		// child.
		mOriginalRect.set(mContentView.getLeft(), mContentView.getTop(),
				mContentView.getRight(), mContentView.getBottom());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mContentView == null) {
			return super.onTouchEvent(ev);

		}
		// A touch at or beyond the top or bottom edge ends any pull at once and is consumed
		// without reaching ScrollView.
		if (ev.getY()>= this.getHeight() || ev.getY() <= 0) {
			if (mMoved) {
				boundBack();
			}
			return true;
		}
		int deltaY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mCanPullDown = isCanPullDown();
			mCanPullUp = isCanPullUp();
			mStartY = ev.getY();
			mMaxPullY=0;
			break;
		case MotionEvent.ACTION_MOVE:
			// While no pull is allowed, the start point follows the finger, so once the content
			// reaches the top the offset counts only the travel made from there.
			if (!mCanPullDown && !mCanPullUp) {
				mStartY = ev.getY();
				mCanPullDown = isCanPullDown();
				mCanPullUp = isCanPullUp();
				break;
			}
			deltaY = (int) (ev.getY() - mStartY);
			// Example with mCanPullDown true: start y 100 and current y 160 give deltaY 60 and
			// offset 30, so the child is laid out 30 px below its original rect.
			boolean shouldMove = (mCanPullDown && deltaY > 0)
					|| (mCanPullUp && deltaY < 0)
					|| (mCanPullUp && mCanPullDown);
			if (shouldMove) {
				int offset = (int) (deltaY * MOVE_FACTOR);
				mContentView.layout(mOriginalRect.left, mOriginalRect.top
						+ offset, mOriginalRect.right, mOriginalRect.bottom
						+ offset);
				mMoved = true;
				if (mMaxPullY < offset) {
					mMaxPullY = offset;
				}
				if (mScrollViewListener != null) {
					mScrollViewListener.onPullScroll(offset);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			boundBack();
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void boundBack() {
		if (!mMoved) {
			return;
		}
		// Animates from the current displacement back to zero while the child is relaid at its
		// original rect right away, so the view visibly slides home.
		TranslateAnimation anim = new TranslateAnimation(0, 0,
				mContentView.getTop() - mOriginalRect.top, 0);
		anim.setDuration(ANIM_TIME);
		anim.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation arg0) {
				if (mScrollViewListener != null) {
					mScrollViewListener.pullScrollFinish(mMaxPullY);
				}
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
				if (mScrollViewListener != null) {
				mScrollViewListener.onPullScroll(0);
				}
			}});
		mContentView.startAnimation(anim);
		mContentView.layout(mOriginalRect.left, mOriginalRect.top,
				mOriginalRect.right, mOriginalRect.bottom);
		// Clearing the flags makes the next ACTION_MOVE recompute them, so a fresh pull starts
		// only if the scroll position allows it.
		mCanPullDown = false;
		mCanPullUp = false;
		mMoved = false;

		
	}

	private boolean isCanPullDown() {
		// True at the top of the scroll range, or when the viewport's bottom lies past the
		// content's bottom.
		return getScrollY() == 0
				|| mContentView.getHeight() < getScrollY() + getHeight();
	}

	private boolean isCanPullUp() {
		return false;
	}

	public interface ScrollViewListener {
		/**
		 * 视图滑动改变后执行,用户需要将ScrollView自己的onScrollChanged()放在该处执行
		 * 
		 * @param scrollView
		 * @param x
		 * @param y
		 * @param oldX
		 * @param oldY
		 */
		void onScrollChanged(PullToRefreshScrollView scrollView, int x, int y,
				int oldX, int oldY);

		/**
		 * 截获ScrollView在y轴方向上的拉伸距离
		 * 
		 * @param y
		 */
		void onPullScroll(int y);
	     /**
		 * 截获ScrollView拉伸动画结束
		 * 
		 * @param y
		 */
		void pullScrollFinish(int y);

	}

	public void setScrollViewListener(ScrollViewListener mScrollViewListener) {
		this.mScrollViewListener = mScrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
		if (mScrollViewListener != null) {
			mScrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
		}
	}

}
