/*
 * Adapter that renders one list of health records as rows of date, pregnancy week and day, and a
 * value with its unit. The type passed to the constructor picks both the unit and the branch in
 * getView. That branch casts the list to blood pressure, blood sugar or fetal movement models and
 * wires a tap to the matching details screen. The caller owns the list and must pass a type that
 * matches its element class.
 */
package com.calladex.nice.newhealthdata.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.newhealthdata.BloodPressureDetailsActivity;
import com.calladex.nice.newhealthdata.BloodSugarDetailsActivity;
import com.calladex.nice.newhealthdata.FetalMovementDetailsActivity;
import com.calladex.nice.newhealthdata.model.BloodPressureMod;
import com.calladex.nice.newhealthdata.model.BloodSuagrMod;
import com.calladex.nice.newhealthdata.model.FetalMovementMod;

import java.io.Serializable;
import java.util.List;

public class BloodPressureAdapter extends BaseAdapter {
	Context context;
	List<? extends Serializable> list;
	/**
	 * Type codes for the constructor; each selects one branch in getView and the unit suffix.
	 */
	public static final int PRESSURE=0;
	public static final int SUGAR=1;
	public static final int FETAL_MOVE=2;
	private int type = 0;
	/**
	 * Suffix appended to the value text and set once from type: PRESSURE gives mmHg, SUGAR gives
	 * mmol/L, and any other type gives the count unit.
	 */
	private String currentUnit = "mmHg";
	public BloodPressureAdapter(Context context,
			List<? extends Serializable> list, final int type) {

		this.context = context;
		this.list = list;
		this.type=type;

		if(type == PRESSURE){
			currentUnit = "mmHg";
		}else if(type == SUGAR){
			currentUnit = "mmol/L";
		}else{
			currentUnit = "次";
		}

	}

	@Override
	public int getCount() {
		// Reads the caller's list directly, so additions show after the caller calls
		// notifyDataSetChanged.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_blood_pressure, null);

			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(type == PRESSURE){
			final List<BloodPressureMod> pressureList=(List<BloodPressureMod>)list;
			holder.tv_date.setText(pressureList.get(position).getCdate());
			// Week and day become text such as "12周+3天" for week 12, day 3.
			holder.tv_time.setText(pressureList.get(position).getWeek()
					+ "周+"
					+ pressureList.get(position).getDay()
					+ "天");
			// The low value comes first: low 80 and high 120 show as "80/120mmHg".
			holder.tv_data.setText(pressureList.get(position)
					.getLow_value()
					+ "/"
					+ pressureList.get(position)
							.getHigh_value()
					+ currentUnit);

			// The listener is set on every call because a recycled row would otherwise still open
			// the record for the position it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							BloodPressureDetailsActivity.class);
					Bundle bundle = new Bundle();
					// The tapped record travels as a Serializable extra under this key, which the
					// details screen needs in order to read it back.
					bundle.putSerializable(
							"SaveBloodPressureMod",
							pressureList.get(position));
					intent.putExtras(bundle);
					context.startActivity(intent);

				}
			});

		}else if(type == SUGAR){
			final List<BloodSuagrMod> suagrList=(List<BloodSuagrMod>)list;
			holder.tv_date.setText(suagrList.get(position).getCdate());
			holder.tv_time.setText(suagrList.get(position).getWeek()
					+ "周+"
					+ suagrList.get(position).getDay()
					+ "天");
			holder.tv_data.setText(suagrList.get(position).getSugar_value()+currentUnit);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							BloodSugarDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(
							"SaveBloodSugarMod",
							suagrList.get(position));
					intent.putExtras(bundle);
					context.startActivity(intent);

				}
			});

		}else if(type == FETAL_MOVE){


			final List<FetalMovementMod> fetalMoveList=(List<FetalMovementMod>)list;
			holder.tv_date.setText(fetalMoveList.get(position).getCdate());
			holder.tv_time.setText(fetalMoveList.get(position).getWeek()
					+ "周+"
					+ fetalMoveList.get(position).getDay()
					+ "天");
			holder.tv_data.setText(fetalMoveList.get(position).getTimes()+currentUnit);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							FetalMovementDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(
							"SaveFetalMovementMod",
							fetalMoveList.get(position));
					intent.putExtras(bundle);

					context.startActivity(intent);

				}
			});

		}


		return convertView;
	}

	private static class ViewHolder {

		TextView tv_date;
		TextView tv_time;
		TextView tv_data;

	}
}
