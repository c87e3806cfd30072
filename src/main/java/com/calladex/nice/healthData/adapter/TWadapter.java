/*
 * Lists TWmodle records taken from the inherited listdata on a detail screen, styling one row
 * layout by the hosting Activity's class. That class sets the unit label, whole versus decimal
 * values, and which screen's updateView a tap calls. One selected position is kept: a tap stores
 * it, notifies the host, then notifyDataSetChanged redraws so only that row shows the selected
 * background and left marker. The initDatas, refreshData and loadMoreDatas hooks return null, so
 * rows come only through listdata.
 */
package com.calladex.nice.healthData.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.MetaAbstractAdapter;
import com.calladex.nice.baseclass.MetaAdapterObject;
import com.calladex.nice.healthData.view.HeightBabyDetailActivity;
import com.calladex.nice.healthData.view.TwDetailActivity;
import com.calladex.nice.healthData.view.TxDetailActivity;
import com.calladex.nice.healthData.view.WeightBabyDetailActivity;
import com.calladex.nice.healthData.view.WeightMamaDetailActivity;
import com.calladex.nice.metamodel.TWmodle;

public class TWadapter extends MetaAbstractAdapter {

	/**
	 * Starts at 0, so the first row is drawn as selected until a tap changes it.
	 */
	private int selectposition;
	private int color_standard;
	private int color_nonormal;

	public TWadapter(LayoutInflater inflater) {
		super(inflater);

		// Resolved once here so each bind just applies the stored colour ints.
		color_standard = inflater.getContext().getResources().getColor(R.color.twxycircle);
		color_nonormal = inflater.getContext().getResources().getColor(R.color.twxyfear);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyViewHolder myHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.daystwdetail, null);
			myHolder = new MyViewHolder();

			myHolder.tw = (TextView) convertView.findViewById(R.id.detail_tw);
			myHolder.twinfo = (TextView) convertView.findViewById(R.id.detail_jctw);
			myHolder.twtime = (TextView) convertView.findViewById(R.id.detail_times);
			myHolder.tw_title = (TextView) convertView.findViewById(R.id.tipt_title);
			myHolder.left_bg = convertView.findViewById(R.id.left_bg);
			// tw_fh and tw_title find the same view id, so the unit text and the normal or
			// abnormal colour land on one TextView.
			myHolder.tw_fh = (TextView) convertView.findViewById(R.id.tipt_title);
			myHolder.tw_bg = (RelativeLayout) convertView.findViewById(R.id.tw_detail_bg);

			// Set only when a view is first inflated; hosts other than the three listed keep the
			// layout's own text.
			if ((Activity)inflater.getContext() instanceof WeightMamaDetailActivity ||
				(Activity)inflater.getContext() instanceof WeightBabyDetailActivity){
				myHolder.tw_title.setText("kg");
			}else if ((Activity)inflater.getContext() instanceof TxDetailActivity){
				myHolder.tw_title.setText("次/分钟");
			}else if ((Activity)inflater.getContext() instanceof HeightBabyDetailActivity){
				myHolder.tw_title.setText("cm");
			}


			convertView.setTag(myHolder);

		} else {
			myHolder = (MyViewHolder) convertView.getTag();
		}

		// Cleared first because a recycled view may still carry another row's selection.
		myHolder.tw_bg.setSelected(false);
		myHolder.left_bg.setVisibility(View.INVISIBLE);
		if (selectposition == position) {
			myHolder.left_bg.setVisibility(View.VISIBLE);
			myHolder.tw_bg.setSelected(true);
		}
		TWmodle wmodle = (TWmodle) listdata.get(position);
		// Unusual text counts as absent when it is null, empty or the literal "null"; otherwise
		// the abnormal colour is used and the text is shown.
		if (wmodle.getUnusual() != null && wmodle.getUnusual().length() > 0 && !wmodle.getUnusual().equals("null")) {

			myHolder.tw.setTextColor(color_nonormal);
			myHolder.twinfo.setTextColor(color_nonormal);
			myHolder.tw_fh.setTextColor(color_nonormal);
			myHolder.twinfo.setText(wmodle.getUnusual());
			myHolder.twinfo.setVisibility(View.VISIBLE);
		} else {
			myHolder.tw.setTextColor(color_standard);
			myHolder.twinfo.setTextColor(color_standard);
			myHolder.tw_fh.setTextColor(color_standard);
			myHolder.twinfo.setVisibility(View.GONE);
		}
		if ((Activity)inflater.getContext() instanceof TxDetailActivity){
			// The int cast truncates, e.g. 132.7 shows as "132".
			myHolder.tw.setText("" + ((int)wmodle.getTiwen()));
		}else {
			myHolder.tw.setText(wmodle.getTiwen() + "");
		}

		myHolder.twtime.setText(wmodle.getCtime());
		// Runs after the unusual branch, so on basal rows this label replaces any unusual text and
		// is forced visible.
		if (wmodle.getIs_bbt() == 1) {
			myHolder.twinfo.setVisibility(View.VISIBLE);
			myHolder.twinfo.setText("基础体温");
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				selectposition = position;

				// abstractActivity from the base class is cast to the same class the context was
				// checked against; any other host is assumed to be a TwDetailActivity.
				if ((Activity)inflater.getContext() instanceof WeightMamaDetailActivity){
					((WeightMamaDetailActivity)abstractActivity).updateView(position);
				}else if ((Activity)inflater.getContext() instanceof WeightBabyDetailActivity){
					((WeightBabyDetailActivity)abstractActivity).updateView(position);
				}else if ((Activity)inflater.getContext() instanceof TxDetailActivity){
					((TxDetailActivity)abstractActivity).updateView(position);
				}else if ((Activity)inflater.getContext() instanceof HeightBabyDetailActivity){
					((HeightBabyDetailActivity)abstractActivity).updateView(position);
				}else {
					((TwDetailActivity) abstractActivity).updateView(position);
				}

				// Redraws all rows so the old row loses the highlight and the tapped one gains it.
				notifyDataSetChanged();

			}
		});
		return convertView;
	}

	public static class MyViewHolder {
		TextView tw;
		TextView tw_fh;
		TextView twtime;
		TextView twinfo;
		TextView tw_title;
		View left_bg;
		RelativeLayout tw_bg;
	}

	@Override
	public MetaAdapterObject initDatas() {
		return null;
	}

	@Override
	public MetaAdapterObject refreshData() {
		return null;
	}

	@Override
	public MetaAdapterObject loadMoreDatas() {
		return null;
	}

}
