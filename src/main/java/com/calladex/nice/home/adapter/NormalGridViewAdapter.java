/*
 * Binds each timestamp, in epoch seconds, to a cell with its short weekday and its day of month.
 * The cell whose timestamp equals currentTime is marked selected. setList swaps the list and the
 * selected time together and then redraws.
 */
package com.calladex.nice.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.utils.LanguageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The seven-day strip under the pregnancy header: one cell a day with its week day and day of
 * month. Times are in seconds; the cell of currentTime is shown selected.
 */
public class NormalGridViewAdapter extends BaseAdapter {

	private Activity context;
	private List<Long> list;
	private long currentTime;

	public NormalGridViewAdapter(Activity context, List<Long> list, long currentTime) {
		this.context = context;
		this.list = list;
		this.currentTime = currentTime;
	}

	public void setList(List<Long> list, long currentTime) {
		this.list = list;
		this.currentTime = currentTime;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_week_day, parent, false);
			holder = new ViewHolder();
			holder.tvWeek = (TextView) convertView.findViewById(R.id.tv_week_day);
			holder.tvDay = (TextView) convertView.findViewById(R.id.tv_month_day);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Seconds become milliseconds; the Long is unboxed and multiplied as a long, so large
		// timestamps do not overflow.
		Date date = new Date(list.get(position) * 1000);
		// Chinese when LanguageUtil.isChinese() holds, English in every other case.
		Locale locale = LanguageUtil.isChinese() ? Locale.CHINESE : Locale.ENGLISH;
		holder.tvWeek.setText(new SimpleDateFormat("EEE", locale).format(date));
		holder.tvDay.setText(new SimpleDateFormat("d", locale).format(date));
		// The Long is unboxed, so this compares values rather than references. The match must be
		// exact: a time at noon does not select a cell whose time is midnight of the same day.
		boolean selected = list.get(position) == currentTime;
		// Both views get a selected state on every bind, so a recycled cell loses the mark it had
		// before.
		holder.tvWeek.setSelected(selected);
		holder.tvDay.setSelected(selected);
		return convertView;
	}

	class ViewHolder {
		TextView tvWeek;
		TextView tvDay;
	}
}
