/*
 * Builds the rows of one health-record list in which String section headers and TemListCheckData
 * records share a single list. Header positions are kept in a sorted set, and getItemViewType uses
 * it to pick one of two row layouts. The HEALTH_TYPE code fixed by the constructor decides four
 * things: the header colours, how the value and unit are shown, which detail screen a tap opens,
 * and which server table and local store a long-press delete targets. The codes are 101
 * temperature, 102 weight, 103 fetal heart, 104 fetal movement and 105 baby weight. A long press
 * runs showDialog and then deleteItemByType, which on success casts the context to RefreshCallback
 * and clears both lists.
 */
package com.calladex.nice.healthData.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.device.model.DetailIntentBean;
import com.calladex.nice.device.view.FetalMoveResultActivity;
import com.calladex.nice.greendao.BabyWeightHelper;
import com.calladex.nice.greendao.FetalHelper;
import com.calladex.nice.greendao.TiWenHelper;
import com.calladex.nice.greendao.WeightHelper;
import com.calladex.nice.healthData.model.NiceHealthDataApi;
import com.calladex.nice.healthData.model.TemListCheckData;
import com.calladex.nice.healthData.nice.HealthDataListCommonActivity;
import com.calladex.nice.healthData.view.NewHealthDetailActivity;
import com.calladex.nice.userInfo.model.UserInfo;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.AppStatusUtil;
import com.calladex.nice.utils.DateUtils;
import com.calladex.nice.utils.TemperatureUnit;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.utils.UnitUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCustomAdapter extends BaseAdapter {

	/**
	 * Holds header Strings and TemListCheckData records in display order; whether an entry is a
	 * header is known only from set, not from its class.
	 */
	private ArrayList<Object> data = new ArrayList<Object>();
	private LayoutInflater inflater;
	/**
	 * Indexes into data that hold headers; being a set, a position is either a header or not, and
	 * contains() drives both view type and isTitle.
	 */
	private TreeSet<Integer> set = new TreeSet<Integer>();
	// 是否是怀孕用户
	private boolean isPregnantUser = false;
	/**
	 * Always prints one decimal and at least one integer digit, e.g. 5 becomes "5.0".
	 */
	DecimalFormat df = new DecimalFormat("##0.0");

	private Context context;
	// 101表示当前adapter是体温列表
	private int HEALTH_TYPE = 101;

	private UserInfo user;
	/**
	 * Shown while a delete request is running and dismissed in both the success and the failure
	 * callback.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Temperature-list constructor; user stays null and isPregnantUser stays false.
	 */
	public MyCustomAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.HEALTH_TYPE = 101;
		progressDialog = new ProgressDialog(context);
	}

	/**
	 * TYPE picks the health type; only 102 reads the stored user, and it sets isPregnantUser when
	 * the stage flag is "2".
	 */
	public MyCustomAdapter(Context context, int TYPE) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.HEALTH_TYPE = TYPE;

		if (TYPE == 102) {
			this.user = UserInfoData.getUserInfo();
			if ("2".equals(user.getUser_stage_flag())) {
				this.isPregnantUser = true;
			}

		}
		progressDialog = new ProgressDialog(context);
	}

	public void addItem(final TemListCheckData item) {
		data.add(item);
	}

	/**
	 * The header's index is the slot it just took, e.g. after three records it is stored as 3, so
	 * rows must be appended in final display order.
	 */
	public void addSeparatorItem(final String item) {
		data.add(item);
		// save separator position
		set.add(data.size() - 1);
	}

	/**
	 * Header count, so getCount() minus this gives the number of record rows.
	 */
	public int getSeparatorSize() {
		return set.size();
	}

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	/**
	 * Two layouts; the value returned here must exceed every getItemViewType result so the list
	 * keeps separate recycle pools for header and record views.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

	@Override
	public int getItemViewType(int position) {
		// With headers added at 0 and 4, only those positions return TYPE_SEPARATOR.
		return set.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	public boolean isTitle(int position) {
		return set.contains(position);
	}

	/**
	 * Clears both together so old header indexes cannot turn new records into headers.
	 */
	public void clearData() {
		data.clear();
		set.clear();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ViewHolder2 holder2 = null;
		// Type is computed first so a recycled view's tag is cast to the holder of the same layout
		// the list hands back for that type.
		int type = getItemViewType(position);

		// Both holders are created, but only the one matching the type is filled and set as the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			holder2 = new ViewHolder2();
			switch (type) {
			case TYPE_ITEM:
				convertView = inflater.inflate(R.layout.layout_category_title, null);
				holder.tv_period = (TextView) convertView.findViewById(R.id.tv_period);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_temperature = (TextView) convertView.findViewById(R.id.tv_temperature);
				holder.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
				holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
				holder.tv_bmi_value = (TextView) convertView.findViewById(R.id.tv_bmi_value);
				holder.color_block = convertView.findViewById(R.id.color_block);

				convertView.setTag(holder);

				break;
			case TYPE_SEPARATOR:
				convertView = inflater.inflate(R.layout.layout_category_title2, null);
				holder2.tv_text_title = (TextView) convertView.findViewById(R.id.tv_text_title);
				holder2.quan = (LinearLayout) convertView.findViewById(R.id.quan);

				convertView.setTag(holder2);
				break;
			}
		} else {
			if (type == TYPE_SEPARATOR)
				holder2 = (ViewHolder2) convertView.getTag();
			else
				holder = (ViewHolder) convertView.getTag();
		}

		if (convertView == null) {
			return null;
		}

		if (type == TYPE_SEPARATOR) {
			// Type 101 keeps the layout's own header styling; 102 and 105 share one style, and 103
			// and 104 each use their own colour and circle background.
			switch (HEALTH_TYPE) {
			case 101:
				break;
			case 102:
			case 105:
				holder2.tv_text_title.setTextColor(Color.parseColor("#877bd2"));
				holder2.quan.setBackground(context.getResources().getDrawable(
						R.drawable.linear_circle_weight_bg));
				break;
			case 103:
				holder2.tv_text_title.setTextColor(context.getResources().getColor(
						R.color.nice_fetal_line_color));
				holder2.quan.setBackground(context.getResources().getDrawable(
						R.drawable.linear_circle_fetal_bg));
				break;
			case 104:
				holder2.tv_text_title.setTextColor(context.getResources().getColor(
						R.color.nice_fetal_movrment_line_color));
				holder2.quan.setBackground(context.getResources().getDrawable(
						R.drawable.linear_circle_fetal_movement_bg));
				break;
			}
			// Header entries are Strings; appending "" turns the entry into text for the title.
			holder2.tv_text_title.setText(data.get(position) + "");
		} else {
			// Any non-header position is cast to TemListCheckData, so only addItem may add
			// non-header entries.
			final TemListCheckData tcd = (TemListCheckData) data.get(position);
			holder.tv_period.setText(tcd.getTip());

			// 胎动的时候
			if (HEALTH_TYPE == 104) {
				Integer.parseInt(tcd.getResult());

				// Status "0" shows the text ">120" instead of the stored result.
				if (tcd.getStatus().equals("0")) {
					holder.tv_temperature.setText(">" + 120);
				} else {
					holder.tv_temperature.setText(tcd.getResult());
				}
			} else if (HEALTH_TYPE == 102
					|| HEALTH_TYPE == 105) {
				String result = tcd.getResult();
				// Weight results go through UnitUtil.getStr, matching the unit label set from
				// UnitUtil.getUnitStr below.
				String finalResult = UnitUtil.getStr(result);
				holder.tv_temperature.setText(finalResult);
			} else if (HEALTH_TYPE == 103) {// 胎心去掉单位转换
				holder.tv_temperature.setText(tcd.getResult());
			} else {
				String result;
				// 现在是摄氏度
				if (TemperatureUnit.isC()) {
					result = tcd.getResult();
				} else {
					result = tcd.getFahrenheit();

					if (TextUtils.isEmpty(result)) {
						result = String.valueOf(TemperatureUnit.cTf(Float.parseFloat(tcd.getResult())));
					}

				}
				holder.tv_temperature.setText(result);
			}

			// 测量时间
			String beizhu = tcd.getCtime();

			// ctime must be a numeric string that fits an int; anything else throws
			// NumberFormatException while binding.
			holder.tv_time.setText(TimeHelper.getStandardTimeWithDate(Integer.parseInt(beizhu)));

			// 一般体温的时候
			if (HEALTH_TYPE == 101) {
				TemListCheckData liTemp = (TemListCheckData) data.get(position);

				final String currentDate = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
				// The tip and unit are filled only when TiWenHelper.hasBeforeContinuityData
				// returns true for today's date and 3; otherwise the tip is hidden.
				boolean isContinuity = TiWenHelper.hasBeforeContinuityData(currentDate, 3);

				if (!isContinuity) {
					holder.tv_period.setVisibility(View.GONE);
				} else {
					SpannableString mSpannableString = new SpannableString(liTemp.getTip());
					// Statuses "2" and "3" colour the fertile-window substring inside the tip and
					// show the colour block.
					if ("3".equals(liTemp.getStatus()) || "2".equals(liTemp.getStatus())) {
						if (liTemp.getTip().contains(context.getString(R.string.fertile_window))) {
							int index = liTemp.getTip().indexOf(context.getString(R.string.fertile_window));
							if (index != -1) {
								ForegroundColorSpan mForeColorSpan = new ForegroundColorSpan(Color.parseColor("#FAAED7"));
								mSpannableString.setSpan(mForeColorSpan, index, index + context.getString(R.string.fertile_window).length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
						holder.color_block.setVisibility(View.VISIBLE);
						holder.color_block.setBackgroundColor(Color.parseColor("#FAAED7"));

					} else {
						holder.color_block.setVisibility(View.GONE);
					}
					// Status "4" colours the ovulation-day substring and shows the block. The
					// else-if hides the block only for statuses other than 2, 3 and 4: status "3"
					// keeps the block shown earlier, while "1" is hidden by both branches.
					if ("4".equals(liTemp.getStatus())) {
						if (liTemp.getTip().contains(context.getString(R.string.ovulation_day))) {
							int index = liTemp.getTip().indexOf(context.getString(R.string.ovulation_day));
							if (index != -1) {
								ForegroundColorSpan mForeColorSpan2 = new ForegroundColorSpan(Color.parseColor("#e469ae"));
								mSpannableString.setSpan(mForeColorSpan2, index, index + context.getString(R.string.ovulation_day).length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
						holder.color_block.setVisibility(View.VISIBLE);
						holder.color_block.setBackgroundColor(Color.parseColor("#FAAED7"));

					} else if (!"3".equals(liTemp.getStatus()) && !"2".equals(liTemp.getStatus())) {
						holder.color_block.setVisibility(View.GONE);
					}

					holder.tv_period.setText(mSpannableString);
					holder.tv_unit.setText(TemperatureUnit.getCurrentTemperatureUnitString());
				}

			}
			// 体重
			if (HEALTH_TYPE == 102 || HEALTH_TYPE == 105) {
				// 单位动态获取
				holder.tv_unit.setText(UnitUtil.getUnitStr());
				holder.tv_period.setText(tcd.getTip());
				// 单独设置标准范围
				if ("1".equals(tcd.getStatus())) {
					holder.tv_period.setTextColor(Color.parseColor("#2a2c2e"));
				} else {
					holder.tv_period.setTextColor(context.getResources().getColor(
							R.color.nice_weight_special_color));
				}
				holder.tv_period.setText(tcd.getTip());
			}

			// 胎心
			if (HEALTH_TYPE == 103) {
				holder.tv_unit.setText("bpm");
				// 单独设置标准范围
				if (tcd.getStatus().equals("1")) {
					holder.tv_period.setTextColor(Color.parseColor("#2a2c2e"));
				} else {
					holder.tv_period.setTextColor(context.getResources().getColor(
							R.color.nice_weight_special_color));
				}
			}

			// 胎动
			if (HEALTH_TYPE == 104) {
				holder.tv_unit.setText(R.string.minutes_per_10_times);
				// 单独设置标准范围
				if (tcd.getStatus().equals("1")) {
					holder.tv_period.setTextColor(Color.parseColor("#2a2c2e"));
				} else {
					holder.tv_period.setTextColor(context.getResources().getColor(
							R.color.nice_weight_special_color));
				}
			}
			// A tap needs the network. Type 104 opens the fetal-movement result screen, and other
			// types open NewHealthDetailActivity with only the tid. Both are started for result
			// with request code 101, so the context must be an Activity.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!AppStatusUtil.isNetworkOk()) {
						ToastUtil.show(context, R.string.network_request_failed);
						return;
					}
					if (data.size() > 0) {
						if (HEALTH_TYPE == 104) {
							Intent i = FetalMoveResultActivity.getStartIntent(context,
									tcd.getTid());
							((Activity) context).startActivityForResult(i,
									101);
						} else {
							DetailIntentBean bean = new DetailIntentBean();
							bean.setOnline(true);
							bean.setType(HEALTH_TYPE);
							// 如果是婴幼儿指标 ，增加isForBaby字段

							if (UserInfoData.afterPregnant()) {

								// After pregnancy the context must be a
								// HealthDataListCommonActivity; a null isForBaby leaves weightFor
								// unset, otherwise baby gives 2 and mother gives 1.
								HealthDataListCommonActivity host = (HealthDataListCommonActivity) context;
								Boolean isBaby = host.isForBaby();
								bean.setTid(tcd.getTid());
								if (null != isBaby) {

									int weightfor = isBaby ? 2 : 1;

									bean.setWeightFor(weightfor);

								}

							} else {
								bean.setTid(tcd.getTid());
							}
							Intent i = NewHealthDetailActivity.getActivityIntent(context,tcd.getTid());
							((Activity) context).startActivityForResult(i,
									101);
						}
					}
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (!isTitle(position)) {
						showDialog((TemListCheckData) getItem(position), HEALTH_TYPE);
					}
					// Returning true consumes the long press, so the click listener does not
					// fire when the finger lifts.
					return true;
				}
			});
		}
		return convertView;
	}

	/**
	 * 弹出删除确认对话框
	 * 
	 * @param item 要删除的item
	 * @param type 删除的类型
	 */

	public void showDialog(final TemListCheckData item, final int type) {
		// Asks for confirmation. The positive button maps type to a server table and action, shows
		// the progress dialog, then starts the delete; an unlisted type sends empty strings for
		// both.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(context.getString(R.string.app_tip));
		alertDialogBuilder.setMessage(context.getString(R.string.whether_delete_data));
		alertDialogBuilder.setPositiveButton(R.string.commit, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String tablename = "";
				String act = "";
				switch (type) {
					case 101: {
						tablename = "WomanTemperature";
						act = "quit_today";
						break;
					}

					case 102: {
						tablename = "WomanWeight";
						act = "delete";
						break;
					}

					// Types 102 and 105 share the WomanWeight table and differ only in the action.
					case 105: {// 删除婴幼儿的体重

						tablename = "WomanWeight";
						act = "baby_weight_del";
						break;
					}

					case 103: {
						tablename = "WomanFetal";
						act = "delete";
						break;
					}

					case 104: {
						tablename = "NewFetalmove";
						act = "del";
						break;
					}
					default:
						break;
				}

				progressDialog.setMessage(context.getString(R.string.deleting));
				progressDialog.show();
				deleteItemByType(tablename, act, item, type);
			}
		});
		alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		alertDialogBuilder.show();
	}

	/***
	 * 根据类型删除item
	 * 
	 * @param tablename 表名
	 * @param act 服务器端执行的动作
	 * @param item 要删除的item
	 * @param type 删除的类型
	 */
	private void deleteItemByType(final String tablename, final String act,
								  final TemListCheckData item, final int type) {
		// Every branch sends the item's tid. The key is "fmid" when this adapter's HEALTH_TYPE is
		// 104 and "tid" otherwise; the key follows HEALTH_TYPE, not the type argument.
		Map<String, String> map = new HashMap<String, String>();
		if (HEALTH_TYPE == 104) {
			map.put("fmid", item.getTid());
		} else if (HEALTH_TYPE == 105) {
			map.put("tid", item.getTid());
		} else if (HEALTH_TYPE == 102) {
			if (UserInfoData.afterPregnant()) {

				map.put("tid", item.getTid());

			} else {
				map.put("tid", item.getTid());
			}
		} else {
			map.put("tid", item.getTid());
		}

		NiceHealthDataApi.getInstance().deleteDataItem(tablename, act, new NetRequestUtil.ResultListener() {
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject object = new JSONObject(json);
					// On success this shows the server's msg, calls the host's refreshData(tid),
					// empties data and set, and then removes the local copy whose timestamp
					// matches ctime. There is no local case for 104.
					ToastUtil.show(context, object.getString("msg"));
					((RefreshCallback)context).refreshData(item.getTid());
					data.clear();
					set.clear();
					// ctime is parsed as a long here, while getView parses it as an int.
					long ctime = Long.parseLong(item.getCtime());
					switch (type) {
						case 101:

							TiWenHelper.deleteTemperatureByTimeStamp(ctime);
							break;
						case 102:
							WeightHelper.deleteWeightByTimeStamp(ctime);
							break;
						case 103:

							FetalHelper.deleteFetalByTimeStamp(ctime);
							break;
						case 105:// 婴幼儿体重
							BabyWeightHelper.deleteWeightByTimeStamp(ctime);
							break;

					}

				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(context, R.string.delete_failed);
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onFail(String info) {
				ToastUtil.show(context, R.string.network_request_failed);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		},map);
	}

	private void getUserType() {
	}

	/**
	 * Caches a record row's views in its tag so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView tv_period;// 当前阶段提示
		public TextView tv_temperature;// 具体体温值
		public TextView tv_time;// 测量时间
		public ImageView iv_right;// 右箭头

		public TextView tv_unit;// 体温单位显示
		public TextView tv_bmi_value;// bmi值
		public View color_block;
	}

	/**
	 * Caches a header row's title and circle container.
	 */
	public static class ViewHolder2 {
		public TextView tv_text_title;// 标题显示孕周数目
		public LinearLayout quan;
	}

	/**
	 * 数据更改回调
	 * 
	 */
	public interface RefreshCallback {
		/**
		 * 数据中删除item
		 * 
		 * @param tid
		 */
		public void refreshData(String tid);

		/**
		 * 没有数据了重置标题和状态
		 */
		public void refreshData();
	}
}
