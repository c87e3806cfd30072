/*
 * Draws one bar per nutrition entry of a model supplied through setData, with the bar height
 * scaled by the entry's percent and the name and percent as labels. Until setData is called the
 * adapter reports no rows, so getView is only reached once a model is set.
 */
package com.calladex.nice.haohaoYingyang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.haohaoYingyang.model.NutritionRecordModel;
import com.calladex.nice.utils.DensityUtil;

public class HorizontalListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private int[] mIconIDs;
	private String[] mTitles;
	private Context mContext;
	private NutritionRecordModel model;

	public HorizontalListViewAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	/**
	 * Replaces the model; getCount and getView read it directly, so the list reflects it on the
	 * next count and bind.
	 */
	public  void setData(NutritionRecordModel model){
		this.model=model;
	}
	@Override
	public int getCount() {
		return model==null?0:model.getNutrition().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a nutrition entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null root, layout_* attributes on the item's root element are ignored.
			view = mInflater.inflate(R.layout.layout_hlistview_item, null);
			holder.tv_percent = (TextView) view.findViewById(R.id.tv_percent);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.rl_big_layout = (RelativeLayout)view.findViewById(R.id.rl_big_layout);
			holder.ll_small_layout = (LinearLayout)view.findViewById(R.id.ll_small_layout);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// The cast requires ll_small_layout to sit inside a RelativeLayout in the item layout.
		RelativeLayout.LayoutParams paramsSmallLayout = (RelativeLayout.LayoutParams) holder.ll_small_layout.getLayoutParams();
		// Height is the px value of 185dp times percent/100, with the 100f divisor keeping the
		// division in floating point; for example, percent 40 and a 370 px full height gives 148
		// px. Values above 100 make the bar taller than the full height, as nothing clamps them.
		paramsSmallLayout.height= (int) (DensityUtil.dip2px(mContext,185)*(model.getNutrition().get(position).getPercent()/100f));
		holder.ll_small_layout.setLayoutParams(paramsSmallLayout);

		holder.tv_name.setText(model.getNutrition().get(position).getName());
		holder.tv_percent.setText(model.getNutrition().get(position).getPercent()+"%");


		return view;

	}

	private static class ViewHolder {
		private TextView tv_percent;
		private TextView tv_name;
		private LinearLayout ll_small_layout;
		private RelativeLayout rl_big_layout;
	}

}
