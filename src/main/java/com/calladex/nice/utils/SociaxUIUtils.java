/*
 * Small view helpers; isNetworkConnected and dip2px delegate to NetManager and DensityUtil.
 */
package com.calladex.nice.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * 界面相关的小工具。
 */
public class SociaxUIUtils {

	/** 收起输入框的软键盘 */
	public static void hideSoftKeyboard(Context context, TextView view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static boolean isNetworkConnected(Context context) {
		return NetManager.getNetInfo(context) == 1;
	}

	public static int dip2px(Context context, int dpValue) {
		return DensityUtil.dip2px(context, dpValue);
	}

	/**
	 * 在布局之前测量 view，之后可以读 getMeasuredWidth/Height。
	 */
	public static void calcViewMeasure(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// Width is unspecified, so the view reports the width it wants.
		int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height;
		// MATCH_PARENT and WRAP_CONTENT are negative, so only a fixed positive height is measured
		// exactly; a height of 120 px yields exactly 120, and anything else is unspecified.
		if (lp != null && lp.height > 0) {
			height = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
		} else {
			height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, height);
	}
}
