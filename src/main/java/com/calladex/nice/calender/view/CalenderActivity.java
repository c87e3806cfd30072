/*
 * Lets the user mark period start days, period end days and intercourse days on a month calendar,
 * and derives from them the period, ovulation and fertile days that are handed to MonthDateView.
 * Each mark is kept twice: as a per-day boolean flag written at once through SharedPreferencesUtil
 * under "object3" (start), "object4" (end) and "object5", and in the LocalDates maps and lists,
 * which are written back only in onStop. A start tap first runs a nearest-start check and then
 * yuejingOk, which updates dateMap and dateEndMap and calls initYueJingList and initPailuan; an
 * end tap rewrites one dateMap entry and calls initYueJingList only. Swipes and date taps refresh
 * the selection through initDateABC, redraw the three checkboxes through initImages and hide the
 * record panel for future days. Start and end marks are also sent through requestCalenderSave,
 * whose reply can replace the stored period and cycle lengths.
 */
package com.calladex.nice.calender.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.calender.model.CalenderApi;
import com.calladex.nice.calender.model.CalenderSaveBean;
import com.calladex.nice.calender.model.LocalDates;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Period calendar screen. Date keys come in two shapes that must not be mixed. One is padded
 * "yyyyMMdd" with the same zero-based month that Calendar.MONTH gives; it is used for the dateMap
 * keys, the dateEndMap values and the "object3"/"object4" flags. The other is unpadded
 * year-month-day, used for yuejingList, listTongfang and the "object5" flags. Strings passed to
 * getTwoDay or the dayToDays helpers need the month plus one.
 */
public class CalenderActivity extends BaseFragmentActivity {

	private ImageView iv_left;
	private ImageView iv_right;
	private TextView tv_date;
	private TextView tv_week;
	private TextView tv_today;
	private MonthDateView monthDateView;

	private ImageView yuejing_start_image;
	private ImageView yuejing_end_image;
	private ImageView tongfang_image;
	/**
	 * Maps each start key to the list of that period's days in unpadded form. Sorted as strings,
	 * its keys come out in date order, because year, month and day each have a fixed width.
	 * initPailuan reads the last sorted key, so it needs at least one entry.
	 */
	private Map<String, ArrayList<String>> dateMap;
	/**
	 * Holds the list being built for one period before it is stored as a dateMap value. It is
	 * replaced with a new list before each start or end build, because yuejingOk clears it in
	 * place, and clearing a list already stored in dateMap would empty that period.
	 */
	private ArrayList<String> yjList;
	// 每月的经期开始日
	private String yuejingStartString;
	/**
	 * Period length in days, default 4. It is the list size in yuejingOk and the length restored
	 * when an end mark is removed. It is re-read from storage before each use, so values saved by
	 * requestCalenderSave take effect.
	 */
	private int zhouqi = SharedPreferencesUtil.get("object2",
			"CALENDER_MENSES_LEN", 4, Integer.class);
	private ArrayList<String> dateStartList;

	/**
	 * Maps each start key to its padded end-day key. The value is needed to clear the matching
	 * "object4" flag when a start or end moves, so it must be read before the entry is removed or
	 * replaced.
	 */
	private Map<String, String> dateEndMap;
	private ArrayList<String> dateEndList;
	/**
	 * Distance in days from the selected date to the nearest later start, negative when one is
	 * found, or -1000 when none exists.
	 */
	private int dateEndNextT;
	private ArrayList<String> listt;

	private RelativeLayout calendar_end_yuejing;
	private RelativeLayout calendar_start_yuejing;
	private RelativeLayout calendar_tongfang;

	/**
	 * Today's date, read once from the view when the screen is built and compared with the
	 * selection to decide whether the record panel shows.
	 */
	private int currYear;
	private int currMonth;
	private int currDay;

	/**
	 * Selected date with a zero-based month, refreshed by initDateABC or by the arrow and today
	 * handlers; the end handler reads its own copies from the view instead.
	 */
	private int selYear;
	private int selMonth;
	private int selDay;

	/**
	 * In-memory copy of every saved record; edits reach it through its setters and onStop writes
	 * it back.
	 */
	private LocalDates localDates;
	private ArrayList<String> yuejingList;
	private ArrayList<String> listPailuan;
	private ArrayList<String> listYiyun;
	private ArrayList<String> listTongfang;
	private LinearLayout calendar_jilu_linearlayout;

	/**
	 * Most recent start before the selected day, and its positive distance in days, both found by
	 * the start handler's scan.
	 */
	private String dateStartSoon;
	public int dateStartSoonT;
	/**
	 * Earliest start after the selected day, found by the same scan.
	 */
	private String dateSNext;

	/**
	 * Cycle length in days, default 30, used by initPailuan to space the predicted ovulation days.
	 */
	private int yueJingTT = SharedPreferencesUtil.get("object2",
			"CALENDER_CYCLE_LEN", 30, Integer.class);

