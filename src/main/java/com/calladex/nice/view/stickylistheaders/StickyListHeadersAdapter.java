package com.calladex.nice.view.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * I define what data is respected in a list view adapter which is to be
 * represented with headers.
 * 我定义的数据是在列表视图适配器的一个尊重它的头部。
 * @see android.widget.ListAdapter
 * 
 */

public interface StickyListHeadersAdapter extends ListAdapter {

	/**
	 * 当前检查的项目的头返回视图，并获得头您想要这样做id
	 * Get a view to use to represent the header of the current item being checked and get the header you want
	 * 
	 * @param position The row position within the list 列表内的行位置
	 * @param convertView View required to inflate the requested function
	 * @param itemView The parent view that the convertView should fit into
	 * @return The view representing the header for this item
	 *         This item 的　header 
	 */
	public View getHeaderView(int position, View convertView, ViewGroup itemView);

	/**
	 * Get an arbitrary id representing the header at this position. This is
	 * used to bind sections and their headers. All of the items within a
	 * section should have the same id.
	 * 在这个位置表示一个任意 id . 绑定部分和它们的头。
	 * 所有部分的项目应该有相同的 id
	 * @param position The row position within the list
	 * @return The id for the header at this position
	 */
	public long getHeaderId(int position);
}
