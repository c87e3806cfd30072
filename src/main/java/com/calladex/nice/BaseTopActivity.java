/*
 * Wraps every subclass layout in a shared top bar. setContentView installs the bar layout, binds
 * its views, wires the clicks, runs the setCustomView hook and then inflates the subclass layout
 * into the content container. The bound fields are null until setContentView runs, so setMode, the
 * setters and the show/hide helpers must be called after it. setMode only moves visibility away
 * from the layout's own state and never restores it, so its effects add up. Clicks on the left,
 * right and right-more icons go through onClick to overridable handlers, and by default the left
 * one finishes the activity.
 */
package com.calladex.nice;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.nice.baseclass.BaseAppActivity;

// 仅用作 含 TopBar 的Activity的基类
public class BaseTopActivity extends BaseAppActivity implements View.OnClickListener {

	/**
	 * These are the values setMode accepts; each name lists the bar parts left visible, and
	 * MODE_NONE hides the bar.
	 */
	public static final int MODE_LEFT_TITLE = 0;
	public static final int MODE_TITLE = 1;
	public static final int MODE_LEFT_TITLE_RIGHT = 2;
	public static final int MODE_TITLE_RIGHT = 3;
	public static final int MODE_LEFT_CENTER = 4;
	public static final int MODE_CENTER_RIGHT = 5;
	public static final int MODE_LEFT_CENTER_RIGHT = 6;
	public static final int MODE_NONE = 7;


	/**
	 * All of these are bound in bindView from base_top_bar and stay null before setContentView.
	 */
	protected TextView mTitleTv;
	protected ImageView mLeftIv;
	protected ImageView mRightIv;
	protected RelativeLayout mTopRl;
	protected LinearLayout mContentLl;
	protected LinearLayout mTopCustomLl;
	protected LinearLayout mTotalLl;
	protected ImageView mRightMoreIv;
	protected View mDivider;

	/**
	 * Only makes the icon visible; nothing in this class hides it again.
	 */
	protected void showRightMoreView() {
		mRightMoreIv.setVisibility(View.VISIBLE);
	}

	@Override
	public void setContentView(@LayoutRes int layoutResID) {
		// Order matters here: the bar layout must exist before binding, and mContentLl must be
		// bound before the subclass layout is inflated into it.
		super.setContentView(R.layout.base_top_bar);
		initView();
		// The subclass layout is attached as a child of mContentLl.
		View.inflate(this, layoutResID, mContentLl);
	}

	private void initView() {
		bindView();
		setViewListener();
		// Runs before the subclass layout is inflated, so an override can use the bar's views, but
		// lookups of views from the subclass layout return null at this point.
		setCustomView();
	}

	private void bindView() {
		mTitleTv = (TextView) findViewById(R.id.tv_title);
		mLeftIv = (ImageView) findViewById(R.id.iv_left);
		mRightIv = (ImageView) findViewById(R.id.iv_right);
		mDivider = findViewById(R.id.top_bar_divider);
		mTopRl = (RelativeLayout) findViewById(R.id.rl_top);
		mContentLl = (LinearLayout) findViewById(R.id.ll_content);
		mTopCustomLl = (LinearLayout) findViewById(R.id.ll_top_custom);
		mTotalLl = (LinearLayout) findViewById(R.id.ll_total);
		mRightMoreIv = (ImageView) findViewById(R.id.iv_right_more);
	}

	private void setViewListener() {
		mLeftIv.setOnClickListener(this);
		mRightIv.setOnClickListener(this);
		mRightMoreIv.setOnClickListener(this);
	}


	/**
	 * Empty hook for subclasses; fill mTopCustomLl here, then show it with one of the center
	 * modes.
	 */
	protected void setCustomView() {
	}

	protected void setRightBtnImage(int resId) {
		mRightIv.setImageResource(resId);
	}

	/**
	 * Resolves the string resource and delegates to the String overload.
	 */
	protected void setTitleText(int resId) {
		setTitleText(getString(resId));
	}

	protected void setTitleText(String title) {
		mTitleTv.setText(title);
	}

	protected void setRightMoreBtnImage(int resId) {
		mRightMoreIv.setImageResource(resId);
	}

	/**
	 * Example: MODE_CENTER_RIGHT hides the left button, swaps the title for mTopCustomLl and shows
	 * the right icon; MODE_LEFT_TITLE and unknown values change nothing.
	 */
	protected void setMode(int mode) {
		switch (mode) {
			case MODE_TITLE:
				hideLeftBtn();
				break;
			case MODE_LEFT_TITLE_RIGHT:
				showRightBtn();
				break;
			case MODE_TITLE_RIGHT:
				hideLeftBtn();
				showRightBtn();
				break;
			case MODE_LEFT_CENTER:
				showCustomView();
				break;
			case MODE_CENTER_RIGHT:
				hideLeftBtn();
				showCustomView();
				showRightBtn();
				break;
			case MODE_LEFT_CENTER_RIGHT:
				showRightBtn();
				showCustomView();
				break;
			case MODE_NONE:
				hideTopBar();
				break;
			case MODE_LEFT_TITLE:
			default:
				break;
		}
	}

	protected void showDivider(boolean show) {
		// Uses GONE rather than INVISIBLE, so a hidden divider takes no space.
		mDivider.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View view) {
		// Clicks from any other view are ignored.
		switch (view.getId()) {
			case R.id.iv_left:
				clickLeftBtn();
				break;
			case R.id.iv_right:
				clickRightBtn();
				break;
			case R.id.iv_right_more:
				clickRightMoreBtn();
				break;
		}
	}

	/**
	 * Default back behaviour; override this to intercept it.
	 */
	protected void clickLeftBtn() {
		finish();
	}

	protected void clickRightBtn() {
	}

	protected void clickRightMoreBtn() {
	}

	/**
	 * Hides the icon's parent view, so anything else in that container disappears with it.
	 */
	protected void hideLeftBtn() {
		((View) mLeftIv.getParent()).setVisibility(View.GONE);
	}

	protected void showRightBtn() {
		mRightIv.setVisibility(View.VISIBLE);
	}

	/**
	 * This shows mTopCustomLl, the bar's own custom container, in place of the title.
	 */
	protected void showCustomView() {
		mTitleTv.setVisibility(View.GONE);
		mTopCustomLl.setVisibility(View.VISIBLE);
	}

	protected void hideTopBar() {
		// The divider is hidden separately, so MODE_NONE leaves no line where the bar was.
		mTopRl.setVisibility(View.GONE);
		mDivider.setVisibility(View.GONE);
	}

	protected void setTotalBackground(int id) {
		// Expects a resource id, not a color value, and applies it to the whole root layout.
		mTotalLl.setBackgroundResource(id);
	}
}
