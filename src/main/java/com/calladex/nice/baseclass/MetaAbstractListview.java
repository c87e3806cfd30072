/*
 * Base list view for the older screens: it holds one UpdateListenter for subclasses to use and
 * leaves refresh, load-more, pull-load switching and teardown to them.
 */
package com.calladex.nice.baseclass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.calladex.nice.background.interfaces.UpdateListenter;

/**
 * 旧页面的列表基类：下拉刷新、上拉加载由子类实现，结果通知给 UpdateListenter。
 */
public abstract class MetaAbstractListview extends ListView {

	/**
	 * Null until setXListViewListener is called; a later call replaces the previous listener.
	 */
	protected UpdateListenter listViewListener;

	public MetaAbstractListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MetaAbstractListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MetaAbstractListview(Context context) {
		super(context);
	}

	public void setXListViewListener(UpdateListenter listener) {
		this.listViewListener = listener;
	}

	public abstract void stopRefresh();

	public abstract void stopLoadMore();

	public abstract void setPullLoadEnable(boolean enable);

	public abstract void onDestroy();
}
