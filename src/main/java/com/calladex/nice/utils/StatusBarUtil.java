/*
 * Window helpers for the status bar: hide goes full screen, compat(activity, view) makes the bar
 * translucent and inserts a placeholder such as one from createStatusBarView, and compat(activity,
 * color) tints the bar.
 */
package com.calladex.nice.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：隐藏、着色，以及沉浸式时顶部占位的 view。
 */
public class StatusBarUtil {

	/** 隐藏状态栏（全屏） */
	public static void hide(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/** 状态栏高度（像素） */
	private static int getStatusBarHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// The height comes from the platform's status_bar_height resource; if it is not found, the
		// height is 0.
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	/** 一个与状态栏同高的 view */
	public static View createStatusBarView(Activity activity) {
		View view = new View(activity);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getStatusBarHeight(activity)));
		return view;
	}

	/**
	 * 状态栏透明，内容顶到状态栏下，再把 statusView 放在内容最上面占位。
	 */
	public static void compat(Activity activity, View statusView) {
		Window window = activity.getWindow();
		// A translucent status bar lets the layout draw under it, and the placeholder then fills
		// that strip.
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The first child of the content frame is the activity's own layout root.
		View child = content.getChildCount() > 0 ? content.getChildAt(0) : null;
		if (child instanceof ViewGroup) {
			((ViewGroup) child).addView(statusView, 0);
		} else {
			// With no ViewGroup root, the placeholder goes into the content frame itself.
			content.addView(statusView, 0);
		}
	}

	/** 把状态栏设成指定颜色 */
	public static void compat(Activity activity, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			// The translucent flag is cleared and system bar drawing is enabled, both needed for
			// setStatusBarColor to take effect; before Lollipop nothing changes.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		}
	}
}
