/*
 * Builds the home screen's top summary pages for a ViewPager, one page per HomeUserInfo, and
 * switches each page's content on a mode string: "0" shows basal body temperature readings and
 * fertility tips, "2" shows pregnancy progress with a week-matched baby image, and "3" shows
 * postpartum weight against the previous reading. instantiateItem inflates a page, wires its click
 * handlers through initListener, then fills it in setViewData. Date-dependent choices read the
 * shared fields ctime and dayStatus, so setCtime should run before pages are instantiated.
 * setDateFlag swaps the list and mode together and asks the pager to refresh.
 */
package com.calladex.nice.home.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.R;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.device.model.DeviceInfoDatesBean;
import com.calladex.nice.device.view.InputDataActivity;
import com.calladex.nice.device.view.MeasureByDeviceTzc;
import com.calladex.nice.device.view.MeasureByDeviceZyy;
import com.calladex.nice.greendao.TiWenHelper;
import com.calladex.nice.greendao.Weight;
import com.calladex.nice.greendao.WeightHelper;
import com.calladex.nice.haohaoAI.view.CommunicationActivity;
import com.calladex.nice.healthData.nice.NiceAddWeightDataActivity;
import com.calladex.nice.home.model.BabyImages;
import com.calladex.nice.home.model.HomeUserInfo;
import com.calladex.nice.userInfo.view.ShowNotifyView;
import com.calladex.nice.utils.DateUtils;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.TemperatureUnit;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.UnitUtil;
import com.calladex.nice.view.dialog.ImageDialog;
import com.calladex.nice.view.dialog.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Acts as its own click listener for the info icons on each page; other taps are handled by
 * anonymous listeners created per page in initListener.
 */
public class HomeTop3PagerAdapter extends PagerAdapter implements OnClickListener {

	private static final long ONE_DAY = 24 * 60 * 60L;
	/**
	 * Copied from preferences each time a ViewHolder is built; when true, the layered background
	 * images start their fade animations.
	 */
	private boolean alphaTag;

	private Activity context;
	private LayoutInflater inflater;
	/**
	 * Page mode string, compared as "0", "2" or "3" in both setViewData and the click handlers, so
	 * changing it alters how already-built pages respond to taps.
	 */
	private String state_flag;
	private List<HomeUserInfo> homeUserInfoList;
	/**
	 * Built lazily on the first page that needs the unrecorded-days reminder, then reused so later
	 * pages only update its text.
	 */
	ImageDialog.Builder imageDialog;
	/**
	 * Timestamp supplied through setCtime; divided by 1000 for the day check and passed as-is to
	 * the manual temperature entry screen.
	 */
	private long ctime;
	/**
	 * Shared across all pages: -1 until page 1 is built, then holds the TimeHelper result, which
	 * chooses the temperature wording, the add-button image and what the add tap does.
	 */
	private int dayStatus = -1;

	/**
	 * Keeps references to the caller's activity and list rather than copies, so later changes to
	 * that list show up in getCount and in click handlers.
	 */
	public HomeTop3PagerAdapter(Activity context, String state_flag, List<HomeUserInfo> homeUserInfoList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.state_flag = state_flag;
		this.homeUserInfoList = homeUserInfoList;
		// Resets the fade flag to true so each ViewHolder built afterwards reads it back and
		// starts the background animations.
		SharedPreferencesUtil.put("object2", "HOME_VIEWPAGER_ALPHA_FLAG", true);
	}

	@Override
	public int getCount() {
		// The page count follows the list size, so an empty list gives a pager with no pages.
		return homeUserInfoList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object returned from instantiateItem is the page view itself, so it can be removed
		// directly.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches the convention in instantiateItem, where the inflated view is also the key
		// object.
		return view == object;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Inflated without a parent, so the root's own layout_ attributes are not applied; the
		// view is attached to the container below instead.
		final View convertView = inflater.inflate(R.layout.hometop3, null);
		ViewHolder viewHolder = new ViewHolder(convertView);
		initListener(viewHolder, position);
		// Only building page 1 refreshes dayStatus; the check must come before setViewData so that
		// page reads the new value, while other pages see whatever was stored last.
		if(position==1){
			dayStatus = TimeHelper.isBeforeToday(ctime/1000);
		}
		// Listeners are attached before the data is bound, so handlers that read visibility see
		// the state setViewData leaves behind when the tap occurs.
		setViewData(viewHolder, position);
		container.addView(convertView);
		return convertView;
	}

