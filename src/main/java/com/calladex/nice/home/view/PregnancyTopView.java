/*
 * Fills the pregnancy header of the home screen from one PregnancyBean, and turns taps and page
 * swipes into screen launches or EventBus requests. setViewData is the only entry point. It looks
 * up every child view under the given root again and reattaches the listeners. It then parses the
 * record's date into epoch seconds and chooses a display branch by whether that date is today,
 * earlier or later. Last, it fills the day pager and the seven-day grid. The listeners read the
 * fields that call leaves behind, so every click or swipe acts on the record bound most recently;
 * a date change is never applied here but posted as a RequestHomeInfoEvent.
 */
package com.calladex.nice.home.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.healthData.view.MetaAddFetal;
import com.calladex.nice.healthData.view.MetaFetalChartActivity;
import com.calladex.nice.healthData.view.MetaModifyMeDates;
import com.calladex.nice.healthData.view.MetaTemperatureActivity;
import com.calladex.nice.home.adapter.MetaHomePagerAdapter;
import com.calladex.nice.home.adapter.NormalGridViewAdapter;
import com.calladex.nice.home.model.HomeBean;
import com.calladex.nice.home.model.HomeUserInfo;
import com.calladex.nice.home.model.HomeUserInfoData;
import com.calladex.nice.home.model.PregnancyAfter14Bean;
import com.calladex.nice.home.model.PregnancyBean;
import com.calladex.nice.home.model.PregnancyBefore14Bean;
import com.calladex.nice.home.model.RequestHomeInfoEvent;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.userInfo.view.ShowNotifyView;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.view.pop.NotifyPopwindow;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the pregnancy header of the home screen, covering the week and day count, the BBT or fetal
 * heart reading, the day pager and the seven-day strip. A single shared instance keeps its fields
 * from one setViewData call to the next; the adapters are kept only while the Activity is the same.
 */
public class PregnancyTopView {
	private Activity context;
	private TextView homey_week;
	private TextView homey_day;
	private TextView homey_days;
	private TextView homey_predate;
	private TextView homey_tips0;
	private TextView homey_tips1;
	private TextView homey_tx;
	private TextView titleTx;
	private TextView homey_tr;
	private LinearLayout home_txdetail;
	private View topView;
	private GridView gridView;
	private NormalGridViewAdapter recyclerViewAdapter;
	private ImageView img_right2;
	private ImageView ivAddData2;
	/**
	 * Length of a day in seconds (86400), not milliseconds, because currentTime and the event date
	 * times are kept in epoch seconds.
	 */
	private static final long ONE_DAY = 24 * 60 * 60;
	private long threeDaysAgo;
	private ViewPager viewPager;
	private ImageView imgToday;
	/**
	 * Zero-based index of the bound record's day within the pregnancy, used both as the pager
	 * position to show and as the reference point for swipe offsets.
	 */
	private int today;
	private int weeks;
	MetaHomePagerAdapter pagerAdapter;
	private PregnancyBean currentHomeUserInfo;
	private String state_flag;
	/**
	 * Keeps its value from the previous call when date parsing fails, because it is assigned only
	 * inside the try block of setViewData.
	 */
	private int dayStatus = -1;
	private static PregnancyTopView instance;
	private boolean isFirstLoad = true;
	private int firstWeeks = 0;
	private int currentPosition = 0;

	private List<Integer> resoureceList = new ArrayList<Integer>();
	private static final int[] resourceIds = {
	};

	/**
	 * Creates the shared instance lazily on first use and returns the same object afterwards.
	 */
	public static PregnancyTopView getInstance() {
		if (null == instance) {
			synchronized (PregnancyTopView.class) {
				instance = new PregnancyTopView();
			}
		}
		return instance;
	}

	private PregnancyTopView() {
	}

