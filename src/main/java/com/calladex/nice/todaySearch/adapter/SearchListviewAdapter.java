/*
 * Shows a list of plain strings, one per row, and getItem returns the string itself. Rows are
 * recycled, and the text view is looked up again on each bind.
 */
package com.calladex.nice.todaySearch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.nice.R;

import java.util.List;

/**
 * The saved search keys, newest first, one row each. The screen handles the row clicks.
 */
public class SearchListviewAdapter extends BaseAdapter {
	private List<String> list;
	private LayoutInflater inflater;

	public SearchListviewAdapter(Context context, List<String> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list is held by reference, so the caller's later changes show up once the adapter is
		// told to refresh.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search_history, parent, false);
		}
		TextView tvKey = (TextView) convertView.findViewById(R.id.tv_search_history);
		// The position indexes the list directly, so row order is the list's order.
		tvKey.setText(list.get(position));
		return convertView;
	}
}