	/**
	 * Stores the timestamp only; pages pick it up when instantiated next, not immediately.
	 */
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	/**
	 * Looks up every view of one page once; the constructor also registers the adapter as click
	 * listener for the info icons and the input-day text and may start the background fade
	 * animations.
	 */
	class ViewHolder {
		private ImageView ivAddData;
		private TextView title_days;
		private TextView title_time;
		private TextView test_left;
		private TextView test_right;
		private final TextView tv_huaiyun;
		private final TextView haohao_home_top_days;
		private RelativeLayout home_tem;
		private final RelativeLayout toastLayoutRl;
		private ImageView voiceIv;
		private final ImageView iv_add_view;
		private final ImageView home_top_left_image;
		private final ImageView home_top_right_image;
		private final TextView home_top3_tip;
		private final TextView home_top3_days;
		private final TextView InputDayTv;
		private ImageView mImgIv, mTipsInfoIv, mTipsCloseIv;

		private final TextView keepInputTv;
		private final TextView haohao_home_top_yunqi_title;
		private LinearLayout lLayout_bg;
		private final ImageView home_by_d;
		private final ImageView home_by_c;
		private final ImageView home_by_b;
		private final ImageView home_by_a;
		private final ImageView home_by_baby;
		private final RelativeLayout rrrl;
		private final RelativeLayout haohao_home_top_nodata;
		private final RelativeLayout haohao_home_top_havedate;
		private final LinearLayout haohao_home_top_status;
		private final View haohao_home_top_status1;
		private final View dataDefectStatusLayout;
		private TextView describeTv;
		private ImageView completeLineIv;
		private TextView leftTextUnit;
		private TextView rightTextUnit;
		private View divider;
		private TextView statusTv;
		private ImageView unitIv;
		private View dayTv;

		public ViewHolder(View v) {
			ivAddData = (ImageView) v.findViewById(R.id.iv_add_data);
			title_days = (TextView) v.findViewById(R.id.title_days);
			title_time = (TextView) v.findViewById(R.id.title_time);
			test_left = (TextView) v.findViewById(R.id.test_left);
			test_right = (TextView) v.findViewById(R.id.test_right);
			tv_huaiyun = (TextView) v.findViewById(R.id.tv_huaiyun);
			haohao_home_top_days = (TextView) v.findViewById(R.id.haohao_home_top_days);
			home_tem = (RelativeLayout) v.findViewById(R.id.home_tem);
			toastLayoutRl = (RelativeLayout) v.findViewById(R.id.rl_toast_layout);
			voiceIv = (ImageView) v.findViewById(R.id.iv_voice);
			iv_add_view = (ImageView) v.findViewById(R.id.iv_add_view);
			home_top_left_image = (ImageView) v.findViewById(R.id.home_top_left_image);
			home_top_right_image = (ImageView) v.findViewById(R.id.home_top_right_image);
			home_top3_tip = (TextView) v.findViewById(R.id.home_top3_tip);
			home_top3_days = (TextView) v.findViewById(R.id.home_top3_days);
			InputDayTv = (TextView) v.findViewById(R.id.tv_input_day);
			mImgIv = (ImageView) v.findViewById(R.id.iv_img_info);
			mTipsInfoIv = (ImageView) v.findViewById(R.id.iv_tips_info);
			mTipsCloseIv = (ImageView) v.findViewById(R.id.iv_tips_close);
			// These three views route taps to the adapter's onClick, which reacts only to the two
			// info icon ids.
			mTipsInfoIv.setOnClickListener(HomeTop3PagerAdapter.this);
			mImgIv.setOnClickListener(HomeTop3PagerAdapter.this);
			InputDayTv.setOnClickListener(HomeTop3PagerAdapter.this);
			keepInputTv = (TextView) v.findViewById(R.id.tv_keep_input);
			haohao_home_top_yunqi_title = (TextView) v.findViewById(R.id.haohao_home_top_yunqi_title);
			lLayout_bg = (LinearLayout) v.findViewById(R.id.lLayout_bg);
			home_by_d = (ImageView) v.findViewById(R.id.home_by_d);
			home_by_c = (ImageView) v.findViewById(R.id.home_by_c);
			home_by_b = (ImageView) v.findViewById(R.id.home_by_b);
			home_by_a = (ImageView) v.findViewById(R.id.home_by_a);
			home_by_baby = (ImageView) v.findViewById(R.id.home_by_baby);
			rrrl = (RelativeLayout) v.findViewById(R.id.rrrl);
			haohao_home_top_nodata = (RelativeLayout) v.findViewById(R.id.haohao_home_top_nodata);
			haohao_home_top_havedate = (RelativeLayout) v.findViewById(R.id.haohao_home_top_havedate);
			haohao_home_top_status = (LinearLayout) v.findViewById(R.id.haohao_home_top_status);
			haohao_home_top_status1 = v.findViewById(R.id.haohao_home_top_status1);
			dataDefectStatusLayout = v.findViewById(R.id.ll_data_defect_status);
			describeTv = (TextView) v.findViewById(R.id.tv_describe);
			completeLineIv = (ImageView) v.findViewById(R.id.iv_complete_line);
			leftTextUnit = (TextView) v.findViewById(R.id.left_text_unit);
			rightTextUnit = (TextView) v.findViewById(R.id.right_text_unit);
			divider = v.findViewById(R.id.imageView1);
			statusTv = (TextView) v.findViewById(R.id.tv_status);
			unitIv = (ImageView) v.findViewById(R.id.iv_unit);
			dayTv = v.findViewById(R.id.tv_day);

			// A null read from preferences counts as false, so the animations stay off unless the
			// flag is actually present and true.
			Boolean isAlpha = SharedPreferencesUtil.get("object2", "HOME_VIEWPAGER_ALPHA_FLAG", true, Boolean.class);
			alphaTag = isAlpha == null ? false : isAlpha;

			if (HomeTop3PagerAdapter.this.alphaTag) {
				// Image a and the baby image share one Animation instance, so they fade in step;
				// b, c and d each get their own loaded animation.
				Animation anim = AnimationUtils.loadAnimation(context, R.anim.haohao_by_b_alph);
				LinearInterpolator lin = new LinearInterpolator();
				anim.setInterpolator(lin);
				home_by_a.startAnimation(anim);
				home_by_baby.startAnimation(anim);

				Animation anim1 = AnimationUtils.loadAnimation(context, R.anim.haohao_by_b_alph);
				LinearInterpolator lin1 = new LinearInterpolator();
				anim1.setInterpolator(lin1);
				home_by_b.startAnimation(anim1);

				Animation anim2 = AnimationUtils.loadAnimation(context, R.anim.haohao_by_c_alph);
				LinearInterpolator lin2 = new LinearInterpolator();
				anim2.setInterpolator(lin2);
				home_by_c.startAnimation(anim2);

				Animation anim3 = AnimationUtils.loadAnimation(context, R.anim.haohao_by_d_alph);
				LinearInterpolator lin3 = new LinearInterpolator();
				anim3.setInterpolator(lin3);
				home_by_d.startAnimation(anim3);
			}
		}
	}

