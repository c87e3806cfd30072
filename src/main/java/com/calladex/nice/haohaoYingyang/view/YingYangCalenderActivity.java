/*
 * Shows a month calendar in a YingYangCalendarView, marks the days returned by a network request,
 * and hands the tapped date back to the caller through setResult. The first selection comes from a
 * "date" extra, or is today if that extra is missing or malformed. Arrow taps and horizontal
 * swipes page between months, but only from six months before the current month up to the current
 * month. The handlers keep selYear, selMonth and selDay copied from the view and call initDateABC
 * before each bound check, since the check compares selYear joined to the padded month string it
 * builds against two yyyyMM bounds. After each month change, setDateViewHeight resizes the view to
 * its number of week rows.
 */
package com.calladex.nice.haohaoYingyang.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.haohaoYingyang.model.DateUtils;
import com.calladex.nice.haohaoYingyang.model.haohaoYingyangApi;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class YingYangCalenderActivity extends BaseFragmentActivity {

	private RelativeLayout rl_today_layout;
	private YingYangCalendarView monthDateView;
	private ImageButton tv_today;
	private TextView tv_date;
	private TextView tv_week,tv_today_text;
	private ImageView iv_left;
	private ImageView iv_right, calendar_back;
	private LinearLayout.LayoutParams linearParams;
	/**
	 * The currX fields hold today as the view reports it, and the selX fields mirror the view's
	 * selection; in both, months are 0-based (January is 0), as Calendar uses them.
	 */
	private int currYear,currMonth,currDay,selYear,selMonth,selDay;
	/**
	 * lMonth1 is the 1-based month padded to two digits, lMonth the padded 0-based month and lDay
	 * the padded day, all set by initDateABC; the two bound strings are yyyyMM, for the current
	 * month and for six months back.
	 */
	private String lDay,lMonth,lMonth1,dateSixMonthAfter,dateSixMonthbefore;
	private AlertDialog.Builder builder;
	/**
	 * Holds the marked days as year-month-day with a 0-based month and no padding, filled by
	 * RequstDateList and handed to the view.
	 */
	private List<String> daysHasThingList;
	private LinearLayout close_calendar;
	private RelativeLayout yingyang_calendar;
	private RelativeLayout calendar_touming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yingyang_calendar);
        builder = new AlertDialog.Builder(this);
        // initView must run first, because the request callback and the listeners use the view
        // references and bound strings it sets.
        initView();
        RequstDateList();
        initListener();
        setOnlistener();

    }

	@Override
	protected void onResume() {
		super.onResume();

		Animation animation;
		// Plays the entry animation on the overlay each time the activity comes to the front.
		animation = AnimationUtils.loadAnimation(this, R.anim.calendar_activity_anim2);
		animation.setInterpolator(new LinearInterpolator());
		calendar_touming.startAnimation(animation);
		
	}
	
	private void initView() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		calendar_back=(ImageView) findViewById(R.id.calendar_back);
		monthDateView = (YingYangCalendarView) findViewById(R.id.monthDateView);
		tv_date = (TextView) findViewById(R.id.date_text);
		tv_week = (TextView) findViewById(R.id.week_text);
		rl_today_layout=(RelativeLayout) findViewById(R.id.rl_today_layout);
		tv_today = (ImageButton) findViewById(R.id.tv_today);
		tv_today_text = (TextView) findViewById(R.id.tv_today_text);
		close_calendar = (LinearLayout)findViewById(R.id.yingyang_calendar_shouqi);
		yingyang_calendar = (RelativeLayout)findViewById(R.id.yingyang_calendar);
		calendar_touming = (RelativeLayout)findViewById(R.id.calendar_touming);
		
		
		monthDateView.setTextView(tv_date, tv_week);
		rl_today_layout.setVisibility(View.GONE);
		if (LanguageUtil.isEnglish()) {
			tv_today_text.setVisibility(View.VISIBLE);
			tv_today.setVisibility(View.GONE);
		}else {
			tv_today_text.setVisibility(View.GONE);
			tv_today.setVisibility(View.VISIBLE);
		}

		currYear=monthDateView.getmCurrYear();
		currMonth=monthDateView.getmCurrMonth();
		currDay=monthDateView.getmCurrDay();
		daysHasThingList=new ArrayList<String>();
		// Example: today 2024-03-15 (currMonth 2) gives "202403" here and "202309" on the next
		// line; these bound the months the user may page to.
		dateSixMonthAfter=monthToMonths(currYear + "-" + (currMonth + 1) +"-"+currDay, 0);
		dateSixMonthbefore=monthToMonths(currYear + "-" + (currMonth + 1) +"-"+currDay, -6);
		Intent intent = getIntent();
		String todays=null;
		try {
			// The extra is expected as year-month-day with a 1-based month, so "2024-3-5" gives
			// selMonth 2. A missing extra makes split throw on null, and a short or non-numeric
			// one throws while indexing or parsing; any of these lands in the catch, which selects
			// today.
			todays = intent.getStringExtra("date");
			String[] split = todays.split("-");
			selYear=Integer.parseInt(split[0]);
			selMonth=Integer.parseInt(split[1])-1;
			selDay=Integer.parseInt(split[2]);

			monthDateView.setmSelYear(selYear);
			monthDateView.setmSelMonth(selMonth);
			monthDateView.setmSelDay(selDay);


		}catch (Exception e){
			monthDateView.setmSelYear(currYear);
			monthDateView.setmSelMonth(currMonth);
			monthDateView.setmSelDay(currDay);
		}

		// The today shortcut is hidden when the selection is already in today's month and year.
		if(currYear==monthDateView.getmSelYear()&&currMonth==monthDateView.getmSelMonth()){
			rl_today_layout.setVisibility(View.GONE);
		}else {
			rl_today_layout.setVisibility(View.VISIBLE);
		}

	}
	public void   RequstDateList() {
		HashMap<String, String> params=new HashMap<String, String>();
		// Sends an empty parameter map and expects a JSON array of yyyy-MM-dd strings in reply;
		// onFail does nothing, so the calendar stays unmarked.
		haohaoYingyangApi.getInstance().requestCalendarList(params, new NetRequestUtil.ResultListener() {
			@Override
			public void onSuccess(String result) {
				Log.i("dfdsddsscdssdsgtredfasd",""+result);
				try {
					JSONArray json=new JSONArray(result);
					for (int i=0;i<json.length();i++){
						String object = (String)json.get(i);
						// Converts each date to the view's key form, e.g. "2024-03-05" becomes
						// "2024-2-5"; entries are appended and the list is never cleared.
						String datesNew=dayToDays(object,0);
						daysHasThingList.add(datesNew);
					} ;
					monthDateView.setDaysHasThingList(daysHasThingList);
					// Redraws the view so the marks appear even when the reply arrives after the
					// first draw.
					monthDateView.invalidate();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFail(String error) {

			}
		});
	}
	private void initListener() {
		// The collapse strip, the back arrow and the outer layout all close the same way: start
		// the exit animation on the overlay, finish, and pass 0,0 to suppress the default window
		// transition.
		close_calendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Animation animation;
				animation = AnimationUtils.loadAnimation(YingYangCalenderActivity.this, R.anim.calendar_activity_anim);
				animation.setInterpolator(new LinearInterpolator());
				calendar_touming.startAnimation(animation);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		calendar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Animation animation;
				animation = AnimationUtils.loadAnimation(YingYangCalenderActivity.this, R.anim.calendar_activity_anim);
				animation.setInterpolator(new LinearInterpolator());
				calendar_touming.startAnimation(animation);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		yingyang_calendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Animation animation;
				animation = AnimationUtils.loadAnimation(YingYangCalenderActivity.this, R.anim.calendar_activity_anim);
				animation.setInterpolator(new LinearInterpolator());
				calendar_touming.startAnimation(animation);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		//给布局进行手势操作
		monthDateView.setOnTouchListener(new View.OnTouchListener() {
			// Holds the press position between ACTION_DOWN and ACTION_UP of one gesture; only the
			// horizontal distance decides anything.
			public int downX;
			public int downY;
			public int upX;
			public int upY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						downX=(int)event.getX();
						downY=(int)event.getY();
						break;
					case MotionEvent.ACTION_UP:
						upX=(int)event.getX();
						upY=(int)event.getY();
						Log.i("dsafasdfa", "" + (upX - downX));
						// A leftward swipe of more than 70 px moves to the next month unless the
						// selection is already in the current month: for example, selYear 2024
						// joined to lMonth1 "03" gives "202403", which equals the bound, so a
						// toast is shown instead. The break there leaves the switch and skips the
						// today-button update below.
						if(upX-downX<-70){
							initDateABC();

							if(dateSixMonthAfter.equals(selYear+lMonth1)){
								ToastUtil.showToast(getString(R.string.future_dates_cant_recorded));
								break;
							}else {
								monthDateView.onRightClick();
								// Read back from the view because onRightClick changes the
								// selection there, and setDateViewHeight needs the new month.
								selYear = monthDateView.getmSelYear();
								selMonth = monthDateView.getmSelMonth();
								selDay =  monthDateView.getmSelDay();
								//页面高度变化
								setDateViewHeight();
							}

						}
						// A rightward swipe of more than 70 px goes back one month, and stops at
						// the month six months before the current one.
						if(upX-downX>70){
							initDateABC();
							if(dateSixMonthbefore.equals(selYear+lMonth1)){
								ToastUtil.showToast(getString(R.string.before_6_months_cant_displayed));
								break;
							}else {
								monthDateView.onLeftClick();
								selYear = monthDateView.getmSelYear();
								selMonth = monthDateView.getmSelMonth();
								selDay =  monthDateView.getmSelDay();
								//页面高度变化
								setDateViewHeight();
							}

						}
						// Runs after any move, and also after a movement of 70 px or less, so the
						// visibility check sees the view's current month.
						initDateABC();
						Log.i("fjkldfmekdlsmleked","selMonth"+selMonth+"currMonth"+currMonth);
						// Compares only the month number, so the today shortcut shows whenever the
						// selected month differs from today's.
						if(selMonth==currMonth){
							rl_today_layout.setVisibility(View.GONE);
						}else {
							rl_today_layout.setVisibility(View.VISIBLE);
						}
						break;

					default:
						break;
				}
				// Returning false lets the calendar view run its own touch handling as well.
				return false;
			}
		});

		monthDateView.setDateClick(new YingYangCalendarView.DateClick() {

			@Override
			public void onClickOnDate() {
				initDateABC();

				// Days after today in the current month are ignored; every day of an earlier month
				// can be picked.
				if(selYear==currYear&&selMonth==currMonth){
					if(selDay>currDay){
						return;
					}
				}
				// Turns the month back into a 1-based value, e.g. "2024-3-5", which lenient
				// yyyy-MM-dd parsing accepts without padding. TimeHelper gets the time in seconds;
				// if parsing fails, the unformatted string is returned instead.
				String time=monthDateView.getmSelYear()+"-"+(monthDateView.getmSelMonth() + 1)+"-"+monthDateView.getmSelDay();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date parse = format.parse(time);
					time = TimeHelper.getStandardTimeWithYeay(parse.getTime() / 1000);

				} catch (ParseException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				intent.putExtra("date", time);
				// The caller reads the chosen date from the "date" extra.
				setResult(RESULT_OK, intent);
				finish();
			}
		});




	}

	private void setOnlistener() {

		@SuppressWarnings("deprecation")
		ViewTreeObserver vto = monthDateView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			@SuppressWarnings("deprecation")
			public void onGlobalLayout() {
				// The listener removes itself, so the height is set once, after the first layout
				// pass; later changes come from the month-change handlers.
				monthDateView.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				//页面高度变化
				setDateViewHeight();
			}
		});
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initDateABC();
				// Same bound as the rightward swipe: the left arrow stops at the month six months
				// back.
				if(dateSixMonthbefore.equals(selYear+lMonth1)){
					ToastUtil.showToast(getString(R.string.before_6_months_cant_displayed));
					return;
				}else {
					monthDateView.onLeftClick();
					selYear = monthDateView.getmSelYear();
					selMonth = monthDateView.getmSelMonth();
					selDay =  monthDateView.getmSelDay();
					//页面高度变化
					setDateViewHeight();
				}
				if(selMonth==currMonth){
					rl_today_layout.setVisibility(View.GONE);
				}else {
					rl_today_layout.setVisibility(View.VISIBLE);
				}
			}
		});

		iv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initDateABC();

				// Same bound as the leftward swipe: the right arrow stops at the current month.
				if(dateSixMonthAfter.equals(selYear+lMonth1)){
					ToastUtil.showToast(getString(R.string.future_dates_cant_recorded));
					return;
				}else {
					monthDateView.onRightClick();
					selYear = monthDateView.getmSelYear();
					selMonth = monthDateView.getmSelMonth();
					selDay =  monthDateView.getmSelDay();
					//页面高度变化
					setDateViewHeight();
				}
				if(selMonth==currMonth){
					rl_today_layout.setVisibility(View.GONE);
				}else {
					rl_today_layout.setVisibility(View.VISIBLE);
				}
			}
		});
		rl_today_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("fkjdsafksjdna", "onclick");
				// Jumps the view back to today, hides the shortcut, and copies the new selection
				// into the fields.
				monthDateView.setTodayToView();
				rl_today_layout.setVisibility(View.GONE);
				selYear = monthDateView.getmSelYear();
				selMonth = monthDateView.getmSelMonth();
				selDay = monthDateView.getmSelDay();
			}
		});

	}
	/**
	 * 计算两个日期的差
	 *
	 * @param startTime
	 *            Date 1
	 * @param endTime
	 *            Date 2
	 * @return The day difference.
	 *
	 */
	public static int getTwoDay(String startTime, String endTime) {



		// Returns startTime minus endTime in whole days, rounded to the nearest day, or -10000 if
		// either string fails to parse.
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = myFormatter.parse(startTime);
			Date mydate = myFormatter.parse(endTime);
			// Dividing as doubles and rounding absorbs 23- or 25-hour days around daylight-saving
			// changes, so a 23-hour span still counts as one day.
			long day = Math.round((date.getTime() - mydate.getTime())
					/ (24.0 * 60 * 60 * 1000));
			return (int) day;
		} catch (Exception e) {
			return -10000;// 异常
		}
	}
	/**
	 * Gives the same output as dayToDays: year, 0-based month and day, unpadded; a parse failure
	 * returns a fixed error text instead of a date.
	 */
	public static String dayToDaysFormat(String day, int noAddDay) {
		// 日期变量

		Calendar c = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Lenient parsing and Calendar.add roll over the end of a month or year, so
			// "2024-01-31" plus 1 gives "2024-1-1", meaning 1 February.
			c.setTime(f.parse(day));
			c.add(c.DATE, noAddDay);
			int m = c.get(Calendar.MONTH);
			return  c.get(Calendar.YEAR) +"-"+ m + "-"+ c.get(Calendar.DATE);
		} catch (ParseException e) {
			e.printStackTrace();
			return "报错了";
		}

	}
	/**
	 * 日期变量自加
	 *
	 * @param day
	 *            需自加的时间
	 * @param noAddDay
	 *            自加的天数（负整：就是自减）
	 * @return 添加后的值
	 */
	public static String dayToDays(String day, int noAddDay) {
		// 日期变量

		Calendar c = Calendar.getInstance();
		// Returns year, 0-based month and day, dash-separated with no padding: "2023-03-05" gives
		// "2023-2-5". The marked-day list is built from these strings.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		try {
			c.setTime(f.parse(day));
			c.add(c.DATE, noAddDay);
			int m = c.get(Calendar.MONTH);
			return  c.get(Calendar.YEAR) +"-"+ m +"-"+ c.get(Calendar.DATE);
		} catch (ParseException e) {
			e.printStackTrace();
			return "报错了";
		}

	}
	/**
	 * Builds a compact form of year, 0-based month and day, with month and day padded to two
	 * digits: "2024-03-05" gives "20240205". A 0-based month is at most 11, so the m<10 check pads
	 * every month except October and November.
	 */
	public static String dayToDaysABC(String day, int noAddDay) {
		// 日期变量

		Calendar c = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		try {
			c.setTime(f.parse(day));
			c.add(c.DATE, noAddDay);
			int m = c.get(Calendar.MONTH);
			String d="";
			d=""+c.get(Calendar.DATE);
			if(c.get(Calendar.DATE)<10){
				d="0"+c.get(Calendar.DATE);
			}
			String m1="";
			m1=""+m;
			if(m<10){
				m1="0"+m;
			}
			return  c.get(Calendar.YEAR)+""+m1 +""+ d ;
		} catch (ParseException e) {
			e.printStackTrace();
			return "报错了";
		}
	}
	/**
	 * Returns a normalised yyyy-MM-dd with a 1-based month after adding days: "2024-02-28" plus 2
	 * gives "2024-03-01", since 2024 has a 29 February.
	 */
	public static String dayToDaysFormate(String day, int noAddDay) {
		// 日期变量

		Calendar c = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		try {
			c.setTime(f.parse(day));
			c.add(c.DATE, noAddDay);
			int m = c.get(Calendar.MONTH);
			String d="";
			d=""+c.get(Calendar.DATE);
			String m1="";
			m1=""+(m+1);
			Log.i("djsklafjldskafas","mon"+m+"month"+m1);

			if(c.get(Calendar.DATE)<10){
				d="0"+c.get(Calendar.DATE);
			}
			// m is 0-based, so m<9 covers 1-based months 1 to 9, the ones that need a leading
			// zero.
			if(m<9){
				m1="0"+(m+1);
			}
			return  c.get(Calendar.YEAR)+"-"+(m1) +"-"+ (d);
		} catch (ParseException e) {
			e.printStackTrace();
			return "报错了";
		}

	}
	/**
	 * Reads the compact form made by dayToDaysABC, whose month is 0-based, and writes the year,
	 * 1-based month and day, each followed by its Chinese year, month or day marker.
	 */
	public static String dayToDaysFormateABC(String day, int noAddDay) {
		// 日期变量

		Calendar c = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		try {
			// Parsing the first of the stored month and then adding one month turns the 0-based
			// month into the real one: "20240205" parses as 2024-02-01, becomes 2024-03-01, day 5
			// is set, and the result is 2024, 03, 05 with the markers. Month "00" parses leniently
			// as December of the year before and so becomes January.
			c.setTime(f.parse(day.substring(0, 6) + "01"));
			c.add(c.MONTH,1);
			c.set(c.DATE, Integer.parseInt(day.substring(6)));
			c.add(c.DATE, noAddDay);
			int m = c.get(Calendar.MONTH);
			String d="";
			d=""+c.get(Calendar.DATE);
			String m1="";
			m1=""+(m+1);
			Log.i("djsklafjldskafas","mon"+m+"month"+m1);

			if(c.get(Calendar.DATE)<10){
				d="0"+c.get(Calendar.DATE);
			}
			if(m<9){
				m1="0"+(m+1);
			}
			return  c.get(Calendar.YEAR)+"年"+(m1)+"月" + (d)+"日";
		} catch (ParseException e) {
			e.printStackTrace();
			return "报错了";
		}

	}
	/**
	 * Adds months and returns yyyyMM with a padded 1-based month: "2024-03-31" minus 6 gives
	 * "202309", with Calendar pinning the day to 30 September.
	 */
	public static String monthToMonths(String day, int noAddmonth) {
		// 日期变量

		Calendar c = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		try {
			c.setTime(f.parse(day));
			c.add(c.MONTH, noAddmonth);
			int m = c.get(Calendar.MONTH);
			String d="";
			d=""+c.get(Calendar.DATE);
			String m1="";
			m1=""+(m+1);
			Log.i("djsklafjldskafas","mon"+m+"month"+m1);

			if(c.get(Calendar.DATE)<10){
				d="0"+c.get(Calendar.DATE);
			}
			if(m<9){
				m1="0"+(m+1);
			}
			return  c.get(Calendar.YEAR)+""+(m1)+ "";
		} catch (ParseException e) {
			e.printStackTrace();
			return "报错了";
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * Copies the view's selection and builds the padded strings; handlers call it before each
	 * bound check so that selYear and lMonth1 match the view. For example, selMonth 8 gives
	 * lMonth1 "09" and lMonth "08", and selMonth 9 gives "10" and "09".
	 */
	private void initDateABC() {
		selYear = monthDateView.getmSelYear();
		selMonth = monthDateView.getmSelMonth();
		selDay = monthDateView.getmSelDay();
		
		lMonth1 = selMonth+1+"";
		lMonth=selMonth+"";
		lDay=selDay+"";

		if(selMonth<10){
			lMonth="0"+selMonth;
		}
		if(selMonth<9){
			lMonth1="0"+(selMonth+1);
		}
		if(selDay<10){
			lDay="0"+selDay;
		}
	}

	public void setDateViewHeight() {
	
		// Sets a calendar to the day DateUtils.getMonthDays returns in the selected month and
		// reads its WEEK_OF_MONTH under the default locale's week rules. When that day is the
		// month's last, this is the number of week rows the month spans, at 48 dp per row: with
		// Sunday first and a one-day minimum first week, a 31-day month that starts on a Saturday
		// reaches week 6, giving 288 dp.
		int maxDays = DateUtils.getMonthDays(selYear, selMonth);
		Calendar c = Calendar.getInstance();
		
		Log.i("fefafdadsf", selYear + "-" + selMonth + "-" + maxDays);
		c.set(selYear, selMonth, maxDays);
		
		int days = c.get(Calendar.WEEK_OF_MONTH);
		
		linearParams = (LinearLayout.LayoutParams) monthDateView.getLayoutParams();
		linearParams.height = DensityUtil.dip2px(this,48f)*days;

		monthDateView.setLayoutParams(linearParams);
	}





}
