/*
 * Binds a list of Device objects to rows built from device_item, and caches each row's child views
 * in a ViewHolder kept as the row's tag. getView fills in the title and icon, and plays a slide-in
 * animation only on rows it has just inflated. It then picks the action icon, the status text and
 * the status colour from the device's bound and online flags. For a bound, online device whose
 * battery level is not -1, ViewHolder.battery turns that level into up to four visible bar
 * segments.
 */
package com.calladex.nice.device.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.device.model.Device;
import com.calladex.nice.utils.LanguageUtil;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Device> mList;

	public DeviceListAdapter(Context context, List<Device> list) {
		super();
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return (mList != null) ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;

		// Records whether this row was just inflated rather than recycled, so the entry animation
		// runs once per new row view and not on every rebind.
		boolean isCreateView = false;
		if (convertView == null) {
			isCreateView = true;
			convertView = LayoutInflater.from(mContext).inflate(R.layout.device_item, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		Device device = mList.get(position);

		vh.title.setText(device.getTitle());
		if (LanguageUtil.isEnglish()) {
			vh.title.getPaint().setFakeBoldText(true);
		}
		vh.mark.setImageResource(device.getDrawableId());

		if (isCreateView) {
			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_right_in);
			vh.mark.setAnimation(animation);
		}

		// The battery bar and the status colour are reset first because a recycled row may still
		// show the previous device's state. Only the bound and online branch turns them back on.
		vh.battery.setVisibility(View.GONE);
		vh.status.setTextColor(Color.parseColor("#8f9294"));
		if (device.isBound()) {
			vh.add.setImageResource(R.drawable.device_item_enter);
			if (device.isOnline()) {
				vh.status.setText(R.string.online);
				vh.status.setTextColor(Color.parseColor("#4fd245"));

				int battery = device.getBattery();
				// A level of -1 keeps the battery bar hidden.
				if (-1 != battery) {
					vh.battery.setVisibility(View.VISIBLE);
					vh.battery(battery);
				}

			} else {
				vh.status.setText(R.string.offline);
			}
		} else {
			int icon = R.drawable.device_bind;
			if (LanguageUtil.isChinese()) {
				icon = R.drawable.device_bind;
			} else {
				icon = R.drawable.device_bind_en;
			}
			vh.add.setImageResource(icon);
			vh.status.setText(R.string.unbound);
		}

		return convertView;
	}

	class ViewHolder {
		TextView title, status;
		ImageView add, mark;

		LinearLayout battery;
		View batOne, batTwo, batThree, batFour;

		public ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.tv_title);
			add = (ImageView) view.findViewById(R.id.iv_add);
			mark = (ImageView) view.findViewById(R.id.iv_mark);

			status = (TextView) view.findViewById(R.id.tv_status);
			battery = (LinearLayout) view.findViewById(R.id.ll_battery);
			batOne = view.findViewById(R.id.bat_one);
			batTwo = view.findViewById(R.id.bat_two);
			batThree = view.findViewById(R.id.bat_three);
			batFour = view.findViewById(R.id.bat_four);
		}

		/**
		 * Each of the four bars shows once power passes 0, 25, 50 or 75. At 25 or below, the first
		 * bar and the frame switch to the low look. For example, 30 shows two bars in a normal
		 * frame, 20 shows one bar in the low colour, and 0 shows no bars inside a low frame.
		 */
		public void battery(int power) {
			batOne.setVisibility((power > 0) ? View.VISIBLE : View.GONE);
			batOne.setBackgroundColor(Color.parseColor((power <= 25) ? "#f5495c" : "#2a2c2e"));
			battery.setBackground(mContext.getResources().getDrawable(
					(power <= 25) ? R.drawable.device_battery_low : R.drawable.device_battery));
			batTwo.setVisibility((power > 25) ? View.VISIBLE : View.GONE);
			batThree.setVisibility((power > 50) ? View.VISIBLE : View.GONE);
			batFour.setVisibility((power > 75) ? View.VISIBLE : View.GONE);
		}

	}
}
