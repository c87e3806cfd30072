/*
 * A list view that measures itself at its full content height, so it can sit inside a scroll view.
 * The refresh and load-more hooks it must implement do nothing.
 */
package com.calladex.nice.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calladex.nice.baseclass.MetaAbstractListview;

public class MetaScrollviewListview extends MetaAbstractListview {


	public MetaScrollviewListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MetaScrollviewListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MetaScrollviewListview(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a huge bound lets the list report the height of all its rows
		// instead of clipping to the parent; the shifted value stays within the MeasureSpec size
		// bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 4,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public void stopRefresh() {
		
	}

	@Override
	public void stopLoadMore() {
		
	}

	@Override
	public void setPullLoadEnable(boolean enable) {
		
	}

	@Override
	public void onDestroy() {
		
	}


}
