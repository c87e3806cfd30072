/*
 * Binds OvulationPaperMod items to rows inflated from item_ovulation_paper, reusing recycled rows
 * through a ViewHolder kept in the row's tag. getView sets the date and result text and loads the
 * strip photo with Picasso, or clears the picture when there is no URL. Item ids are simply the
 * positions.
 */
package com.calladex.nice.newhealthdata.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.newhealthdata.model.OvulationPaperMod;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists the ovulation strips: photo, date and result. It holds the caller's list, so the caller
 * changes that list in place and calls notifyDataSetChanged.
 */
public class PaperAdapter extends BaseAdapter {
	private Context context;
	private List<OvulationPaperMod> list;

	public PaperAdapter(Context context, List<OvulationPaperMod> list) {
		this.context = context;
		this.list = list;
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
			holder = new ViewHolder();
			// Inflated with no parent, so layout_ attributes on the row's root view are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ovulation_paper, null);
			holder.iv_paper = (ImageView) convertView.findViewById(R.id.iv_paper);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OvulationPaperMod mod = list.get(position);
		holder.tv_date.setText(mod.getCdate());
		holder.tv_result.setText(mod.getResult());
		if (!TextUtils.isEmpty(mod.getPic())) {
			Picasso.with(context).load(mod.getPic()).into(holder.iv_paper);
		} else {
			// A recycled row may still have a pending load from its earlier item; cancelling it
			// stops that picture from arriving later in this row, and clearing the drawable
			// removes the old picture already shown.
			Picasso.with(context).cancelRequest(holder.iv_paper);
			holder.iv_paper.setImageDrawable(null);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_paper;
		TextView tv_date, tv_result;
	}
}