	private boolean isEndTag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date);
		// initView must run first, since it fills the maps, lists and today fields that every
		// listener reads.
		initView();
		initListener();
		setOnlistener();
	}

	private void initView() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);

		yuejing_end_image = (ImageView) findViewById(R.id.yuejing_end_image);
		yuejing_start_image = (ImageView) findViewById(R.id.yuejing_start_image);
		tongfang_image = (ImageView) findViewById(R.id.tongfang_image);

		monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
		tv_date = (TextView) findViewById(R.id.date_text);
		tv_week = (TextView) findViewById(R.id.week_text);
		tv_today = (TextView) findViewById(R.id.tv_today);

		calendar_start_yuejing = (RelativeLayout) findViewById(R.id.calendar_start_yuejing);
		calendar_end_yuejing = (RelativeLayout) findViewById(R.id.calendar_end_yuejing);
		calendar_tongfang = (RelativeLayout) findViewById(R.id.calendar_tongfang);
		calendar_jilu_linearlayout = (LinearLayout) findViewById(R.id.calendar_jilu_linearlayout);

		dateEndList = new ArrayList<String>();
		listt = new ArrayList<String>();
		yjList = new ArrayList<String>();

		monthDateView.setTextView(tv_date, tv_week);

		currYear = monthDateView.getmCurrYear();
		currMonth = monthDateView.getmCurrMonth();
		currDay = monthDateView.getmCurrDay();

		// Restores the saved LocalDates. Each collection is handed to the view when present and
		// replaced by an empty one when missing, so later code can use them without null checks.
		localDates = SharedPreferencesUtil.get("object2",
				"CALENDAR_LOCALDATES", null, LocalDates.class);
		if (localDates != null) {
			dateMap = localDates.getDateMap();
			dateEndMap = localDates.getDateEndMap();
			yuejingList = localDates.getYuejingList();
			listPailuan = localDates.getListPailuan();
			listYiyun = localDates.getListYiyun();
			listTongfang = localDates.getListTongfang();
		} else {
			localDates = new LocalDates();
		}
		if (listTongfang != null) {
			monthDateView.setListTongfang(listTongfang);
		} else {
			listTongfang = new ArrayList<String>();
		}
		if (yuejingList != null) {
			monthDateView.setDaysHasThingList(yuejingList);
		} else {
			yuejingList = new ArrayList<String>();
		}
		if (listPailuan != null) {
			monthDateView.setListPailuan(listPailuan);
		} else {
			listPailuan = new ArrayList<String>();
		}
		if (listYiyun != null) {
			monthDateView.setListYiyun(listYiyun);
		} else {
			listYiyun = new ArrayList<String>();
		}

		monthDateView.invalidate();
		if (dateMap == null) {
			dateMap = new HashMap<String, ArrayList<String>>();
		}

		if (dateEndMap == null) {
			dateEndMap = new HashMap<String, String>();
		}
	}

	private void initListener() {
		monthDateView.setOnTouchListener(new View.OnTouchListener() {

			public int upX;
			public int downX;
			public int downY;
			public int upY;

			// 触摸事件
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Treats the gesture as a horizontal swipe: the X distance between down and up
				// decides a month change, with 70 pixels as the threshold in either direction.
				// Returning false leaves the touch unconsumed, so the view still handles it.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = (int) event.getX();
					downY = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:

					break;
				case MotionEvent.ACTION_UP:
					upX = (int) event.getX();
					upY = (int) event.getY();
					Log.i("dsafasdfa", upX - downX + "");
					// 如果X轴位移小于-70，则说明是左移动
					if (upX - downX < -70) {
						// A leftward swipe of more than 70 pixels, e.g. down at 400 and up at 300
						// (-100), acts like the right arrow. initDateABC then reloads the
						// selection the view reports before the checkboxes are redrawn.
						monthDateView.onRightClick();
						initDateABC();
						initImages(selYear + lMonth + lDay, selYear + "-"
								+ selMonth + "-" + selDay);
					}
					// 如果X轴位移大于70，则说明是右移动
					if (upX - downX > 70) {
						// A rightward swipe of more than 70 pixels acts like the left arrow.
						monthDateView.onLeftClick();
						initDateABC();
						initImages(selYear + lMonth + lDay, selYear + "-"
								+ selMonth + "-" + selDay);
					}
					// getTwoDay needs real months, hence the +1. A positive result means the
					// selected day is after today, which hides the record panel; a parse failure
					// gives -10000 and leaves the panel shown.
					if (getTwoDay(selYear + "-" + (selMonth + 1) + "-"
							+ selDay, currYear + "-" + (currMonth + 1) + "-"
							+ currDay) > 0) {
						calendar_jilu_linearlayout.setVisibility(View.GONE);
					} else {
						calendar_jilu_linearlayout.setVisibility(View.VISIBLE);
					}
					break;
				}
				return false;

			}
		});

		monthDateView.setDateClick(new MonthDateView.DateClick() {
			@Override
			public void onClickOnDate() {

				// initDateABC must run before initImages, because the padded key passed to it is
				// built from lMonth and lDay.
				initDateABC();

				if (monthDateView.getmCurrMonth() == monthDateView
						.getmSelMonth()
						&& monthDateView.getmCurrYear() == monthDateView
								.getmSelYear()
						&& monthDateView.getmCurrDay() == monthDateView
								.getmSelDay()) {
				}
				if (getTwoDay(selYear + "-" + (selMonth + 1) + "-" + selDay,
						currYear + "-" + (currMonth + 1) + "-" + currDay) > 0) {
					calendar_jilu_linearlayout.setVisibility(View.GONE);
				} else {
					calendar_jilu_linearlayout.setVisibility(View.VISIBLE);
				}
				// The second key keeps the zero-based month, which is how the intercourse flag is
				// stored.
				initImages(selYear + lMonth + lDay, selYear + "-" + selMonth
						+ "-" + selDay);
			}
		});

	}

	/**
	 * aa is the padded key for the start and end flags; bb is the dashed key for the "object5"
	 * flag. Inside a recorded period the start box stays unticked and a toast explains why.
	 */
	private void initImages(String aa, String bb) {

		// A missing flag reads as false, so an unmarked day shows three empty boxes.
		Boolean b1 = SharedPreferencesUtil.get("object3", aa, false,
				Boolean.class);
		Boolean b2 = SharedPreferencesUtil.get("object4", aa, false,
				Boolean.class);
		Boolean b3 = SharedPreferencesUtil.get("object5", bb, false,
				Boolean.class);
		Log.i("dsafacsfvdssaf", b2 + "");
		Log.i("kjhfudshfiuwefdskdf", b3 + "");
		if (b2) {
			yuejing_end_image.setImageResource(R.drawable.xuangou_calendar);
		} else {
			yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
		}
		if (b3) {
			tongfang_image.setImageResource(R.drawable.xuangou_calendar);
		} else {
			tongfang_image.setImageResource(R.drawable.xuankuang_calendar);
		}
		if (b1) {
			yuejing_start_image.setImageResource(R.drawable.xuangou_calendar);
		} else {
			yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
			// The period list is searched only when the start box is unticked. The return ends the
			// search at the first match, so the toast shows once. The dashed zero-based key has
			// the same shape as the yuejingList entries that dayToDays produces.
			for (String cc : yuejingList) {
				Log.i("dakjhfsdgvs", cc);
				if (cc.equals(selYear + "-" + selMonth + "-" + selDay)) {
					ToastUtil.showToast("月经期内不显示月经开始按钮");
					return;
				}

			}
		}
	}

	private void setOnlistener() {
		monthDateView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The listener removes itself first, so the height is set only once;
						// setting new layout params starts another layout pass, which would
						// otherwise call it again.
						monthDateView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						Log.i("fjdkalsjfioea", monthDateView.getHeight() + "");
						int width = getWindowManager().getDefaultDisplay()
								.getWidth();
						LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) monthDateView
								.getLayoutParams();
						// The height is six sevenths of the screen width, using integer division:
						// a screen 1080 pixels wide gives 925.
						linearParams.height = width * 6 / 7;
						monthDateView.setLayoutParams(linearParams);
					}
				});

		calendar_start_yuejing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refreshes the sel fields and the padded key parts, since every key below is
				// built from them.
				initDateABC();
				Boolean b = SharedPreferencesUtil.get("object3", selYear
						+ lMonth + lDay, false, Boolean.class);
				// Tapping an existing start removes it. At least one start must remain, because
				// initPailuan reads the last sorted key and would fail on an empty map.
				if (b) {
					if (dateMap != null && dateMap.size() > 1) {
						dateMap.remove(selYear + lMonth + lDay);
						Log.i("fksdajflcasdfsd",
								dateEndMap.get(selYear + lMonth + lDay));
						// The end flag is cleared through the key stored in dateEndMap, which is
						// why the end entry is removed only afterwards.
						SharedPreferencesUtil.put("object4",
								dateEndMap.get(selYear + lMonth + lDay), false);
						yuejing_end_image
								.setImageResource(R.drawable.xuankuang_calendar);
						// 移除结束标记
						dateEndMap.remove(selYear + lMonth + lDay);
						localDates.setDateMap(dateMap);
						localDates.setDateEndMap(dateEndMap);
						SharedPreferencesUtil.put("object3", selYear + lMonth
								+ lDay, false);
						yuejing_start_image
								.setImageResource(R.drawable.xuankuang_calendar);
						yueJingTT = SharedPreferencesUtil.get("object2",
								"CALENDER_CYCLE_LEN", yueJingTT,
								Integer.class);
						initYueJingList(yueJingTT);

						initPailuan(yueJingTT);
						Log.i("fakjhsfdie", "startFlag>>" + b + "dateMap"
								+ dateMap);
						return;
					} else {
						ToastUtil.showToast("最后一个月经开始了，不可以取消！！！！！");
						return;
					}
				}

				yjList = new ArrayList<String>();

				if (dateMap != null) {
					Log.i("hfkdsauefhwae", dateMap.toString() + "");
					Set set = dateMap.keySet();
					// The keys are padded yyyyMMdd strings, so sorting them as strings puts them
					// in date order.
					dateStartList = new ArrayList<String>(set);
					Collections.sort(dateStartList);
					Log.i("hdkajdhciuqe", dateStartList + "");
					int dateStartT;
					dateStartSoonT = 0;
					// 是否还未找到下一个月经开始日期
					boolean noNextFound = true;
					for (int i = 0; i < dateStartList.size(); i++) {
						// Each key is rewritten with the month plus one, e.g. "20240305" becomes
						// "2024-4-05", which getTwoDay parses. A positive result means the start
						// lies before the selected day. The list is ascending, so the last
						// positive result is the nearest earlier start and the first negative one
						// is the nearest later start. A zero, meaning the selected day itself, is
						// skipped.
						dateStartT = getTwoDay(
								selYear + "-" + (selMonth + 1) + "-" + selDay,
								dateStartList.get(i).substring(0, 4) + "-"
										+ (Integer.parseInt(dateStartList.get(
												i).substring(4, 6)) + 1) + "-"
										+ dateStartList.get(i).substring(6, 8));
						Log.i("dhakjshfiuwe",
								"dateStartT" + dateStartT + ">>>>>"
										+ dateStartList.get(i).substring(0, 4)
										+ "-"
										+ dateStartList.get(i)
												.substring(4, 6) + "-"
										+ dateStartList.get(i)
												.substring(6, 8));
						if (dateStartT > 0) {
							// 上一次开始日期
							dateStartSoon = dateStartList.get(i);
							dateStartSoonT = dateStartT;
						} else if (noNextFound && dateStartT < 0) {
							// 下一次开始日期
							dateSNext = dateStartList.get(i);
							dateEndNextT = dateStartT;
							noNextFound = false;
						}
						Log.i("djfshaklfhasd", dateStartT + "");
					}
					// With no later start, -1000 keeps every later-start range check below from
					// matching.
					if (noNextFound) {
						// 之后没有月经开始日期
						dateEndNextT = -1000;
					}

					Log.i("jfhdaskfjask", dateStartSoonT + ">>>>>>>"
							+ dateEndNextT);
					// The branches are tried in order. Each dialog branch returns before any data
					// changes; changes happen only in the confirm callbacks. An earlier start 1 to
					// 3 days back, e.g. 2024-4-3 with 2024-4-5 selected, is offered to be moved to
					// the selected day.
					if (dateStartSoonT > 0 && dateStartSoonT <= 3) {
						Log.i("dfsaklfhdsjhfldsfca", "上次3天");
						AlertDialog.Builder dialog1 = new AlertDialog.Builder(CalenderActivity.this);
						dialog1.setMessage("是否将月经开始的时间修改为今天？");
						dialog1.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Confirming clears the old start flag and its end flag,
										// drops both map entries, then marks the selected day as a
										// new start through yuejingOk.
										SharedPreferencesUtil.put("object3",
												dateStartSoon, false);
										// 取消旁边月经开始
										yuejing_start_image
												.setImageResource(R.drawable.xuankuang_calendar);

										// 取消结束标记
										SharedPreferencesUtil
												.put("object4",
														dateEndMap
																.get(dateStartSoon),
														false);
										yuejing_end_image
												.setImageResource(R.drawable.xuankuang_calendar);
										dateMap.remove(dateStartSoon);
										dateEndMap.remove(dateStartSoon);
										localDates.setDateMap(dateMap);
										localDates.setDateEndMap(dateEndMap);
										// 月经期日期计算
										yuejingOk();
										return;
									}
								});
						dialog1.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										return;
									}
								});
						dialog1.create().show();
						return;
					} else if (dateEndNextT >= -3 && dateEndNextT < 0) {
						// Makes the same offer when the next start is 1 to 3 days ahead.
						Log.i("dfsaklfhdsjhfldsfca", "下次3天");
						AlertDialog.Builder dialog = new AlertDialog.Builder(CalenderActivity.this);
						dialog.setMessage("是否将月经开始的时间修改为今天？");
						dialog.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										SharedPreferencesUtil.put("object3",
												dateSNext, false);
										// 取消旁边月经开始
										yuejing_start_image
												.setImageResource(R.drawable.xuankuang_calendar);

										// 取消结束标记
										SharedPreferencesUtil
												.put("object4",
														dateEndMap
																.get(dateSNext),
														false);
										yuejing_end_image
												.setImageResource(R.drawable.xuankuang_calendar);
										dateMap.remove(dateSNext);
										dateEndMap.remove(dateSNext);
										localDates.setDateMap(dateMap);
										localDates.setDateEndMap(dateEndMap);
										// 月经期日期计算
										yuejingOk();
										return;
									}
								});
						dialog.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										return;
									}
								});
						dialog.create().show();
						return;
					} else if (dateStartSoonT > 0 && dateStartSoonT <= 20
							&& dateStartSoonT + dateEndNextT < 0) {
						// An earlier start 4 to 20 days back that is closer than the next start
						// gets only a notice, and nothing changes; the user must clear that start
						// first. The sum is negative in that case, e.g. 10 and -15, or 10 and
						// -1000 when there is no next start.
						Log.i("dfsaklfhdsjhfldsfca", "上次20天");
						AlertDialog.Builder dialog = new AlertDialog.Builder(CalenderActivity.this);
						dialog.setMessage("将月经开始日期从" + dateStartSoon + "变更为"
								+ selYear + "年" + (selMonth + 1) + "月" + selDay
								+ "日需要取消" + dateStartSoon + "的月经开始标记");
						dialog.setPositiveButton("我知道了",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										return;
									}
								});
						dialog.create().show();
						return;
					} else if (dateEndNextT >= -20 && dateEndNextT < 0
							&& dateStartSoonT + dateEndNextT > 0) {
						// A next start 4 to 20 days ahead that is closer than the earlier start
						// gets the same notice, e.g. 30 and -10, which sum to 20. dateStartSoonT
						// is 0 when no earlier start exists, so the sum is then negative and this
						// branch is skipped.
						Log.i("dfsaklfhdsjhfldsfca", "下次20天");
						AlertDialog.Builder dialog = new AlertDialog.Builder(CalenderActivity.this);
						dialog.setMessage("将月经开始日期从" + dateSNext + "变更为"
								+ selYear + "年" + (selMonth + 1) + "月" + selDay
								+ "日需要取消" + dateSNext + "的月经开始标记");
						dialog.setPositiveButton("我知道了",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										return;
									}
								});
						dialog.create().show();
						return;

					} else {
						// No start is nearby, so the selected day becomes a new start.
						yuejingOk();
					}
				}
			}
		});

		calendar_end_yuejing.setOnClickListener(new View.OnClickListener() {
			String dateEnEeNext;

			@Override
			public void onClick(View v) {
				// Reads the selection straight from the view into locals that shadow the fields,
				// so this handler does not depend on initDateABC having run. bb carries the real
				// month for getTwoDay, and buEn is the padded zero-based end-flag key.
				int selYear = monthDateView.getmSelYear();
				int selMonth = monthDateView.getmSelMonth();
				int selDay = monthDateView.getmSelDay();
				String aa = selYear + "-" + selMonth + "-" + selDay;
				String bb = selYear + "-" + (selMonth + 1) + "-" + selDay;
				yjList = new ArrayList<String>();

				String buEn = selYear
						+ (selMonth < 10 ? "0" + selMonth : selMonth + "")
						+ (selDay < 10 ? "0" + selDay : selDay + "");
				// 获取开始日期
				String dateEngStartSoonString = null;
				Set set = dateMap.keySet();
				dateStartList = new ArrayList<String>(set);
				Collections.sort(dateStartList);

				int dateEndT;
				dateEnEeNext = null;
				// 是否还未找到下一个月经开始日期
				boolean noNextFound = true;

				// Runs the same ascending scan as the start handler to find the last start before
				// bb and the first start after it.
				for (int i = 0; i < dateStartList.size(); i++) {
					// Both dates carry the real month here, as in the start-mark handler.
					dateEndT = getTwoDay(bb, dateStartList.get(i).substring(0,
							4)
							+ "-"
							+ (Integer.parseInt(dateStartList.get(i).substring(4, 6)) + 1)
							+ "-"
							+ dateStartList.get(i).substring(6, 8));

					Log.i("dhakjshfiuwe",
							"dateStartT" + dateEndT + ">>>>>"
									+ dateStartList.get(i).substring(0, 4)
									+ "-"
									+ dateStartList.get(i).substring(4, 6)
									+ "-"
									+ dateStartList.get(i).substring(6, 8));

					if (dateEndT > 0) {
						// 上一次开始日期
						dateEngStartSoonString = dateStartList.get(i);
					} else if (noNextFound && dateEndT < 0) {
						// 下一次开始日期
						dateEnEeNext = dateStartList.get(i);
						noNextFound = false;
					}

				}

				if (dateEnEeNext != null) {

					String dateEnEeTT = dateEnEeNext.substring(0, 4) + "-"
							+ (Integer.parseInt(dateEnEeNext.substring(4, 6)) + 1) + "-"
							+ dateEnEeNext.substring(6, 8);

					// This is the number of days from the selected day to the next start, plus
					// one; values up to 12 are refused, so the next start must be at least 12 days
					// after the selected day. With 2024-4-10 selected, a next start of 2024-4-20
					// gives 11 and is refused, while 2024-4-22 gives 13 and passes.
					int tt = getTwoDay(dateEnEeTT, bb) + 1;

					if (tt > -12 && tt <= 12) {
						ToastUtil.showToast("本次结束和下次开始间隔不能小于12天！");
						return;
					}
				}

				// With no earlier start, the tap changes nothing.
				if (dateEngStartSoonString != null) {

					String dateEngStartSoonFormat = dateEngStartSoonString.substring(
							0, 4)
							+ "-"
							+ dateEngStartSoonString.substring(4, 6)
							+ "-"
							+ dateEngStartSoonString.substring(6, 8);
					String dateEndSoonString = dateEngStartSoonString.substring(
							0, 4)
							+ "-"
							+ (Integer.parseInt(dateEngStartSoonString
									.substring(4, 6)) + 1)
							+ "-"
							+ dateEngStartSoonString.substring(6, 8);
					// If the selected day already carries an end flag, the tap removes it and the
					// period goes back to the stored default length. Otherwise the length runs
					// from the start to the selected day inclusive: a start of 2024-4-3 and a
					// selection of 2024-4-8 give 6.
					Boolean isEnd = SharedPreferencesUtil.get("object4", buEn,
							false, Boolean.class);
					int huaT;
					if (isEnd) {
						zhouqi = SharedPreferencesUtil.get("object2",
								"CALENDER_MENSES_LEN", zhouqi, Integer.class);
						huaT = zhouqi;
					} else {
						Log.i("fnaldsifeae", "eDate" + aa + "dateEndSoonString"
								+ dateEngStartSoonFormat);
						huaT = getTwoDay(bb, dateEndSoonString) + 1;
					}
					// Lengths over 14 days are rejected. A new end is reported to the server as
					// "2"; removing an end is not reported.
					if (huaT <= 14) {
						if (!isEnd) {
							requestCalenderSave("2");
						}
						// Rebuilds this period's day list from its start and replaces the stored
						// list; other periods are untouched.
						for (int i = 0; i < huaT; i++) {

							String a = dayToDays(dateEndSoonString, i);
							yjList.add(a);
						}
						dateMap.put(dateEngStartSoonString, yjList);
						Log.i("dfsfwefwdvwsefr", yjList + "");
						Log.i("dfjaklfira", buEn);
						// The old end flag is cleared using the value dateEndMap still holds. Only
						// then is the entry replaced with the new end day, which is the start plus
						// huaT - 1 in padded form.
						Log.i("dfjaklfira",
								dateEndMap.get(dateEngStartSoonString));
						// 移除原来的结束标记
						SharedPreferencesUtil.put("object4",
								dateEndMap.get(dateEngStartSoonString), false);
						yuejing_end_image
								.setImageResource(R.drawable.xuankuang_calendar);

						dateEndMap.put(dateEngStartSoonString,
								dayToDaysABC(dateEndSoonString, huaT - 1));
						Log.i("lcksdhlviahcldisf",
								dayToDaysABC(dateEndSoonString, huaT - 1));

						localDates.setDateMap(dateMap);
						localDates.setDateEndMap(dateEndMap);
						yueJingTT = SharedPreferencesUtil.get("object2",
								"CALENDER_CYCLE_LEN", yueJingTT,
								Integer.class);
						// Only the period list is rebuilt, because ovulation and fertile days
						// depend on start days alone and this tap does not change them.
						initYueJingList(yueJingTT);
						isEndTag = !isEndTag;
						Log.i("dasfadskhfqwe", aa);
						// Flips the selected day's end flag. When an end was removed, the flag
						// moves to the default end day, so the period still has one.
						SharedPreferencesUtil.put("object4", buEn, !isEnd);
						if (isEnd) {
							SharedPreferencesUtil.put("object4",
									dayToDaysABC(dateEndSoonString, huaT - 1), true);
							yuejing_end_image
									.setImageResource(R.drawable.xuankuang_calendar);
						} else {
							yuejing_end_image
									.setImageResource(R.drawable.xuangou_calendar);
						}
					} else {
						ToastUtil.showToast("月经期太长啦！！！你记错啦！！");
						return;
					}

				}
			}
		});

		calendar_tongfang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 首先获取选中日期
				String IntA = monthDateView.getmSelYear() + "-"
						+ monthDateView.getmSelMonth() + "-"
						+ monthDateView.getmSelDay();

				// Toggles the intercourse mark for the selected day, keyed by the dashed
				// zero-based date. The list changes only in step with the flag, adding when the
				// flag is false and removing when it is true, so no duplicates arise while the two
				// agree; remove drops the first equal string.
				Boolean b = SharedPreferencesUtil.get("object5", IntA, false,
						Boolean.class);

				Log.i("fksdhfioei", b + "");
				if (b) {

					listTongfang.remove(IntA);
					localDates.setListTongfang(listTongfang);
				} else {
					listTongfang.add(IntA);
					localDates.setListTongfang(listTongfang);
				}

				SharedPreferencesUtil.put("object5", IntA, !b);

				if (b) {
					tongfang_image
							.setImageResource(R.drawable.xuankuang_calendar);
				} else {
					tongfang_image.setImageResource(R.drawable.xuangou_calendar);
				}

				monthDateView.setListTongfang(listTongfang);
				monthDateView.invalidate();

			}

		});

		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow taps update the sel fields but not lMonth, lDay or the checkboxes; the
				// start handler calls initDateABC to recompute them before it marks anything.
				monthDateView.onLeftClick();
				selYear = monthDateView.getmSelYear();
				selMonth = monthDateView.getmSelMonth();
				selDay = monthDateView.getmSelDay();
				if (getTwoDay(selYear + "-" + (selMonth + 1) + "-" + selDay,
						currYear + "-" + (currMonth + 1) + "-" + currDay) > 0) {
					calendar_jilu_linearlayout.setVisibility(View.GONE);
				} else {
					calendar_jilu_linearlayout.setVisibility(View.VISIBLE);
				}
			}
		});
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				monthDateView.onRightClick();
				selYear = monthDateView.getmSelYear();
				selMonth = monthDateView.getmSelMonth();
				selDay = monthDateView.getmSelDay();
				if (getTwoDay(selYear + "-" + (selMonth + 1) + "-" + selDay,
						currYear + "-" + (currMonth + 1) + "-" + currDay) > 0) {
					calendar_jilu_linearlayout.setVisibility(View.GONE);
				} else {
					calendar_jilu_linearlayout.setVisibility(View.VISIBLE);
				}
			}
		});
		tv_today.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Jumps the view to today, then refreshes the selection and the panel in the same
				// way as the arrows.
				monthDateView.setTodayToView();
				selYear = monthDateView.getmSelYear();
				selMonth = monthDateView.getmSelMonth();
				selDay = monthDateView.getmSelDay();
				if (getTwoDay(selYear + "-" + (selMonth + 1) + "-" + selDay,
						currYear + "-" + (currMonth + 1) + "-" + currDay) > 0) {
					calendar_jilu_linearlayout.setVisibility(View.GONE);
				} else {
					calendar_jilu_linearlayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 初始化月经记录表
	 */
	public void initYueJingList(int yueJingT) {

		// Flattens every period's day list into yuejingList in HashMap order, so the result is
		// unordered. Clearing the list first makes removed periods disappear; the same list object
		// is refilled rather than replaced.
		Set set = dateMap.keySet();
		// 清除旧数据
		yuejingList.clear();
		for (Iterator iter = set.iterator(); iter.hasNext();) {
			Object key = iter.next();
			yuejingList.addAll(dateMap.get(key));
			localDates.setYuejingList(yuejingList);
		}

		Log.i("jdhaksfhvaks", yuejingList + "");
		monthDateView.setDaysHasThingList(yuejingList);
		monthDateView.invalidate();
	}

	/**
	 * 初始化月排卵日
	 */
	public void initPailuan(int yuejingZhouqi) {
		Log.i("fdaskjhdfiueru", dateMap.size() + "");
		Log.i("ggggrrrrreeee", yuejingZhouqi + "");

		// Needs a non-empty dateMap, because the last sorted key is read below. Both output lists
		// are cleared and rebuilt from scratch.
		Set set = dateMap.keySet();
		ArrayList<String> pailuanStringList = new ArrayList<String>();
		listPailuan.clear();
		listYiyun.clear();
		dateStartList = new ArrayList<String>(set);

		Collections.sort(dateStartList);
		String dateStartSoonString = null;
		for (int i = 0; i < dateStartList.size(); i++) {
			String va = dateStartList.get(i);
			// Each start key becomes a dashed date with the real month, and its ovulation day is
			// 14 days earlier. After the loop, dateStartSoonString holds the latest start.
			dateStartSoonString = va.substring(0, 4)
					+ "-"
					+ (Integer.parseInt(va.substring(4, 6)) + 1)
					+ "-"
					+ va.substring(6, 8);

			listPailuan.add(dayToDays(dateStartSoonString, -14));
			pailuanStringList.add(dayToDaysFormat(dateStartSoonString, -14));
			localDates.setListPailuan(listPailuan);
		}

		// Both months are zero-based, and each year counts as 12 months. The further the last
		// start lies behind the current month, the fewer cycles are predicted: a difference of 0
		// gives 5 and a difference of 2 gives 3.
		int reduce = (monthDateView.getmCurrYear()
				- Integer.parseInt(dateStartList.get(dateStartList.size() - 1)
						.substring(0, 4))) * 12
				+ monthDateView.getmCurrMonth()
				- Integer.parseInt(dateStartList.get(dateStartList.size() - 1)
						.substring(4, 6));
		Log.i("lkjfhkasdhfuew", reduce + "");

		// Predicts ovulation for future cycles from the latest start. The first falls at the cycle
		// length minus 14 days after it, and each further one a full cycle later. With a cycle of
		// 30 and a latest start of 2024-4-1, the offsets 16, 46 and 76 give 2024-4-17, 2024-5-17
		// and 2024-6-16.
		for (int i = 1; i < (6 - reduce); i++) {
			listPailuan.add(dayToDays(dateStartSoonString, (i - 1)
					* yuejingZhouqi
					+ (yuejingZhouqi - 14)));
			pailuanStringList.add(dayToDaysFormat(dateStartSoonString, (i - 1)
					* yuejingZhouqi + (yuejingZhouqi - 14)));
			localDates.setListPailuan(listPailuan);
		}
		Log.i("fajkhsfiquwef", listPailuan + "");
		monthDateView.setListPailuan(listPailuan);

		// pailuanStringList holds the same zero-based keys as listPailuan, so the month is raised
		// by one before dayToDays parses it. Each ovulation day yields six fertile days, from
		// three days before it to two days after.
		for (String str : pailuanStringList) {
			String[] bilv = str.split("-");
			String tt = bilv[0] + "-" + (Integer.parseInt(bilv[1]) +1) + "-" + bilv[2];
			Log.i("djaklsfjioaw", tt);

			for (int ss = -3; ss <= 2; ss++) {
				listYiyun.add(dayToDays(tt, ss));
				localDates.setListYiyun(listYiyun);
			}

		}
		monthDateView.setListYiyun(listYiyun);
		monthDateView.invalidate();
	}

	/**
	 * 计算两个时间差，返回的是的天数
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static int getTwoDay(String date1, String date2) {
		// Returns date1 minus date2 in whole days, rounded to the nearest day: ("2024-3-10",
		// "2024-3-7") gives 3. -10000 means one of the dates failed to parse.
		int day = -10000;
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = myFormatter.parse(date1);
			Date mydate = myFormatter.parse(date2);
			// Rounding rather than truncating keeps a 23- or 25-hour day across a daylight saving
			// change from counting one day short. The default lenient parser accepts single-digit
			// months and days.
			long untiltime = Math.round((date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000.0));
			day = (int) untiltime;
		} catch (Exception e) {
		}
		return day;
	}

	/**
	 * 获取指定日期的几天后日期
	 * 
	 * @param getDayString
	 *            传入的时间
	 * @param sign
	 *            正负表示向前向后推到几天
	 * @return
	 */
	public static String dayToDaysFormat(String getDayString, int sign) {
		// Gives the same unpadded, zero-based result as dayToDays: "2024-3-1" with sign -14 lands
		// on 16 February and gives "2024-1-16". On a parse failure it returns a fixed error text
		// in place of a date, and callers store that text as they would a date.
		String dayS = "";
		Calendar calendar1 = Calendar.getInstance();

		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		try {
			calendar1.setTime(format1.parse(getDayString));
			calendar1.add(Calendar.DATE, sign);
			int month = calendar1.get(Calendar.MONTH);
			dayS = (calendar1.get(Calendar.YEAR)) + "-" + month + "-"
					+ calendar1.get(calendar1.DAY_OF_MONTH);

		} catch (ParseException e1) {
			e1.printStackTrace();
			dayS = "报错了";
		}
		return dayS;
	}

	/**
	 * 获取指定日期的几天后日期
	 * 
	 * @param getDayString
	 *            传入的时间
	 * @param sign
	 *            正负表示向前向后推到几天
	 * @return
	 */
	public static String dayToDays(String getDayString, int sign) {
		String dayS = "";
		Calendar calendar1 = Calendar.getInstance();

		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		try {
			calendar1.setTime(format1.parse(getDayString));
			calendar1.add(Calendar.DATE, sign);
			int month = calendar1.get(Calendar.MONTH);
			// Unpadded key with the zero-based month: 2024-4-5 gives "2024-3-5". This is the shape
			// of yuejingList, listPailuan and listYiyun.
			dayS = calendar1.get(Calendar.YEAR) + "-" + month + "-"
					+ calendar1.get(calendar1.DAY_OF_MONTH);

		} catch (ParseException e1) {
			e1.printStackTrace();
			dayS = "报错了";
		}
		return dayS;
	}

	/**
	 * 获取指定日期的几天后日期
	 * 
	 * @param getDayString
	 *            传入的时间
	 * @param sign
	 *            正负表示向前向后推到几天
	 * @return
	 */
	public static String dayToDaysABC(String getDayString, int sign) {
		// Produces the padded zero-based key used for dateMap keys and the start and end flags.
		// "2024-4-8" with sign 0 gives "20240308", and "2024-12-31" with sign 1 rolls over to
		// "20250001".
		String dayS = "";
		Calendar calendar1 = Calendar.getInstance();

		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		try {
			calendar1.setTime(format1.parse(getDayString));
			calendar1.add(Calendar.DATE, sign);
			int month = calendar1.get(Calendar.MONTH);
			String mo = month + "";
			String da = calendar1.get(Calendar.DAY_OF_MONTH) + "";

			if (calendar1.get(Calendar.DAY_OF_MONTH) < 10) {
				da = "0" + calendar1.get(Calendar.DAY_OF_MONTH);
			}
			if (month < 10) {
				mo = "0" + month;
			}
			dayS = calendar1.get(Calendar.YEAR) + "" + mo
					+ da;

		} catch (ParseException e1) {
			e1.printStackTrace();
			dayS = "报错了";
		}
		return dayS;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Changes to dateMap and the lists reach storage only here, while the per-day flags were
		// already written at each tap.
		SharedPreferencesUtil.put("object2", "CALENDAR_LOCALDATES",
				localDates);
	}

	private String lMonth;
	private String lDay;

	/**
	 * Builds the padded parts of the yyyyMMdd key from the zero-based month. For 7 May 2024 (month
	 * 4) this gives "04" and "07", so selYear + lMonth + lDay is "20240407".
	 */
	private void initDateABC() {
		selYear = monthDateView.getmSelYear();
		selMonth = monthDateView.getmSelMonth();
		selDay = monthDateView.getmSelDay();
		lMonth = selMonth + "";
		lDay = selDay + "";
		if (selMonth < 10) {
			lMonth = "0" + selMonth;
		}
		if (selDay < 10) {
			lDay = "0" + selDay;
		}
	}

	public void yuejingOk() {
		// Reports the selected day to the server as a start ("1") before the local records change.
		requestCalenderSave("1");
		// 将月经期的每一天上色
		yjList.clear();
		zhouqi = SharedPreferencesUtil.get("object2",
				"CALENDER_MENSES_LEN", zhouqi, Integer.class);
		Log.i("jjjkkkkllllloik", zhouqi + "");
		// One entry per period day starting at the selected day. With a length of 4 and 2024-4-5
		// selected, the list runs "2024-3-5" to "2024-3-8" and the end flag goes on "20240308".
		for (int i = 0; i < zhouqi; i++) {
			yjList.add(dayToDays(selYear + "-" + (selMonth + 1) + "-" + selDay,
					i));
			Log.i("jfhfhfjfhfjf", yjList + "");
		}
		dateMap = localDates.getDateMap();
		if (dateMap == null) {
			dateMap = new HashMap<String, ArrayList<String>>();
		}

		Log.i("falkdsjfdaklkcmsda", "datemap" + dateMap + ">>>>>key" + selYear
				+ lMonth + lDay + ">>>>>>>" + "value" + yjList);

		// The new start is keyed by the padded key from initDateABC, which must have run first.
		// Its end day is the start plus zhouqi - 1 in the same padded form, and it gets its end
		// flag straight away.
		dateMap.put(selYear + lMonth + lDay, yjList);
		dateEndMap.put(selYear + lMonth + lDay,
				dayToDaysABC(selYear + "-" + (selMonth + 1) + "-" + selDay,
						zhouqi - 1));
		// 最后一天结束日

		SharedPreferencesUtil.put("object4",
				dayToDaysABC(selYear + "-" + (selMonth + 1) + "-" + selDay,
						zhouqi - 1), true);
		Log.i("fkdsahfiaoijfcds", ">>>>>>>"
				+ dayToDaysABC(
						selYear + "-" + (selMonth + 1) + "-" + selDay, zhouqi
								- 1));

		// 更改字典保持最新
		localDates.setDateMap(dateMap);

		localDates.setDateEndMap(dateEndMap);

		yueJingTT = SharedPreferencesUtil.get("object2",
				"CALENDER_CYCLE_LEN", yueJingTT, Integer.class);
		// Both derived sets are rebuilt because a start changed, and a new start moves the
		// ovulation and fertile days as well as the period days.
		initYueJingList(yueJingTT);

		initPailuan(yueJingTT);

		SharedPreferencesUtil.put("object3", selYear + lMonth + lDay, true);

		yuejing_start_image.setImageResource(R.drawable.xuangou_calendar);
	}

	/**
	 * 请求网络，保存新一轮的经期数据
	 */
	public void requestCalenderSave(String menses) {

		int year = monthDateView.getmSelYear();
		int month = monthDateView.getmSelMonth();
		int day = monthDateView.getmSelDay();
		String strMonth;
		String strDay;
		// The date sent to the server uses the real month, zero-padded (e.g. "2024-04-05"), unlike
		// the local keys. The selection is read from the view rather than from the sel fields.
		if (month + 1 < 10) {
			strMonth = "0" + (month + 1);
		} else {
			strMonth = (month + 1) + "";
		}
		if (day < 10) {
			strDay = "0" + day;
		} else {
			strDay = day + "";
		}

		String sameroom;
		// This is the same dashed zero-based key as the tongfang flag.
		boolean sameroomBoolan = SharedPreferencesUtil.get("object5",
				year + "-" + month + "-" + day, false, Boolean.class);
		if (sameroomBoolan) {
			sameroom = "1";
		} else {
			sameroom = "0";
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("cdate", year + "-" + strMonth + "-" + strDay);
		map.put("menses", menses);
		map.put("sameroom", sameroom);

		Log.i("fdsgfdfdhgfh", year + "-" + strMonth + "-" + strDay + ">>>>>>"
				+ menses + ">>>>>>" + sameroom);
		CalenderApi.getInstance().CalenderSave(map,
				new NetRequestUtil.ResultListener() {

					@Override
					public void onSuccess(String response) {
						Gson gson = new Gson();
						CalenderSaveBean data = gson.fromJson(response,
								CalenderSaveBean.class);

						Log.i("fdsfwgdfgsw", response + ">>>>>>" + data);
						if (data != null) {
							Log.i("ggggggggfd", data.getMenses_len() + ">>>>"
									+ data.getCycle_len() + ">>>>>"
									+ data.getFront());
							// A zero in the reply counts as absent and leaves the stored value
							// alone. Non-zero values replace the lengths that zhouqi and yueJingTT
							// are re-read from before the next marking.
							if (data.getMenses_len() != 0) {
								SharedPreferencesUtil.put("object2",
										"CALENDER_MENSES_LEN",
										data.getMenses_len());
							}
							if (data.getCycle_len() != 0) {
								SharedPreferencesUtil.put("object2",
										"CALENDER_CYCLE_LEN",
										data.getCycle_len());
							}
							if (data.getFront() != 0) {
								SharedPreferencesUtil.put("object2",
										"CALENDER_FRONT",
										data.getFront());
							}

						}
					}

					// A failed request leaves the stored lengths and the local marks as they are.
					@Override
					public void onFail(String error) {
					}
				});
	}

}