	/**
	 * Fills one page from the list entry at position, branching on state_flag; any other mode
	 * value leaves the inflated layout as it is.
	 */
	private void setViewData(final ViewHolder viewHolder, final int position) {
		final HomeUserInfo homeUserInfo = homeUserInfoList.get(position);
		// Temperature mode: shows the latest reading or a no-data placeholder, then decides
		// between the missing-data layout and the normal status, plus optional reminder toast and
		// dialog.
		if ("0".equals(state_flag)) {
			viewHolder.title_days.setText(R.string.bbt);
			viewHolder.title_time.setText(R.string.measured_at);
			viewHolder.home_top_left_image.setImageResource(R.drawable.home_bbt_icon);
			viewHolder.home_top_right_image.setImageResource(R.drawable.home_alarm_icon);
			viewHolder.lLayout_bg.setBackgroundResource(R.drawable.home_bg_before);
			boolean isChinese = LanguageUtil.isChinese();
			// dayStatus 0 picks the today wording, -1 the that-day wording, and any other value
			// the that-day wording with the disabled add image; the add tap in initListener
			// branches on the same values.
			if(dayStatus ==0){
				viewHolder.iv_add_view.setImageResource(isChinese?R.drawable.home_new_add3:R.drawable.home_new_add3_en);
				viewHolder.tv_huaiyun.setText(R.string.probability_pregnancy_today);
			}else if(dayStatus ==-1){
				viewHolder.iv_add_view.setImageResource(isChinese?R.drawable.home_new_add3:R.drawable.home_new_add3_en);
				viewHolder.tv_huaiyun.setText(R.string.probability_pregnancy_that_day);
			}else{
				viewHolder.iv_add_view.setImageResource(isChinese?R.drawable.add_invalid:R.drawable.add_invalid_en);
				viewHolder.tv_huaiyun.setText(R.string.probability_pregnancy_that_day);
			}
			viewHolder.haohao_home_top_yunqi_title.setVisibility(View.GONE);
			viewHolder.haohao_home_top_status.setVisibility(View.VISIBLE);
			viewHolder.haohao_home_top_status1.setVisibility(View.VISIBLE);
			// An empty temperature string switches the page to the no-data layout, which is also
			// what lets the add button react to taps.
			if (homeUserInfo.getTiWen().equals("")) {
				viewHolder.test_right.setText("--");
				viewHolder.rightTextUnit.setText("");
				viewHolder.haohao_home_top_havedate.setVisibility(View.GONE);
				viewHolder.haohao_home_top_nodata.setVisibility(View.VISIBLE);
			} else {
				viewHolder.rightTextUnit.setText(homeUserInfo.getUnit());
				viewHolder.test_right.setText(homeUserInfo.getTimeHM());
				String tiWen;
				// Celsius shows the stored value directly; otherwise the stored Fahrenheit string
				// is used, falling back to the parsed stored value when that string is empty.
				if (TemperatureUnit.isC()) {
					tiWen = homeUserInfo.getTiWen();
				} else {
					tiWen = homeUserInfo.getFahrenheit();
					if (TextUtils.isEmpty(tiWen)) {
						tiWen = String.valueOf(Float.parseFloat(homeUserInfo.getTiWen()));
					}
				}
				viewHolder.test_left.setText(tiWen);
				viewHolder.leftTextUnit.setText(TemperatureUnit.getCurrentTemperatureUnitString());
				viewHolder.test_left.setVisibility(View.VISIBLE);
				viewHolder.haohao_home_top_havedate.setVisibility(View.VISIBLE);
				viewHolder.haohao_home_top_nodata.setVisibility(View.GONE);
			}
			// With no temperature records at all the page shows the missing-data layout and
			// returns early, skipping the toast, tip and language setup below.
			if (TiWenHelper.getCount() < 1) {
				//一次都没记录
				viewHolder.haohao_home_top_status.setVisibility(View.GONE);
				viewHolder.haohao_home_top_status1.setVisibility(View.GONE);
				viewHolder.dataDefectStatusLayout.setVisibility(View.VISIBLE);
				return;
			}

			// When the helper reports no data for the 3 days before today, the missing-data layout
			// is shown; the message number is 4 minus the count from beforeContinuityNumber, e.g.
			// a count of 1 shows 3.
			if (!TiWenHelper.hasBeforeContinuityData(DateUtils.getDate(System.currentTimeMillis()), 3)) {
				//连续三天未记录
				viewHolder.haohao_home_top_status.setVisibility(View.GONE);
				viewHolder.haohao_home_top_status1.setVisibility(View.GONE);
				viewHolder.dataDefectStatusLayout.setVisibility(View.VISIBLE);
				int beforeContinuityNumber = TiWenHelper.beforeContinuityNumber(DateUtils.getDate(System.currentTimeMillis()));
				viewHolder.InputDayTv.setText(String.format(context.getString(R.string.after_cycle_info), String.valueOf((4 - beforeContinuityNumber))));
				return;
			} else {
				// A count of 3 or more triggers the reminder dialog, whose highlighted title is
				// that count followed by the days label.
				if (TiWenHelper.beforeContinuityNumber(DateUtils.getDate(System.currentTimeMillis())) >= 3) {
					if (imageDialog == null) {
						imageDialog = new ImageDialog.Builder(context);
					}
					imageDialog.setTitle(context.getString(R.string.un_record_bbt))
							.setTitleHighLight(TiWenHelper.beforeContinuityNumber(DateUtils.getDate(System.currentTimeMillis())) + context.getString(R.string.for_days))
							.setMessage(context.getString(R.string.record_bbt_remind_tips))
							.setImage(R.drawable.home_newuser_alert_illustration);
					// The dialog is only created and shown when the builder already holds a dialog
					// that is not currently visible, which avoids stacking duplicates across
					// pages.
					if (imageDialog.getPromptDialog() != null && !imageDialog.getPromptDialog().isShowing()) {
						imageDialog.create().show();
					}
				}
			}
			// The cycle length is read from preferences with 30 as the default when nothing is
			// stored.
			int circulation = (int) SharedPreferencesUtil.get("object2", "CALENDER_CYCLE_LEN", 30, Integer.class);
			int toatalNumberDay = TiWenHelper.getFirstContinuityDayNumber(DateUtils.getCNDate(System.currentTimeMillis()));
			// While fewer continuous days than the cycle length are recorded, the toast asks for
			// the remainder, e.g. 30 minus 12 gives 18; otherwise it asks for 1 only when the
			// helper finds no data in the latest cycle up to today.
			if (toatalNumberDay < circulation) {
				//预测周期的时候
				viewHolder.toastLayoutRl.setVisibility(View.VISIBLE);
				viewHolder.keepInputTv.setText(String.format(context.getString(R.string.keep_input), (circulation - toatalNumberDay) + ""));
			} else {
				// If neither branch shows the toast, its visibility stays as inflated from the
				// layout.
				if (TiWenHelper.getLastCycleDataToNow_DataNumber(circulation, DateUtils.getDate(System.currentTimeMillis())) < 1) {
					viewHolder.toastLayoutRl.setVisibility(View.VISIBLE);
					viewHolder.keepInputTv.setText(String.format(context.getString(R.string.keep_input), "1"));
				}
			}
			final RelativeLayout finalToastRelativeLayout = viewHolder.toastLayoutRl;
			// Closing hides only this page's toast; nothing is saved, so a newly built page can
			// show it again.
			viewHolder.mTipsCloseIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					finalToastRelativeLayout.setVisibility(View.GONE);
				}
			});


			// Status "1" shows the day count layout; any other status shows the tip text layout
			// instead.
			if (homeUserInfo.getStatus().equals("1")) {
				viewHolder.haohao_home_top_status.setVisibility(View.GONE);
				viewHolder.haohao_home_top_status1.setVisibility(View.VISIBLE);
				viewHolder.home_top3_days.setText(homeUserInfo.getDays());
			} else {
				viewHolder.haohao_home_top_status.setVisibility(View.VISIBLE);
				viewHolder.haohao_home_top_status1.setVisibility(View.GONE);

				// Two fixed Chinese tip labels from the model are replaced by localized resources;
				// any other tip text is shown unchanged.
				String tipString = homeUserInfo.getTip();
				if (tipString.equals("易孕期")) {
					tipString = context.getString(R.string.adapter_fertile);
				} else if (tipString.equals("排卵日")) {
					tipString = context.getString(R.string.adapter_ovulation);
				}
				viewHolder.home_top3_tip.setText(tipString);
				// In Chinese a fixed label is shown next to the tip; in other languages that view
				// is hidden instead.
				if (LanguageUtil.isChinese()) {
					viewHolder.haohao_home_top_days.setText("较高");
				} else {
					viewHolder.haohao_home_top_days.setVisibility(View.GONE);
				}
			}

			// Chinese layouts use the description text and day text, while other languages use the
			// status text with a days image and an English variant of the divider line.
			if (LanguageUtil.isChinese()) {
				viewHolder.describeTv.setVisibility(View.VISIBLE);
				viewHolder.describeTv.setText(R.string.next_fertile_window);
				viewHolder.statusTv.setVisibility(View.GONE);
				viewHolder.dayTv.setVisibility(View.VISIBLE);
				viewHolder.unitIv.setVisibility(View.GONE);
				viewHolder.completeLineIv.setImageResource(R.drawable.home_weight_line);
			} else {
				viewHolder.describeTv.setVisibility(View.GONE);
				viewHolder.statusTv.setVisibility(View.VISIBLE);
				viewHolder.statusTv.setText(R.string.next_fertile_window);
				viewHolder.dayTv.setVisibility(View.GONE);
				viewHolder.unitIv.setVisibility(View.VISIBLE);
				viewHolder.unitIv.setImageResource(R.drawable.home_days);
				viewHolder.completeLineIv.setImageResource(R.drawable.home_weight_line_en);
			}
		} else if (state_flag.equals("2")) {
			// Pregnancy mode: always shows the data layout, using "--" with an empty unit when the
			// due-date count or baby length is missing.
			viewHolder.title_days.setText(R.string.baby_size);
			viewHolder.title_time.setText(R.string.from_due_date);
			viewHolder.home_top_left_image.setImageResource(R.drawable.home_baby_length);
			viewHolder.home_top_right_image.setImageResource(R.drawable.home_pre_date);

			viewHolder.haohao_home_top_havedate.setVisibility(View.VISIBLE);
			viewHolder.haohao_home_top_nodata.setVisibility(View.GONE);

			String expected_date = homeUserInfo.getExpected_date();//预产期剩下多少天
			String babyLong = homeUserInfo.getBabyLong();//胎儿长度
			if (expected_date == null || expected_date.equals("")) {
				viewHolder.test_right.setText("--");
				viewHolder.rightTextUnit.setText("");
			} else {

				viewHolder.test_right.setText(expected_date);
				viewHolder.rightTextUnit.setText(R.string.for_days);
			}
			if (babyLong == null || babyLong.equals("")) {
				viewHolder.test_left.setText("--");
				viewHolder.leftTextUnit.setText("");
			} else {
				viewHolder.test_left.setText(babyLong);
				viewHolder.leftTextUnit.setText("mm");
				viewHolder.test_left.setVisibility(View.VISIBLE);
			}
			viewHolder.haohao_home_top_yunqi_title.setVisibility(View.VISIBLE);

			viewHolder.haohao_home_top_status.setVisibility(View.GONE);
			viewHolder.haohao_home_top_status1.setVisibility(View.GONE);
			// getDays and getWeeks must hold integer strings, because Integer.parseInt throws
			// NumberFormatException otherwise.
			int days = Integer.parseInt(homeUserInfo.getDays());
			String yunqizhoushu = "";
			if (days <= 0) {
				// Builds the gestation label with singular or plural units, e.g. weeks 12 and days
				// 3 give 12 plus the weeks label, then +3 and the days label; zero or negative
				// days leave out the day part.
				yunqizhoushu = homeUserInfo.getWeeks() + " " + (Integer.parseInt(homeUserInfo.getWeeks()) > 1 ? context.getString(R.string.for_weeks) : context.getString(R.string.for_week));
			} else {
				yunqizhoushu = homeUserInfo.getWeeks() + " " + (Integer.parseInt(homeUserInfo.getWeeks()) > 1 ? context.getString(R.string.for_weeks) : context.getString(R.string.for_week))
						+ "+" + days + " " + (days > 1 ? context.getString(R.string.for_days) : context.getString(R.string.for_day));
			}
			viewHolder.haohao_home_top_yunqi_title.setText(yunqizhoushu);
			String weeks = homeUserInfo.getWeeks();
			// Stops the fade started in the ViewHolder so the baby image and layer a stay fully
			// shown in this mode.
			viewHolder.home_by_a.clearAnimation();
			viewHolder.home_by_baby.clearAnimation();
			viewHolder.home_by_baby.setVisibility(View.VISIBLE);
			int intweeks = Integer.parseInt(weeks);
			// Weeks are clamped to the baby image table: above 40 uses index 39, below 1 uses
			// index 0, otherwise weeks minus 1, so week 20 maps to index 19.
			if (intweeks > 40) {
				viewHolder.home_by_baby.setImageResource(BabyImages.babyImage[39]);
			} else if (intweeks < 1) {
				viewHolder.home_by_baby.setImageResource(BabyImages.babyImage[0]);
			} else {
				viewHolder.home_by_baby.setImageResource(BabyImages.babyImage[intweeks - 1]);
			}
			viewHolder.lLayout_bg.setBackgroundResource(R.drawable.home_bg_after);
			viewHolder.home_by_a.setImageResource(R.drawable.home_bg_yq_b);
			viewHolder.home_by_b.setImageResource(R.drawable.home_bg_yq_c);
			viewHolder.home_by_c.setImageResource(R.drawable.home_bg_yq_d);
			viewHolder.home_by_d.setImageResource(R.drawable.home_bg_yq_e);

			// Unlike the other two modes this line image is picked inline here, with no further
			// language-specific text changes.
			viewHolder.completeLineIv.setImageResource(LanguageUtil.isChinese()?R.drawable.home_line_vertical:R.drawable.home_line_vertical_en);
		} else if (state_flag.equals("3")) {
			//产后期
			viewHolder.haohao_home_top_status.setVisibility(View.GONE);
			// Postpartum mode: always shows the day count and then either the weight of the
			// record's date or a no-data state.
			viewHolder.haohao_home_top_status1.setVisibility(View.VISIBLE);

			viewHolder.home_top3_days.setText(homeUserInfo.getDays());
			viewHolder.lLayout_bg.setBackgroundResource(R.drawable.home_bg_before);

			// The record date string is compared with today's date in the same yyyy-MM-dd form, so
			// isToday only changes the weight title.
			String latestDate = homeUserInfo.getCtime_stamp();
			String curDate = DateUtils.getCurrentDate("yyyy-MM-dd");
			boolean isToday = curDate.equals(latestDate);


			// Looks up the newest weight stored on the record's date; null means nothing was
			// recorded that day.
			Weight newestDataInDay = WeightHelper.getNewestDataInDay(latestDate);
			if (newestDataInDay == null) {
				//当天没有记录
				viewHolder.haohao_home_top_nodata.setVisibility(View.VISIBLE);
				viewHolder.haohao_home_top_havedate.setVisibility(View.GONE);
				Integer minus = DateUtils.differentDays(curDate, latestDate);
				// A difference of 1 or less, including negative values, keeps the normal add
				// image; a null difference or a larger gap shows the disabled image.
				if (minus != null && minus <= 1) {
					viewHolder.iv_add_view.setImageResource(LanguageUtil.isChinese() ? R.drawable.home_weight_no_data : R.drawable.home_weight_no_data_en);
				} else {
					viewHolder.iv_add_view.setImageResource(LanguageUtil.isChinese() ? R.drawable.home_weight_no_data_invalid : R.drawable.home_weight_no_data_invalid_en);
				}
			} else {
				viewHolder.haohao_home_top_nodata.setVisibility(View.GONE);
				viewHolder.haohao_home_top_havedate.setVisibility(View.VISIBLE);

				//测量了
				viewHolder.test_left.setText(String.valueOf(UnitUtil.getCurrentValue(newestDataInDay.getWeight())));

				// The change from the previous weight is parsed as a double and rounded to one
				// decimal before formatting.
				double td = UnitUtil.round(Double.parseDouble(WeightHelper.compareWithLastData(newestDataInDay)), 1); // 四舍五入
				String str = UnitUtil.getStr(String.valueOf(td));
				// Zero and positive changes get a "+ " prefix, e.g. 0.0 shows as "+ " followed by
				// the formatted value; negative changes get no prefix.
				if (td >= 0) {
					viewHolder.test_right.setText("+ " + str);
				} else {
					viewHolder.test_right.setText(str);
				}

				// Both the weight and its change use the same current weight unit string.
				viewHolder.leftTextUnit.setText(UnitUtil.getUnitStr());
				viewHolder.rightTextUnit.setText(UnitUtil.getUnitStr());
				viewHolder.home_top_left_image.setImageResource(R.drawable.home_weight_icon);
				viewHolder.title_days.setText(isToday ? R.string.weight_today : R.string.weight_that_day);
				viewHolder.home_top_right_image.setImageResource(R.drawable.home_compare_icon);
				viewHolder.title_time.setText(R.string.than_last_time);
			}

			if (LanguageUtil.isChinese()) {
				viewHolder.describeTv.setVisibility(View.VISIBLE);
				viewHolder.describeTv.setText(R.string.postpartum_title);
				viewHolder.statusTv.setVisibility(View.GONE);
				viewHolder.dayTv.setVisibility(View.VISIBLE);
				viewHolder.unitIv.setVisibility(View.GONE);
				viewHolder.completeLineIv.setImageResource(R.drawable.home_weight_line);
			} else {
				viewHolder.describeTv.setVisibility(View.GONE);
				viewHolder.statusTv.setVisibility(View.VISIBLE);
				viewHolder.statusTv.setText(R.string.postpartum_title);
				viewHolder.dayTv.setVisibility(View.GONE);
				viewHolder.unitIv.setVisibility(View.VISIBLE);
				viewHolder.unitIv.setImageResource(R.drawable.home_days);
				viewHolder.completeLineIv.setImageResource(R.drawable.home_weight_line_en);
			}
		}

	}

	/**
	 * Replaces the list and mode together so getCount, setViewData and the click handlers stay
	 * consistent, then notifies the pager.
	 */
	public void setDateFlag(List<HomeUserInfo> homeUserInfoList, String state_flag) {
		this.state_flag = state_flag;
		this.homeUserInfoList = homeUserInfoList;
		notifyDataSetChanged();
	}

	/**
	 * Attaches per-page listeners; the add handler reads homeUserInfoList and state_flag at tap
	 * time, so they reflect the latest setDateFlag call and the position must still be in range.
	 */
	private void initListener(final ViewHolder viewHolder, final int position) {
		viewHolder.voiceIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				context.startActivity(CommunicationActivity.getStartIntent(context, 0));
			}
		});
		// Tapping the background area replays scroll animations on the layered images.
		viewHolder.rrrl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Pregnancy mode also moves the baby image with layer a, temperature mode moves
				// layer a only, and postpartum mode skips both; layers b, c and d animate in every
				// mode.
				if (state_flag.equals("2")) {
					Animation anim = AnimationUtils.loadAnimation(context, R.anim.haohao_by_a_p_scral);
					LinearInterpolator lin = new LinearInterpolator();
					anim.setInterpolator(lin);
					viewHolder.home_by_a.startAnimation(anim);
					viewHolder.home_by_baby.startAnimation(anim);
				} else if (state_flag.equals("0")) {
					Animation anim = AnimationUtils.loadAnimation(context, R.anim.haohao_by_a_p_scral);
					LinearInterpolator lin = new LinearInterpolator();
					anim.setInterpolator(lin);
					viewHolder.home_by_a.startAnimation(anim);
				}
				Animation anim2 = AnimationUtils.loadAnimation(context, R.anim.haohao_by_b_scral);
				LinearInterpolator lin2 = new LinearInterpolator();
				anim2.setInterpolator(lin2);
				viewHolder.home_by_b.startAnimation(anim2);

				Animation anim3 = AnimationUtils.loadAnimation(context, R.anim.haohao_by_cc_scral);
				LinearInterpolator lin3 = new LinearInterpolator();
				anim3.setInterpolator(lin3);
				viewHolder.home_by_c.startAnimation(anim3);

				Animation anim4 = AnimationUtils.loadAnimation(context, R.anim.haohao_by_d_scral);
				LinearInterpolator lin4 = new LinearInterpolator();
				anim4.setInterpolator(lin4);
				viewHolder.home_by_d.startAnimation(anim4);
			}
		});
		// Records an analytics event on every tap, then continues only when the page shows the
		// no-data layout.
		viewHolder.ivAddData.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(context, "MainPageAdd");
				HomeUserInfo homeUserInfo = homeUserInfoList.get(position);
				if (viewHolder.haohao_home_top_nodata.getVisibility() == View.GONE) {
					//不是未记录
					return;
				}
				// A user without a login gets the login prompt instead of any entry screen.
				if (!Token.getInstance().isHasLogin()) {
					ShowNotifyView.getInstance().setLoginInfo(context, view);
				} else {
					if (homeUserInfo != null) {
						if ("0".equals(state_flag)) {
							// In temperature mode dayStatus 1 shows a warning dialog; 0 opens the
							// paired device screen when a stored address exists, otherwise manual
							// entry; any other value opens manual entry.
							if(dayStatus == 1){
								PromptDialog.Builder builder = new PromptDialog.Builder(context);
								builder.setMessage(context.getString(R.string.feature_record_warning));
								builder.setTitle(context.getString(R.string.notice));
								builder.setPositiveButton(context.getString(R.string.i_know), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.create().show();
							}else if(dayStatus ==0){
									// When no device info is stored, nothing happens for dayStatus
									// 0.
									DeviceInfoDatesBean deviceInfo = DeviceInfoDatesBean.getDeviceInfo();
									if(deviceInfo!=null){
										String macByy = deviceInfo.getMacByy();
										if(TextUtils.isEmpty(macByy)){
											context.startActivity(InputDataActivity.getStartIntentZyy(context,ctime));
										}else{
											Intent intent = new Intent(context, MeasureByDeviceZyy.class);
											intent.putExtra("device_zy",true);
											intent.putExtra("device_address",macByy);
											context.startActivity(intent);
										}
									}
							}else{
									context.startActivity(InputDataActivity.getStartIntentZyy(context,ctime));
							}

						} else if ("3".equals(state_flag)) {
							//产后期
							Integer minus = DateUtils.differentDays(DateUtils.getCurrentDate("yyyy-MM-dd"), homeUserInfo.getCtime_stamp());
							// Postpartum mode: a null or sub-1 day difference opens manual weight
							// entry, a gap above 1 shows the warning, and exactly 1 opens the
							// scale screen when a scale address is stored, otherwise manual entry.
							if (minus == null || minus < 1) {
								context.startActivity(NiceAddWeightDataActivity.getStartIntent(context, Boolean.valueOf(false), homeUserInfo.getCtime_stamp()));
							} else if (minus > 1) {
								PromptDialog.Builder builder = new PromptDialog.Builder(context);
								builder.setMessage(context.getString(R.string.feature_record_warning));
								builder.setTitle(context.getString(R.string.notice));
								builder.setPositiveButton(context.getString(R.string.i_know), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.create().show();
							} else {
								DeviceInfoDatesBean deviceInfo = DeviceInfoDatesBean.getDeviceInfo();
								if(deviceInfo!=null&&!TextUtils.isEmpty(deviceInfo.getMacTzc())){
									context.startActivity(MeasureByDeviceTzc.getStartIntent(context,false));
								}else {
									context.startActivity(NiceAddWeightDataActivity.getStartIntent(context, Boolean.valueOf(false), homeUserInfo.getCtime_stamp()));
								}

							}

						}
					}
				}
			}
		});
		viewHolder.voiceIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				context.startActivity(CommunicationActivity.getStartIntent(context, 0));
			}
		});

	}

	/**
	 * Only the two info icons open the cancelable temperature tips dialog; any other view id that
	 * reaches this listener is ignored.
	 */
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.iv_img_info || i == R.id.iv_tips_info) {
			PromptDialog.Builder builder = new PromptDialog.Builder(context);
			builder.setTitle(context.getString(R.string.notice))
					.setCancelable(true)
					.setMessage(context.getString(R.string.temperature_tips_dialog_info))
					.setPositiveButton(context.getString(R.string.i_know), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					});
			builder.create().show();
		}

	}
}