	/**
	 * Called on every setViewData, so the fields always point at views under the root passed most
	 * recently.
	 */
	private void initView() {
		homey_week = (TextView) topView.findViewById(R.id.homey_week);
		homey_day = (TextView) topView.findViewById(R.id.homey_day);
		homey_days = (TextView) topView.findViewById(R.id.homey_days);
		homey_predate = (TextView) topView.findViewById(R.id.homey_predate);
		homey_tips0 = (TextView) topView.findViewById(R.id.homey_tips0);
		homey_tips1 = (TextView) topView.findViewById(R.id.homey_tips1);

		homey_tx = (TextView) topView.findViewById(R.id.homey_tx);
		titleTx = (TextView) topView.findViewById(R.id.title_tx);
		homey_tr = (TextView) topView.findViewById(R.id.homey_tr);

		home_txdetail = (LinearLayout) topView
				.findViewById(R.id.home_txdetail);
		ivAddData2 = (ImageView) topView.findViewById(R.id.iv_add_data_2);
		img_right2 = (ImageView) topView.findViewById(R.id.img_right2);

		viewPager = (ViewPager) topView.findViewById(R.id.viewPager);

		gridView = (GridView) topView.findViewById(R.id.gridView);
		imgToday = (ImageView) topView.findViewById(R.id.iv_voice);

	}

	long currentTime = 0;

