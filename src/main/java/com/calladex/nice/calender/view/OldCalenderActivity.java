/*
 * Lets the user mark period start days, period end days and intercourse days on a month calendar,
 * then works out ovulation and fertile days and hands every list to MonthDateView for painting.
 * Period data lives in two maps keyed by each start day: dateMap holds every day of that period
 * and dateEndMap holds its last day. initYueJingList flattens dateMap for the view, and
 * initPailuan projects ovulation days from the sorted starts and the stored cycle length. Per-day
 * checkbox state is kept apart in the preference stores "object3" (start), "object4" (end) and
 * "object5" (intercourse), while the LocalDates snapshot is loaded in initView and written back in
 * onStop. Three date string forms circulate, all built from the view's zero-based month: 8-digit
 * padded keys, unpadded dashed list entries, and dashed strings with the month raised by one so
 * the static helpers can parse them.
 */
package com.calladex.nice.calender.view;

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
import java.util.Map;
import java.util.Set;

public class OldCalenderActivity extends BaseFragmentActivity {
    private MonthDateView monthDateView;
    private TextView tv_date, tv_week, tv_today;
    private ImageView yuejing_end_image, yuejing_start_image, tongfang_image, iv_left, iv_right;
    private RelativeLayout calendar_start_yuejing, calendar_end_yuejing, calendar_tongfang;
    private LinearLayout calendar_jilu_linearlayout;
    // 用于保存设置了多天标记数据   日期  多天目标的list
    private Map<String, ArrayList<String>> dateMap;
    /**
     * Maps the same start key to the period's last day, in the padded 8-digit form that
     * dayToDaysABC produces.
     */
    private Map<String, String> dateEndMap;
    /**
     * The union of all dateMap values, rebuilt by initYueJingList; initImages and the view match
     * it against unpadded selected dates.
     */
    private ArrayList<String> yuejingList;
    private ArrayList<String> listYiyun;
    private ArrayList<String> listPailuan;
    private ArrayList<String> listTongfang;
    private ArrayList<String> listt;
    /**
     * Scratch list of dateMap keys; each handler reassigns and sorts it before use, so nothing in
     * it lasts between calls.
     */
    private ArrayList<String> dateStartList;
    /**
     * Scratch list of dateEndMap values, cleared and refilled on each start click.
     */
    private ArrayList<String> dateEndList;
    /**
     * Period length in days, read when the activity is constructed with 4 as the default. It is
     * the number of days written for a new period and is read again after each start is saved.
     */
    private int zhouqi = SharedPreferencesUtil.get("object2", "CALENDER_MENSES_LEN", 4, Integer.class);
    /**
     * Cycle length in days, default 30; initPailuan uses it as the spacing between projected
     * ovulation days.
     */
    private int yueJingTT = SharedPreferencesUtil.get("object2", "CALENDER_CYCLE_LEN", 30, Integer.class);
    private boolean isEndTag = true;
    private LocalDates localDates;
    /**
     * Today's date as the view reported it when initView ran. It is compared with the selection to
     * hide the record panel on future days and is not refreshed by any handler below.
     */
    private int currYear, currMonth, currDay;
    private String lMonth, lDay;
    /**
     * Selected date cached by initDateABC or by the navigation handlers; the touch listener and
     * the date callback read these instead of asking the view again.
     */
    private int selMonth, selDay, selYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date);
        dateEndList = new ArrayList<>();
        listt = new ArrayList<>();
        // initView must run before the two listener setups, because both use the views and the
        // maps it creates.
        initView();
        initListener();
        setOnlistener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        // 上个月
        iv_left = (ImageView) findViewById(R.id.iv_left);
        // 下个月
        iv_right = (ImageView) findViewById(R.id.iv_right);
        // 月经结束勾选框
        yuejing_end_image = (ImageView) findViewById(R.id.yuejing_end_image);
        // 月经开始勾选框
        yuejing_start_image = (ImageView) findViewById(R.id.yuejing_start_image);
        // 同房
        tongfang_image = (ImageView) findViewById(R.id.tongfang_image);

        monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
        // 年月日
        tv_date = (TextView) findViewById(R.id.date_text);
        // 星期
        tv_week = (TextView) findViewById(R.id.week_text);
        // 回到今日
        tv_today = (TextView) findViewById(R.id.tv_today);

        calendar_start_yuejing = (RelativeLayout) findViewById(R.id.calendar_start_yuejing);
        calendar_end_yuejing = (RelativeLayout) findViewById(R.id.calendar_end_yuejing);
        calendar_tongfang = (RelativeLayout) findViewById(R.id.calendar_tongfang);
        calendar_jilu_linearlayout = (LinearLayout) findViewById(R.id.calendar_jilu_linearlayout);
        monthDateView.setTextView(tv_date, tv_week);

        currYear = monthDateView.getmCurrYear();
        currMonth = monthDateView.getmCurrMonth();
        currDay = monthDateView.getmCurrDay();

        // 读取本地保存的日历数据
        localDates = SharedPreferencesUtil.get("object2", "CALENDAR_LOCALDATES", null, LocalDates.class);
        // When nothing is stored every field stays null, and the blocks below substitute empty
        // collections so the handlers never meet a null list or map.
        if (localDates != null) {
            dateMap = localDates.getDateMap();
            dateEndMap = localDates.getDateEndMap();
            // 月经日期列表
            yuejingList = localDates.getYuejingList();
            // 排卵日列表
            listPailuan = localDates.getListPailuan();
            // 易孕期列表
            listYiyun = localDates.getListYiyun();
            // 同房日期列表
            listTongfang = localDates.getListTongfang();
        } else {
            localDates = new LocalDates();
        }
        //             设置多天标记数据同房显示图标
        if (listTongfang != null) {
            // Only lists that were actually stored are pushed to the view now. A missing list
            // becomes an empty one, which reaches the view later through initYueJingList,
            // initPailuan or the intercourse toggle.
            monthDateView.setListTongfang(listTongfang);
        } else {
            listTongfang = new ArrayList<>();
        }
        //             设置多天标记数据月经显示图标
        if (yuejingList != null) {
            monthDateView.setDaysHasThingList(yuejingList);
        } else {
            yuejingList = new ArrayList<>();
        }
        //             设置多天标记数据排卵显示图标
        if (listPailuan != null) {
            monthDateView.setListPailuan(listPailuan);
        } else {
            listPailuan = new ArrayList<>();
        }
        //            设置多天标记数据易孕显示图标
        if (listYiyun != null) {
            monthDateView.setListYiyun(listYiyun);
        } else {
            listYiyun = new ArrayList<>();
        }
        // Repaints once after all stored marks are set.
        monthDateView.invalidate();
        if (dateMap == null) {
            dateMap = new HashMap<>();
        }
        if (dateEndMap == null) {
            dateEndMap = new HashMap<>();
        }

    }

    private void initListener() {

        // Detects horizontal swipes by comparing the x positions of the down and up events; the y
        // values are recorded but never compared.
        monthDateView.setOnTouchListener(new View.OnTouchListener() {
            public int downX;
            public int downY;
            public int upX;
            public int upY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = (int) event.getX();
                        upY = (int) event.getY();
                        Log.i("dsafasdfa", upX - downX + "");
                        // A leftward drag of more than 70 pixels (e.g. down at 400, up at 300,
                        // delta -100) moves to the next month, and a rightward drag of more than
                        // 70 moves to the previous one. Smaller moves change no month here.
                        if (upX - downX < -70) {
                            monthDateView.onRightClick();
                            initDateABC();
                            // initDateABC has just re-read the selection, so the icons reflect the
                            // day selected after the page turn.
                            initImages(selYear + lMonth + lDay, selYear + "-" + selMonth + "-" + selDay);
                        }
                        if (upX - downX > 70) {
                            monthDateView.onLeftClick();
                            initDateABC();
                            initImages(selYear + lMonth + lDay, selYear + "-" + selMonth + "-" + selDay);
                        }
                        // Runs on every up event, swipe or tap, using the cached selection.
                        // getTwoDay returns selected minus today, so a positive value means a
                        // future day and the record panel is hidden. The +1 turns the zero-based
                        // index into a parseable month, e.g. index 2 day 5 becomes "2017-3-5".
                        int times = getTwoDay(selYear + "-" + (selMonth + 1) + "-" + selDay, currYear + "-" + (currMonth + 1) + "-" + currDay);
                        if (times > 0) {
                            calendar_jilu_linearlayout.setVisibility(View.GONE);
                        } else {
                            calendar_jilu_linearlayout.setVisibility(View.VISIBLE);
                        }

                        break;
                }
                // Returning false leaves the event unconsumed, so the view can still handle the
                // tap that selects a day.
                return false;
            }
        });
        // The view calls this after a day is tapped. It refreshes the cached selection first,
        // because the panel check and initImages both read those fields.
        monthDateView.setDateClick(new MonthDateView.DateClick() {
            // 回调的是具体日期  例如20日
            @Override
            public void onClickOnDate() {
                initDateABC();
                if (monthDateView.getmCurrMonth() == monthDateView.getmSelMonth() && monthDateView.getmCurrYear() == monthDateView.getmSelYear()) {
                    int day = monthDateView.getmCurrDay();
                    int selDay = monthDateView.getmSelDay();
                }
                int times = getTwoDay(selYear + "-" + (selMonth + 1) + "-" + selDay, currYear + "-" + (currMonth + 1) + "-" + currDay);
                if (times > 0) {
                    calendar_jilu_linearlayout.setVisibility(View.GONE);
                } else {
                    calendar_jilu_linearlayout.setVisibility(View.VISIBLE);
                }

                // Passes the padded key (e.g. "20170205") and the dashed zero-based key (e.g.
                // "2017-2-5"), the two forms the three stores are keyed by.
                initImages(selYear + lMonth + lDay, selYear + "-" + selMonth + "-" + selDay);
            }
        });

    }

    /**
     * date1 must be the padded start key used by "object3" and "object4". date2 must be the
     * dashed year-month-day key used by "object5".
     */
    private void initImages(String date1, String date2) {
        // Every flag defaults to false, so a day never marked shows an empty box.
        Boolean startFlag = SharedPreferencesUtil.get("object3", date1, false, Boolean.class);
        Boolean endFlag = SharedPreferencesUtil.get("object4", date1, false, Boolean.class);
        Boolean tongFangFlag = SharedPreferencesUtil.get("object5", date2, false, Boolean.class);
        Log.i("dsafacsfvdssaf", endFlag + "");
        Log.i("kjhfudshfiuwefdskdf", tongFangFlag + "");
        if (endFlag) {
            yuejing_end_image.setImageResource(R.drawable.xuangou_calendar);
        } else {
            yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
        }
        if (tongFangFlag) {
            tongfang_image.setImageResource(R.drawable.xuangou_calendar);
        } else {
            tongfang_image.setImageResource(R.drawable.xuankuang_calendar);
        }
        // The scan only runs when the day is not a start. yuejingList entries are unpadded
        // zero-based strings, the same form built below, and the first match shows one toast and
        // stops the scan.
        if (startFlag) {
            yuejing_start_image.setImageResource(R.drawable.xuangou_calendar);
        } else {
            yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
            for (String data : yuejingList) {
                Log.i("dakjhfsdgvs", data);
                if (data.equals(selYear + "-" + selMonth + "-" + selDay)) {
                    ToastUtil.showToast("月经期内不显示月经开始按钮");
                    return;
                }

            }

        }
    }

    private void setOnlistener() {
        // Runs on the first layout pass only, since the listener removes itself. It sets the
        // calendar height to six sevenths of the screen width, e.g. 1080 gives 925 by integer
        // division, which is six rows each one seventh of the width tall. The cast requires the
        // view's parent to be a LinearLayout.
        monthDateView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 移除布局树的监听
                monthDateView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Log.i("fjdkalsjfioea", monthDateView.getHeight() + "");
                // 获取屏幕宽
                int width = getWindowManager().getDefaultDisplay().getWidth();
                // 获取控件的布局参数
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) monthDateView.getLayoutParams();
                layoutParams.height = width * 6/7;
                monthDateView.setLayoutParams(layoutParams);
            }
        });
        //  月经开始设置点击事件
        calendar_start_yuejing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the selection fresh from the view into locals that shadow the cached
                // fields.
                int selYear = monthDateView.getmSelYear();
                int selMouth = monthDateView.getmSelMonth();
                int selDay = monthDateView.getmSelDay();
                // A day of 0 means nothing is selected, so the click is ignored.
                if (selDay == 0) {
                    return;
                }
                String monthStr = selMouth + "";
                String dayStr = selDay + "";
                // Pads the zero-based month and day to two digits, e.g. index 2 day 5 gives
                // "20170205", the key form used by object3, object4 and dateMap.
                if (selMouth < 10) {
                    monthStr = "0" + selMouth;
                }
                if (selDay < 10) {
                    dayStr = "0" + selDay;
                }

                Boolean startFlag = SharedPreferencesUtil.get("object3", selYear + "" + monthStr + dayStr, false, Boolean.class);
                // 开始了的   取消   删除最后一个元素  开始日期  将结束日期  变成false因为开始了
                if (startFlag) {
                    // The size check runs before removal, so at least one period always remains.
                    // initPailuan depends on that because it reads the last start key.
                    if (dateMap != null && dateMap.size() > 1) {
                        dateMap.remove(selYear + "" + monthStr + dayStr);
                        Log.i("fksdajflcasdfsd", dateEndMap.get(selYear + "" + monthStr + dayStr));
                        // Clears the flag stored under this period's end key before the end entry
                        // is dropped, because after the removal that key can no longer be found.
                        SharedPreferencesUtil.put("object4", dateEndMap.get(selYear + "" + monthStr + dayStr), false);
                        yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                        dateEndMap.remove(selYear + "" + monthStr + dayStr);
                        localDates.setDateMap(dateMap);
                        localDates.setDateEndMap(dateEndMap);
                        SharedPreferencesUtil.put("object3", selYear + "" + monthStr + dayStr, false);
                        yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
                        // 再次显示多天标记
                        initYueJingList();
                        // Reads the cycle length again, since a server reply in
                        // requestCalenderSave may have stored a new one, before recomputing
                        // ovulation days.
                        yueJingTT = SharedPreferencesUtil.get("object2", "CALENDER_CYCLE_LEN", yueJingTT, Integer.class);
                        initPailuan(yueJingTT);
                        Log.i("fakjhsfdie", "startFlag>>" + startFlag + "dateMap" + dateMap);

                        return;
                    } else {
                        ToastUtil.showToast("最后一个月经开始了，不可以取消！！！！！");
                        return;
                    }

                } else {
                    // Adding a start: it is first refused if it falls within 12 days after the
                    // latest earlier period end.
                    int yuejingT = 0;
                    ArrayList<String> dayStart = new ArrayList<>();
                    //    循环判断会的日期是否大于之前的   如果大于当前的取之前的最新的
                    if (dateEndMap != null) {
                        Log.i("hfkdsauefhwae", dateEndMap.toString());
                        Set<String> keySet = dateEndMap.keySet();
                        dateEndList.clear();
                        // 将map里的值放入新的集合里一次可以后续排序
                        for (String ke : keySet) {
                            dateEndList.add(dateEndMap.get(ke));
                        }
                        // 升序 从小到大
                        Collections.sort(dateEndList);
                        Log.i("hdkajdhciuqe", "" + dateEndList);
                        String dateStartSoon = null;
                        // Padded 8-digit values sort chronologically as strings, so after this
                        // loop dateStartSoon holds the last end that lies before the selected day.
                        for (int i = 0; i < dateEndList.size(); i++) {
                            int start = getTwoDay(selYear + "-" + (selMouth + 1) + "-" + selDay, dateEndList.get(i).substring(0, 4) + "-" + (Integer.parseInt(dateEndList.get(i).substring(4, 6)) + 1) + "-" + dateEndList.get(i).substring(6, 8));
                            if (start > 0) {
                                dateStartSoon = dateEndList.get(i);
                            }
                        }

                        // 循环判断会的日期是否大于之前的   如果大于当前的取之前的最新的   然后再之前的第一次的开始，到en这次的开始   至少间隔12天
                        if (dateStartSoon != null) {
                            yuejingT = getTwoDay(selYear + "-" + (selMouth + 1) + "-" + selDay, dateStartSoon.substring(0, 4) + "-" + (Integer.parseInt(dateStartSoon.substring(4, 6)) + 1) + "-" + dateStartSoon.substring(6, 8)) + 1;
                            Log.i("dhjskdfhaihjkuw", "dateStartSoon" + dateStartSoon + "yuejingT" + yuejingT);
                            // Example: end "20170205" (March 5) and a selected March 15 give 10,
                            // plus 1 = 11, which is refused. A selection before every end leaves
                            // dateStartSoon null and skips the check.
                            if (yuejingT > 0 && yuejingT <= 12) {
                                ToastUtil.showToast("月经开始距离上次月经结束不可以小于12天！");
                                return;
                            }
                        }
                    }
                    // Next it finds the latest start before the selection (datePre) and the first
                    // start after it (dateSoon); gudgeFlag keeps only the first later one. A start
                    // on the same day counts as neither.
                    Boolean gudgeFlag = true;
                    String datePre = null;
                    String dateSoon = null;
                    //                     遍历集合为了判断下次月经开始日期  距离本次月经结束日期 不能小于12天
                    if (dateMap != null) {
                        Log.i("hfkdsauefhwae", dateMap.toString());
                        Set<String> keySet = dateMap.keySet();
                        dateStartList = new ArrayList<>(keySet);
                        //         升序 从小到大
                        Collections.sort(dateStartList);
                        Log.i("hdkajdhciuqe", "" + dateStartList);
                        for (int i = 0; i < dateStartList.size(); i++) {
                            int dateStartT = getTwoDay(selYear + "-" + (selMouth + 1) + "-" + selDay, dateStartList.get(i).substring(0, 4) + "-" + (Integer.parseInt(dateStartList.get(i).substring(4, 6)) + 1) + "-" + dateStartList.get(i).substring(6, 8));
                            Log.i("dhakjshfiuwe", "dateStartT" + dateStartT + ">>>>>" + dateStartList.get(i).substring(0, 4) + "-" + dateStartList.get(i).substring(4, 6) + "-" + dateStartList.get(i).substring(6, 8));
                            //                             保存本次月经开始前一次月经开始
                            if (dateStartT > 0) {
                                datePre = dateStartList.get(i);
                            }
                            //                             保存本次下一次月经开始
                            else if (gudgeFlag && dateStartT < 0) {
                                gudgeFlag = false;
                                dateSoon = dateStartList.get(i);
                            }
                        }
                        if (dateSoon != null) {
                            // Measures from the new period's end to the next start: days from
                            // selection to dateSoon, plus 1, minus the period length. Example: a
                            // next start 20 days later with zhouqi 4 gives 20 + 1 - 4 = 17, which
                            // passes.
                            int dateSNext = getTwoDay(dateSoon.substring(0, 4) + "-" + (Integer.parseInt(dateSoon.substring(4, 6)) + 1) + "-" + dateSoon.substring(6, 8), selYear + "-" + (selMouth + 1) + "-" + selDay) + 1;
                            dateSNext -= (zhouqi);
                            Log.i("dhjsddedekdfhaiuw", "dateSNext" + dateSoon + "yuejingT" + dateSNext);
                            // Values from -11 to 11 are refused. A value of exactly 12, or -12 and
                            // below, matches neither branch, so the overlap step is skipped.
                            if (dateSNext > -12 && dateSNext < 12) {
                                ToastUtil.showToast("本次月经结束日期和下次月经开始日期间隔不能小于12天！");
                                return;
                            } else if (dateSNext > 12) {

                                // If the selection lies on or before the previous period's end
                                // (endT at most 0), that previous period is deleted along with its
                                // start and end flags, so the new start replaces the overlapping
                                // one.
                                String endTime = dateEndMap.get(datePre);
                                if (endTime != null) {
                                    int endT = getTwoDay(selYear + "-" + (selMouth + 1) + "-" + selDay, endTime.substring(0, 4) + "-" + (Integer.parseInt(endTime.substring(4, 6)) + 1) + "-" + endTime.substring(6, 8));
                                    if (endT <= 0) {
                                        SharedPreferencesUtil.put("object4", endTime, false);
                                        dateMap.remove(datePre);
                                        dateEndMap.remove(datePre);
                                        localDates.setDateMap(dateMap);
                                        localDates.setDateEndMap(dateEndMap);
                                        SharedPreferencesUtil.put("object3", datePre, false);
                                        yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
                                    }
                                }
                            }
                        }
                        else {
                            // With no later start only the overlap step runs, the same as the
                            // branch above.
                            String endTime = dateEndMap.get(datePre);
                            if (endTime != null) {
                                int endT = getTwoDay(selYear + "-" + (selMouth + 1) + "-" + selDay, endTime.substring(0, 4) + "-" + (Integer.parseInt(endTime.substring(4, 6)) + 1) + "-" + endTime.substring(6, 8));
                                if (endT <= 0) {
                                    SharedPreferencesUtil.put("object4", endTime, false);
                                    dateMap.remove(datePre);
                                    dateEndMap.remove(datePre);
                                    localDates.setDateMap(dateMap);
                                    localDates.setDateEndMap(dateEndMap);
                                    SharedPreferencesUtil.put("object3", datePre, false);
                                    yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
                                }
                            }
                        }

                    }

                    // Reports the start to the server with menses "1" before the local data
                    // changes; the reply comes back through the callback in requestCalenderSave.
                    requestCalenderSave("1");
                    // Reads the period length again so a value saved from an earlier server reply
                    // takes effect.
                    zhouqi = SharedPreferencesUtil.get("object2", "CALENDER_MENSES_LEN", zhouqi, Integer.class);
                    Log.i("jjjkkkkllllloik", "" + zhouqi);
                    // Builds zhouqi consecutive days, e.g. zhouqi 4 from index 2 day 30
                    // ("2017-3-30") gives "2017-2-30", "2017-2-31", "2017-3-1" and "2017-3-2".
                    for (int i = 0; i < zhouqi; i++) {
                        dayStart.add(dayToDays(selYear + "-" + (selMouth + 1) + "-" + selDay, i));
                        Log.i("jfhfhfjfhfjf", dayStart + "");
                    }

                    dateMap.put(selYear + "" + monthStr + dayStr, dayStart);
                    // The end key is the last of those days in padded form, "20170302" in that
                    // example, and its end flag is set so the end box shows ticked on that day.
                    dateEndMap.put(selYear + "" + monthStr + dayStr, dayToDaysABC(selYear + "-" + (selMouth + 1) + "-" + selDay, zhouqi - 1));
                    SharedPreferencesUtil.put("object4", dayToDaysABC(selYear + "-" + (selMouth + 1) + "-" + selDay, zhouqi - 1), true);
                    localDates.setDateMap(dateMap);
                    localDates.setDateEndMap(dateEndMap);
                    //      再次显示多天标记
                    initYueJingList();
                    yueJingTT = SharedPreferencesUtil.get("object2", "CALENDER_CYCLE_LEN", yueJingTT, Integer.class);
                    initPailuan(yueJingTT);
                    // The start flag is written last, after the lists and predictions are rebuilt.
                    SharedPreferencesUtil.put("object3", selYear + "" + monthStr + dayStr, true);
                    yuejing_start_image.setImageResource(R.drawable.xuangou_calendar);
                }

            }
        });
        // 月经结束
        calendar_end_yuejing.setOnClickListener(new View.OnClickListener() {
            // Reset at the start of each click; it holds the first period start after the
            // selection.
            String dateEnEeNext;

            @Override
            public void onClick(View v) {
                boolean endFlag = false;
                dateEnEeNext = null;

                int selYear = monthDateView.getmSelYear();
                int selMouth = monthDateView.getmSelMonth();
                int selDay = monthDateView.getmSelDay();
                ArrayList<String> daylist = new ArrayList<>();

                // Built from the stored month without adding 1. It is used only for logging.
                String date1 = selYear + "-" + selMouth + "-" + selDay;
                String date1e = selYear + "-" + (selMouth + 1) + "-" + selDay;
                // Padded 8-digit key of the selection, the form object4 is keyed by.
                String date2 = selYear + "" + (selMouth < 10 ? "0" + selMouth : selMouth + "") + (selDay < 10 ? ("0" + selDay) : selDay + "");

                Set<String> keySet = dateMap.keySet();
                dateStartList = new ArrayList<>(keySet);
                //                 升序 从小到大
                Collections.sort(dateStartList);
                String datePre = null;
                // Same scan as in the start handler: datePre becomes the latest start before the
                // selection and dateEnEeNext the first one after it.
                for (int i = 0; i < dateStartList.size(); i++) {

                    int dateStartT = getTwoDay(date1e, dateStartList.get(i).substring(0, 4) + "-" + (Integer.parseInt(dateStartList.get(i).substring(4, 6)) + 1) + "-" + dateStartList.get(i).substring(6, 8));
                    Log.i("dhakjshfiuwe", "dateStartT" + dateStartT + ">>>>>" + dateStartList.get(i).substring(0, 4) + "-" + dateStartList.get(i).substring(4, 6) + "-" + dateStartList.get(i).substring(6, 8));
                    //                     保存本次月经开始前一次月经开始
                    if (dateStartT > 0) {
                        datePre = dateStartList.get(i);
                    }
                    //                             保存本次下一次月经开始
                    else if (!endFlag && dateStartT < 0) {
                        endFlag = true;
                        dateEnEeNext = dateStartList.get(i);
                    }
                }
                if (dateEnEeNext != null) {
                    // Days from the selection to the next start, plus 1. Values from -11 to 12 are
                    // refused, so an end 11 or fewer days before a later start is rejected.
                    int datee2Next = getTwoDay(dateEnEeNext.substring(0, 4) + "-" + (Integer.parseInt(dateEnEeNext.substring(4, 6)) + 1) + "-" + dateEnEeNext.substring(6, 8), date1e) + 1;

                    if (datee2Next > -12 && datee2Next <= 12) {
                        ToastUtil.showToast("本次结束和下次开始间隔不能小于12天！");
                        return;
                    }
                }

                // Nothing happens unless an earlier start exists; a selection on a start day or
                // before all starts does not qualify.
                if (datePre != null) {
                    // timePre only feeds the log line below.
                    String timePre = datePre.substring(0, 4) + "-" + datePre.substring(4, 6) + "-" + datePre.substring(6, 8);
                    String datePretime = datePre.substring(0, 4) + "-" + (Integer.parseInt(datePre.substring(4, 6)) + 1) + "-" + datePre.substring(6, 8);
                    // If the selected day is already marked as an end, the click unmarks it and
                    // the period falls back to the default length zhouqi. Otherwise the length
                    // runs from the start to the selection inclusive, e.g. start March 1 and
                    // selection March 6 give 5 + 1 = 6 days.
                    Boolean endFalg = SharedPreferencesUtil.get("object4", date2, false, Boolean.class);
                    int countT;
                    if (endFalg) {
                        countT = zhouqi;
                    } else {
                        Log.i("fnaldsifeae", "eDate" + date1 + "dateEndSoonString" + timePre);
                        int dateStartT = getTwoDay(date1e, datePretime) + 1;
                        countT = dateStartT;
                    }
                    // Periods longer than 14 days are refused with a toast.
                    if (countT <= 14) {
                        if (!endFalg) {
                            // Only a new end mark is reported to the server, with menses "2".
                            requestCalenderSave("2");
                        }
                        for (int i = 0; i < countT; i++) {
                            daylist.add(dayToDays(datePretime, i));
                        }
                        dateMap.put(datePre, daylist);
                        Log.i("dfsfwefwdvwsefr", daylist + "");
                        Log.i("dfjaklfira", date2);
                        Log.i("dfjaklfira", dateEndMap.get(datePre));
                        // The old end flag is cleared before the new end is written, so only the
                        // current end key stays ticked.
                        SharedPreferencesUtil.put("object4", dateEndMap.get(datePre), false);
                        yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                        dateEndMap.put(datePre, dayToDaysABC(datePretime, countT - 1));
                        Log.i("lcksdhlviahcldisf", dayToDaysABC(datePretime, countT - 1));
                        localDates.setDateMap(dateMap);
                        localDates.setDateEndMap(dateEndMap);
                        initYueJingList();
                        isEndTag = !isEndTag;
                        Log.i("dasfadskhfqwe", date1);
                        // Toggles the selected day's flag. When unmarking, the default end is set
                        // true after this write, so if both keys are the same day it stays marked.
                        SharedPreferencesUtil.put("object4", date2, !endFalg);
                        if (endFalg) {
                            SharedPreferencesUtil.put("object4", dayToDaysABC(datePretime, countT - 1), true);
                            yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                        } else {
                            yuejing_end_image.setImageResource(R.drawable.xuangou_calendar);
                        }
                    } else {
                        ToastUtil.showToast("月经期太长啦！！！你记错啦！！");
                    }
                }
            }
        });
        // 同房点击事件
        calendar_tongfang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 年月日为key值
                String date = monthDateView.getmSelYear() + "-" + monthDateView.getmSelMonth() + "-" + monthDateView.getmSelDay();
                // The key is dashed, unpadded and zero-based, e.g. "2017-2-5", the same form
                // initImages and requestCalenderSave read from object5.
                Boolean tongFangFlag = SharedPreferencesUtil.get("object5", date, false, Boolean.class);
                Log.i("fksdhfioei", "" + tongFangFlag);
                // 索引 再次点击取消
                if (tongFangFlag) {
                    // remove(Object) drops the first equal entry. The object5 flag and list
                    // membership are toggled together, so they stay in step.
                    listTongfang.remove(date);

                    localDates.setListTongfang(listTongfang);
                } else {
                    listTongfang.add(date);
                    localDates.setListTongfang(listTongfang);
                }
                SharedPreferencesUtil.put("object5", date, !tongFangFlag);
                if (tongFangFlag) {
                    tongfang_image.setImageResource(R.drawable.xuankuang_calendar);
                } else {
                    tongfang_image.setImageResource(R.drawable.xuangou_calendar);
                }
                // The view gets the same list and is repainted at once.
                monthDateView.setListTongfang(listTongfang);
                monthDateView.invalidate();

            }
        });
        // 上一个月
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow buttons update only the cached selection and the panel, not the
                // checkbox icons.
                monthDateView.onLeftClick();
                selYear = monthDateView.getmSelYear();
                selMonth = monthDateView.getmSelMonth();
                selDay = monthDateView.getmSelDay();
                int times = getTwoDay(selYear + "-" + (selMonth + 1) + "-" + selDay, currYear + "-" + (currMonth + 1) + "-" + currDay);
                if (times > 0) {
                    calendar_jilu_linearlayout.setVisibility(View.GONE);
                } else {
                    calendar_jilu_linearlayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // 下一个月
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthDateView.onRightClick();
                selYear = monthDateView.getmSelYear();
                selMonth = monthDateView.getmSelMonth();
                selDay = monthDateView.getmSelDay();
                int times = getTwoDay(selYear + "-" + (selMonth + 1) + "-" + selDay, currYear + "-" + (currMonth + 1) + "-" + currDay);
                if (times > 0) {
                    calendar_jilu_linearlayout.setVisibility(View.GONE);
                } else {
                    calendar_jilu_linearlayout.setVisibility(View.VISIBLE);
                }

            }
        });
        // 回到今日
        tv_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the cached selection after the view jumps to today.
                monthDateView.setTodayToView();
                selYear = monthDateView.getmSelYear();
                selMonth = monthDateView.getmSelMonth();
                selDay = monthDateView.getmSelDay();
                int times = getTwoDay(selYear + "-" + (selMonth + 1) + "-" + selDay, currYear + "-" + (currMonth + 1) + "-" + currDay);
                if (times > 0) {
                    calendar_jilu_linearlayout.setVisibility(View.GONE);
                } else {
                    calendar_jilu_linearlayout.setVisibility(View.VISIBLE);
                }


            }
        });


    }

    /**
     * Rebuilds yuejingList in place from every dateMap value. Entries follow the map's iteration
     * order, and a day shared by two periods appears twice. The setter runs once per key, so with
     * an empty map localDates is not touched.
     */
    public void initYueJingList() {
        Set<String> keySet = dateMap.keySet();
        //月经区间
        yuejingList.clear();
        for (String ke : keySet) {
            yuejingList.addAll(dateMap.get(ke));
            localDates.setYuejingList(yuejingList);
        }
        Log.i("jdhaksfhvaks", yuejingList + "");
        monthDateView.setDaysHasThingList(yuejingList);
        monthDateView.invalidate();
    }

    /**
     * Requires at least one start in dateMap because it reads the last sorted key; both callers
     * meet this. For each start it records the day 14 days earlier as an ovulation day, then
     * projects further ovulation days forward from the latest start.
     */
    public void initPailuan(int y) {
        Log.i("fdaskjhdfiueru", dateMap.size() + "");
        Log.i("ggggrrrrreeee", y + "");
        Set<String> keySet = dateMap.keySet();
        ArrayList<String> timePailuan = new ArrayList<String>();
        String time = null;
        listPailuan.clear();
        listYiyun.clear();
        dateStartList = new ArrayList<>(keySet);
        //        升序 从小到大
        Collections.sort(dateStartList);

        for (int i = 0; i < dateStartList.size(); i++) {
            String dateStart = dateStartList.get(i);
            // Raises the padded zero-based month by one so it can be parsed, e.g. "20170205"
            // becomes "2017-3-05". After the loop, time holds the latest start.
            time = dateStart.substring(0, 4) + "-" + (Integer.parseInt(dateStart.substring(4, 6)) + 1) + "-" + dateStart.substring(6, 8);
            //本次月经    本次月经的排卵日
            listPailuan.add(dayToDays(time, -14));
            timePailuan.add(dayToDaysFormat(time, -14));
            localDates.setListPailuan(listPailuan);
        }
        int mouthC = monthDateView.getmCurrMonth();
        ArrayList<String> dateStartList2 = dateStartList;
        // mouthT is the current month index minus the latest start's month index; years play no
        // part.
        int mouthT = mouthC - Integer.parseInt(dateStartList2.get(dateStartList2.size() - 1).substring(4, 6));
        Log.i("lkjfhkasdhfuew", mouthT + "");
        // 按周期推算之后几个月的排卵日
        for (int c = 1; c < -(mouthT) + 6; c++) {
            // The loop runs for c from 1 while c < 6 - mouthT and places ovulation y - 14 days
            // after the latest start, then every y days. Example: y 30 and a latest start in the
            // current month give five days, at +16, +46, +76, +106 and +136.
            listPailuan.add(dayToDays(time, (c - 1) * y + (y - 14)));
            timePailuan.add(dayToDaysFormat(time, (c - 1) * y + (y - 14)));
            localDates.setListPailuan(listPailuan);
        }
        Log.i("fajkhsfiquwef", listPailuan + "");
        monthDateView.setListPailuan(listPailuan);
        // 排卵日前3天到后2天为易孕期
        for (String qew : timePailuan) {
            // timePailuan entries are zero-based, so the month is raised again before offsets -3
            // to 2 add six days per ovulation day to listYiyun.
            String qwrq[] = qew.split("-");
            String toTime = qwrq[0] + "-" + (Integer.parseInt(qwrq[1]) + 1) + "-" + qwrq[2];
            Log.i("djaklsfjioaw", toTime);
            for (int i = -3; i <= 2; i++) {
                listYiyun.add(dayToDays(toTime, i));
                localDates.setListYiyun(listYiyun);
            }
        }
        monthDateView.setListYiyun(listYiyun);

        monthDateView.invalidate();

    }

    /**
     * 两个时间之间的天数
     */
    public static int getTwoDay(String date1, String date2) {
        // Returns date1 minus date2 in days, so a positive value means date1 is later; e.g.
        // ("2017-3-15", "2017-3-5") gives 10. A parse failure returns -10000, which callers handle
        // like a large negative gap.
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        int dd = 0;
        try {
            Date date = myFormatter.parse(date1);
            Date mydate = myFormatter.parse(date2);
            // Signed count of whole days from date2 to date1. The result is rounded to the nearest day.
            long day = Math.round((date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000.0));
            // Rounding absorbs a daylight-saving hour, e.g. a 23-hour span still counts as 1.
            dd = (int) day;
        } catch (Exception e) {
            return -10000;
        }
        return dd;
    }

    /**
     * 获取指定日期偏移若干天后的日期，格式为 年-月-日（月从0开始）
     *
     * @param date
     * @param dayoffset
     * @return
     */
    public static String dayToDaysFormat(String date, int dayoffset) {
        // The input month is one-based, as SimpleDateFormat expects, and the output month is
        // Calendar's zero-based index. Example: "2017-1-10" with offset -14 gives December 27,
        // 2016, written "2016-11-27". A parse error returns the Chinese error string instead of a
        // date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        String newDay = null;
        try {
            cal.setTime(sdf.parse(date));
            cal.add(Calendar.DATE, dayoffset);
            newDay = "" + (cal.get(Calendar.YEAR))
                    + "-" + (cal.get(Calendar.MONTH))
                    + "-" + (cal.get(Calendar.DAY_OF_MONTH))
            ;
        } catch (ParseException e) {
            e.printStackTrace();
            return "报错了";
        }
        return newDay;
    }

    // 获取指定日期偏移若干天后的日期
    public static String dayToDays(String date, int dayoffset) {
        // Calendar.add rolls across month and year ends, e.g. "2017-3-30" plus 2 gives April 1,
        // written "2017-3-1".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        String newDay = null;
        try {
            cal.setTime(sdf.parse(date));
            cal.add(Calendar.DATE, dayoffset);
            // Unpadded and zero-based, e.g. 2017-3-5 becomes "2017-2-5". This is the form of
            // yuejingList and the other lists that monthDateView paints.
            newDay = "" + (cal.get(Calendar.YEAR))
                    + "-" + (cal.get(Calendar.MONTH))
                    + "-" + (cal.get(Calendar.DAY_OF_MONTH));
        } catch (ParseException e) {
            e.printStackTrace();
            return "报错了";
        }
        return newDay;
    }

    /**
     * Applies the same shift as dayToDays but writes the padded 8-digit key form, e.g. "2017-3-5"
     * plus 3 gives March 8 as "20170208", the form dateEndMap and object4 use.
     */
    public static String dayToDaysABC(String date, int dayoffset) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        String newDay = null;
        try {
            cal.setTime(sdf.parse(date));
            cal.add(Calendar.DATE, dayoffset);
            newDay = "" +
                    (cal.get(Calendar.YEAR)) +
                    ((cal.get(Calendar.MONTH)) >= 10 ? "" + cal.get(Calendar.MONTH) : "0" + cal.get(Calendar.MONTH)) +
                    ((cal.get(Calendar.DAY_OF_MONTH)) >= 10 ? "" + cal.get(Calendar.DAY_OF_MONTH) : "0" + cal.get(Calendar.DAY_OF_MONTH));
        } catch (ParseException e) {
            e.printStackTrace();
            return "报错了";
        }
        return newDay;
    }

    @Override
    protected void onStop() {
        // The handlers call the LocalDates setters as they go, so this single write keeps every
        // change made while the screen was visible. The per-day flags in object3, object4 and
        // object5 were already written by the handlers.
        super.onStop();
        // 存储日历里需要保存的数据
        SharedPreferencesUtil.put("object2", "CALENDAR_LOCALDATES", localDates);
    }

    /**
     * Caches the view's selection with a two-digit zero-based month and day, e.g. index 2 day 5
     * gives "02" and "05", so selYear + lMonth + lDay forms the padded key.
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

    /**
     * 同步日历数据
     */
    public void requestCalenderSave(String menses) {
        // Unlike the local keys, cdate uses the one-based padded month, e.g. index 2 day 5 gives
        // "2017-03-05".
        int selYear = monthDateView.getmSelYear();
        int selMouth = monthDateView.getmSelMonth();
        int selDay = monthDateView.getmSelDay();
        String monthStr = "";
        String dayStr = "";
        if (selMouth + 1 < 10) {
            monthStr = "0" + (selMouth + 1);
        } else {
            monthStr = "" + (selMouth + 1);
        }
        if (selDay < 10) {
            dayStr = "0" + selDay;
        } else {
            dayStr = "" + selDay;
        }
        String sameroom = "";
        // Reads the same dashed key that the tongfang toggle writes.
        Boolean tongFangFlag = SharedPreferencesUtil.get("object5", selYear + "-" + selMouth + "-" + selDay, false, Boolean.class);
        if (tongFangFlag) {
            sameroom = "1";
        } else {
            sameroom = "0";
        }
        Map<String, String> map = new HashMap<>();
        map.put("cdate", selYear + "-" + monthStr + "-" + dayStr);
        // menses is "1" from the start handler and "2" from the end handler; sameroom is "1" when
        // that day is marked.
        map.put("menses", menses);
        map.put("sameroom", sameroom);
        Log.i("fdsgfdfdhgfh", selYear + "-" + monthStr + "-" + dayStr + ">>>>>>" + menses + ">>>>>>" + sameroom);
        CalenderApi.getInstance().CalenderSave(map, new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String result) {
                // Only nonzero values in the reply overwrite the stored lengths, so a zero field
                // keeps the previous setting. The start handler reads CALENDER_MENSES_LEN and
                // CALENDER_CYCLE_LEN back from object2.
                CalenderSaveBean calenderSaveBean = new Gson().fromJson(result, CalenderSaveBean.class);
                Log.i("fdsfwgdfgsw", result + ">>>>>>" + calenderSaveBean);
                if (calenderSaveBean != null) {
                    Log.i("ggggggggfd", calenderSaveBean.getMenses_len() + ">>>>" + calenderSaveBean.getCycle_len() + ">>>>>" + calenderSaveBean.getFront());
                    if (calenderSaveBean.getMenses_len() != 0) {
                        SharedPreferencesUtil.put("object2", "CALENDER_MENSES_LEN", calenderSaveBean.getMenses_len());
                    }
                    if (calenderSaveBean.getCycle_len() != 0) {
                        SharedPreferencesUtil.put("object2", "CALENDER_CYCLE_LEN", calenderSaveBean.getCycle_len());
                    }
                    if (calenderSaveBean.getFront() != 0) {
                        SharedPreferencesUtil.put("object2", "CALENDER_FRONT", calenderSaveBean.getFront());
                    }

                }
            }

            @Override
            public void onFail(String result) {

            }
        });
    }

}
