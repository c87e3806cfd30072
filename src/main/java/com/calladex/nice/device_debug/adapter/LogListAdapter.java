/*
 * Shows log strings one per row with the platform simple_list_item_1 layout, and writes them to
 * local storage through DeviceDebugData. setData and addData change only the in-memory list, then
 * refresh the view; nothing is stored until save is called.
 */
package com.calladex.nice.device_debug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.nice.device_debug.model.DeviceDebugData;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备日志列表，一行一条；save 把当前日志追加到本地保存，clean 清空列表和本地保存的日志。
 */
public class LogListAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mLogs = new ArrayList<String>();

	public LogListAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<String> logs) {
		// A null argument becomes an empty list, so mLogs is never null for getCount or addData. A
		// non-null list is kept by reference, so the caller's later changes to it show after the
		// next refresh.
		mLogs = logs == null ? new ArrayList<String>() : logs;
		notifyDataSetChanged();
	}

	public void addData(String log) {
		mLogs.add(log);
		notifyDataSetChanged();
	}

	public void clean() {
		// The in-memory list and the stored copy are both emptied before the refresh, so the view
		// and storage agree afterwards.
		mLogs.clear();
		new DeviceDebugData(mContext).cleanLogList();
		notifyDataSetChanged();
	}

	public void save() {
		new DeviceDebugData(mContext).saveLogList(mLogs);
	}

	@Override
	public int getCount() {
		return mLogs.size();
	}

	@Override
	public Object getItem(int position) {
		return mLogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row is inflated only when there is no recycled view; the text is set on every
			// call, so a reused row never keeps an old line.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(mLogs.get(position));
		return convertView;
	}
}