	public void setViewData(Context context, View topView, HomeUserInfo info) {
		// The adapters are tied to the Activity that built them, so a different Activity forces
		// both to be rebuilt further down.
		if (this.context != context) {
			pagerAdapter = null;
			recyclerViewAdapter = null;
		}
		// The Context must be an Activity, or this cast throws before anything is bound.
		this.context = (Activity) context;
		this.topView = topView;
		initView();
		initListener();
		currentHomeUserInfo = (PregnancyBean) info;
		state_flag = UserInfoData.getUserStage();

		currentTime = 0;
		// The ctime stamp must be a plain yyyy-MM-dd date; parsing yields local midnight, which is
		// then divided down to seconds.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date;
		int days = 0;
		// Any parse failure is swallowed: currentTime stays 0, days stays 0, and weeks and
		// dayStatus keep the values from the previous call.
		try {
			date = simpleDateFormat.parse(currentHomeUserInfo.getCtime_stamp());
			currentTime = date.getTime() / 1000;
			days = Integer.parseInt(currentHomeUserInfo.getDays());
			weeks = Integer.parseInt(currentHomeUserInfo.getWeeks());
			dayStatus = TimeHelper.isBeforeToday(currentTime);
			String sDate = "";
			sDate = simpleDateFormat.format(date);
			Log.d("yzh", "viewpagercurtime=" + sDate);
		} catch (Exception e) {

		}

		// Week 10 plus 3 days gives 10 * 7 + 3 - 1 = 72, the pager page for that day.
		today = weeks * 7 + days - 1;

		Log.d("yzh", "set_today=" + today);

		// A null record already fails inside the try block on getCtime_stamp and is caught there,
		// so this is the first point where binding stops.
		if (currentHomeUserInfo == null) {
			return;
		}
		// dayStatus=0 在current天上
		// dayStatus=1 在之前天上。
		// dayStatus=-1在以后的天上。
		switch (dayStatus) {
			case 0: {
				// Any PregnancyBean that is not a PregnancyBefore14Bean is cast to
				// PregnancyAfter14Bean in the else branch, so those two are the only subtypes this
				// method accepts.
				if (currentHomeUserInfo instanceof PregnancyBefore14Bean) {
					titleTx.setText("BBT");

					// "--" marks a day with no reading; it shows the add icon in place of the
					// value.
					if (((PregnancyBefore14Bean) currentHomeUserInfo).getTiwen().equals("--")) {
						ivAddData2.setVisibility(View.VISIBLE);
						homey_tx.setVisibility(View.GONE);
					} else {
						try {
							float temp = Float.valueOf(((PregnancyBefore14Bean) currentHomeUserInfo).getTiwen());
							// Today's reading is shown only between 96 and 99.5 °F: "98.2" becomes
							// "98.2°F", while "100" is shown as "--". A non-numeric value is
							// caught below and leaves both views as they were.
							if (!(temp >= 96 && temp <= 99.5)) {// wrong record
								ivAddData2.setVisibility(View.GONE);
								homey_tx.setVisibility(View.VISIBLE);
								homey_tx.setText("--");
							} else {
								ivAddData2.setVisibility(View.GONE);
								homey_tx.setVisibility(View.VISIBLE);
								homey_tx.setText(((PregnancyBefore14Bean) currentHomeUserInfo).getTiwen() + "°F");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					if (((PregnancyAfter14Bean) currentHomeUserInfo).getFetal()
							.equals("--")) {
						ivAddData2.setVisibility(View.VISIBLE);
						homey_tx.setVisibility(View.GONE);

					} else {

						ivAddData2.setVisibility(View.GONE);
						homey_tx.setVisibility(View.VISIBLE);
						homey_tx.setText(((PregnancyAfter14Bean) currentHomeUserInfo).getFetal() + " BPM");
					}

					titleTx.setText(currentHomeUserInfo.getTitle());
				}

				break;
			}
			case 1: {
				// For earlier days the stored reading is shown as it is, without the range check
				// used for today.
				if (currentHomeUserInfo instanceof PregnancyBefore14Bean) {
					titleTx.setText("BBT");
					if (((PregnancyBefore14Bean) currentHomeUserInfo).getTiwen().equals("--")) {
						ivAddData2.setVisibility(View.VISIBLE);
						homey_tx.setVisibility(View.GONE);
					} else {
						ivAddData2.setVisibility(View.GONE);
						homey_tx.setVisibility(View.VISIBLE);
						homey_tx.setText(((PregnancyBefore14Bean) currentHomeUserInfo).getTiwen() + "°F");
					}
				} else {

					if (((PregnancyAfter14Bean) currentHomeUserInfo).getFetal().equals("--")) {
						ivAddData2.setVisibility(View.VISIBLE);
						homey_tx.setVisibility(View.GONE);

					} else {

						ivAddData2.setVisibility(View.GONE);
						homey_tx.setVisibility(View.VISIBLE);
						homey_tx.setText(((PregnancyAfter14Bean) currentHomeUserInfo).getFetal() + " BPM");

					}
					titleTx.setText(currentHomeUserInfo.getTitle());
				}

				break;
			}
			// For later days no add icon is offered, and the value text is always shown, even when
			// it is "--".
			case -1: {

				ivAddData2.setVisibility(View.GONE);
				homey_tx.setVisibility(View.VISIBLE);
				if (currentHomeUserInfo instanceof PregnancyBefore14Bean) {
					titleTx.setText("BBT");
					homey_tx.setText(((PregnancyBefore14Bean) currentHomeUserInfo).getTiwen() + "°F");
				} else {
					titleTx.setText(currentHomeUserInfo.getTitle());
					homey_tx.setText(((PregnancyAfter14Bean) currentHomeUserInfo).getFetal() + " BPM");
				}

				break;
			}
		}

		homey_predate.setText(currentHomeUserInfo.getExpected() + " days");

		homey_tr.setText(currentHomeUserInfo.getBabyheight() + " in");

		homey_week.setText(currentHomeUserInfo.getWeeks() + " weeks");
		try {
			String tempDays = currentHomeUserInfo.getDays().trim();
			// A days value of "7" hides the extra-days text, so only the week count shows; "3"
			// gives " + 3 days". If getDays returns null, trim throws and the exception is
			// swallowed.
			if (tempDays != null && !"".equals(tempDays)) {
				if ("7".equals(tempDays)) {
					homey_day.setVisibility(View.GONE);
				} else {
					homey_day.setText(" + " + currentHomeUserInfo.getDays()
							+ " days");
					homey_day.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {

		}

		// The days,weeks pair is written into a view that stays hidden.
		homey_days.setVisibility(View.GONE);
		homey_days.setText(currentHomeUserInfo.getDays() + ","
				+ currentHomeUserInfo.getWeeks());

		// Fewer than two slogan lines leaves both tip views with whatever text they had before.
		if (currentHomeUserInfo.getSlogan() != null
				&& currentHomeUserInfo.getSlogan().length >= 2) {
			homey_tips0.setText(currentHomeUserInfo.getSlogan()[0]);
			homey_tips1.setText(currentHomeUserInfo.getSlogan()[1]);
		}

		// The pager comes before the grid, and both use today and currentTime as computed above.
		setViewPagerData();

		setRecyleViewData();
	}

	private void setViewPagerData() {
		// The list is rebuilt on every call even when an existing adapter is reused with its first
		// list.
		resoureceList = getPagerViews();
		// The adapter is built only on the first call for an Activity, with the list from that call.
		// Later calls for the same Activity reuse it.
		if (pagerAdapter == null) {
			pagerAdapter = new MetaHomePagerAdapter(context, resoureceList);
		}
		viewPager.setAdapter(pagerAdapter);
		// Shows the page whose index matches the record's day count.
		viewPager.setCurrentItem(today);
	}

	// 每个资源重复7次，对应一周的7天
	private List<Integer> getPagerViews() {
		// The list holds seven entries per resource, so page index p belongs to week p / 7, which
		// keeps it in line with the today index.
		List<Integer> list = new ArrayList<>();
		list.clear();
		for (int i = 0; i < resourceIds.length; i++) {
			for (int j = 0; j < 7; j++) {
				list.add(resourceIds[i]);
			}
		}
		return list;
	}

	private void setRecyleViewData() {
		// A currentTime of 0 means the date did not parse, so the grid keeps its previous
		// contents.
		if(currentTime==0){
			return;
		}
		// A live adapter is updated in place through setList rather than replaced.
		if (recyclerViewAdapter == null) {
			recyclerViewAdapter = new NormalGridViewAdapter(context,
					getOneWeek(currentTime),currentTime);
		} else {
			recyclerViewAdapter.setList(getOneWeek(currentTime),currentTime);
		}
		gridView.setAdapter(recyclerViewAdapter);
	}

	private List<Long> getOneWeek(Long currentDate) {
		List<Long> list = new ArrayList<>();
		list.clear();
		// Starts three days before the given date. For 864000 (day 10) the list runs from 604800
		// to 1123200, and index 3 is the given day itself.
		threeDaysAgo = currentDate - 2 * 24 * 60 * 60 - 24 * 60 * 60;
		for (int i = 0; i < 7; i++) {
			list.add(threeDaysAgo);
			threeDaysAgo += ONE_DAY;

		}

		return list;
	}

	/**
	 * Every listener reads the instance fields when it fires, not when it is attached, so they
	 * reflect the latest setViewData.
	 */
	private void initListener() {
		home_txdetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Token.getInstance().isHasLogin()){
					ShowNotifyView.getInstance().setLoginInfo(context,v);
					return;
				}
				if (currentHomeUserInfo != null) {
					if (dayStatus == 0) {//在這一天上
						// The cast is chosen by weeks rather than by the bean type, so it relies
						// on weeks below 14 always coming with a PregnancyBefore14Bean.
						if (weeks < 14) {//14周以前，bbt
							if (((PregnancyBefore14Bean) currentHomeUserInfo).getTiwen().equals("--")) {
								Intent intent = new Intent(context, MetaModifyMeDates.class);
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
								// The Add Data screen always gets the device's current date,
								// because this branch runs only when the bound record is today.
								String sDate = simpleDateFormat.format(new Date());
								intent.putExtra("title", "Add Data");
								intent.putExtra("date", sDate);
								intent.putExtra("isBeforeToday",false);
								context.startActivity(intent);
							}

						} else {
							if (((PregnancyAfter14Bean) currentHomeUserInfo).getFetal().equals("--")) {
								Intent intent = new Intent(context, MetaAddFetal.class);
								context.startActivity(intent);
							}
						}
					} else if (dayStatus == 1) {//如果是在之前的天数上
						if (weeks < 14) {//14周以前，bbt
							if (((PregnancyBefore14Bean) currentHomeUserInfo).getTiwen().equals("--")) {
								// Only the right-hand button acts. It posts a date time of -1, the
								// same value the today button posts.
								new NotifyPopwindow(context, v,  "This is a wrong record.", "", "OK", "Back to today", new NotifyPopwindow.NotifyCommitClicListener() {

									@Override
									public void rightClickListener() {
										RequestHomeInfoEvent requestHomeInfoEvent = new RequestHomeInfoEvent();
										requestHomeInfoEvent.setDateTime(-1);
										EventBus.getDefault().post(requestHomeInfoEvent);
									}

									@Override
									public void commitClickListener() {

									}
								});
							}
						} else {
							if (((PregnancyAfter14Bean) currentHomeUserInfo).getFetal().equals("--")) {
								new NotifyPopwindow(context, v,  "This is a wrong record.", "", "OK", "Back to today", new NotifyPopwindow.NotifyCommitClicListener() {

									@Override
									public void rightClickListener() {
										RequestHomeInfoEvent requestHomeInfoEvent = new RequestHomeInfoEvent();
										requestHomeInfoEvent.setDateTime(-1);
										EventBus.getDefault().post(requestHomeInfoEvent);
									}

									@Override
									public void commitClickListener() {

									}
								});
							}
						}
					}
				}

			}
		});

		img_right2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!Token.getInstance().isHasLogin()){
					ShowNotifyView.getInstance().setLoginInfo(context,v);
					return;
				}
				// More details open only for user stage "2"; other stages ignore the tap.
				if (!"2".equals(state_flag)) {
					return;
				}

				Gson gson = new Gson();
				// The detail screen is chosen from the first stored home response, not from the
				// record on screen.
				String homeBean = new HomeUserInfoData().getFirstHomeBean();

				HomeBean bean = gson.fromJson(homeBean, HomeBean.class);
				if (bean.getBase() == null) {
					return;
				}
				try {
					JSONObject obj = new JSONObject(homeBean);
					if (obj.has("base")) {
						JSONArray array2 = obj.getJSONArray("base");
						Log.d("mateData", array2.toString());
						// If the stored base array holds more than one entry, the tap does
						// nothing.
						if (array2.length() == 1) { // 只有一条数据，才显示更多
							PregnancyBean b = gson.fromJson(
									((JSONObject) array2.get(0)).toString(),
									PregnancyBean.class);
							// 在14周前

							if (Integer.parseInt(b.getWeeks()) < 14) {
								Intent intent = new Intent(context, MetaTemperatureActivity.class);
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context, MetaFetalChartActivity.class);
								context.startActivity(intent);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		imgToday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestHomeInfoEvent requestHomeInfoEvent = new RequestHomeInfoEvent();
				// -1 is the date time this listener sends to return to today; the receiver of the
				// event decides what it loads.
				requestHomeInfoEvent.setDateTime(-1);

				EventBus.getDefault().post(requestHomeInfoEvent);

			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Without a login, swiping changes the page but posts no date request.
				if (!Token.getInstance().isHasLogin()) return;
				SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyyMMdd");
				RequestHomeInfoEvent requestHomeInfoEvent = new RequestHomeInfoEvent();
				long newTime = 0;
				Log.d("yzh1", "pager_today=" + today + ",position=" + position);
				if (pagerAdapter != null) {
					// The day offset is the distance from the today page. With today 72 and
					// position 70, the request is currentTime - 2 * 86400. The int times long
					// product is computed as a long.
					if (today > position) {// 回到过去
						int days = today - position;
						requestHomeInfoEvent
								.setDateTime(currentTime - days * ONE_DAY);
						EventBus.getDefault().post(requestHomeInfoEvent);
						Log.d("metaData", "between=" + days);
						newTime=(currentTime - days * ONE_DAY)*1000;
					} else if (today < position) {// 向未来滑
						int days = position - today;
						requestHomeInfoEvent
								.setDateTime(currentTime + days * ONE_DAY);
						EventBus.getDefault().post(requestHomeInfoEvent);
						Log.d("metaData", "between=" + days);
						newTime=(currentTime + days * ONE_DAY)*1000;
					}
				}
				// The icon state comes from dayStatus of the record bound most recently, not from
				// the page just selected.
				if(dayStatus==-1||dayStatus==1){//在未来或者之前的天上

					imgToday.setImageResource(R.drawable.is_today);
					imgToday.setEnabled(true);
				}else{
					imgToday.setImageResource(R.drawable.is_not_today);
					imgToday.setEnabled(false);
				}
				// This block only writes a log line; any exception is ignored, and when the page
				// equals today, newTime stays 0.
				try {
					String sDate="";
					sDate=simpleDateFormat.format(simpleDateFormat.parse(newTime+""));
					Log.d("yzh","viewpagercurtime="+sDate);
				}catch (Exception e){

				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Scroll callbacks only write a log line; they change no state.
				Log.i("onPageScrolled","position="+position+"------positionOffset="+positionOffset+
						"-------positionOffsetPixels="+positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

				Log.d("onPageScrollStateChanged", "state=" + state);
				int lastPosition = currentPosition;
			}
		});
	}
}
