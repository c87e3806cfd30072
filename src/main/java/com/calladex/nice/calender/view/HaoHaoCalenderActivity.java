/*
 * Shows a month calendar of recorded and predicted period days, fertile windows, ovulation days
 * and Tongfang records, and lets the user toggle a period start, a period end or a Tongfang mark
 * on the selected day. Records are read from the local greenDAO tables by initDate, turned into
 * lists of yyyy-MM-dd strings and handed to HaoHaoMonthDateView for drawing. A toggle first sends
 * a "datas" string to the server through requestCalenderSave, and only its success callback
 * changes the local tables and rebuilds the lists. The click handlers store the records they
 * picked in fields that the callback reads later. The selected date is copied out of the view by
 * initDateABC after every navigation or tap, and browsing stops six months either side of today.
 */
package com.calladex.nice.calender.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.calladex.nice.greendao.DBHelper;
import com.calladex.nice.greendao.Menses;
import com.calladex.nice.greendao.MensesHelper;
import com.calladex.nice.greendao.Temperature;
import com.calladex.nice.greendao.TiWenHelper;
import com.calladex.nice.greendao.Tongfang;
import com.calladex.nice.greendao.TongfangDao;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.DateUtils;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.StatusBarUtil;
import com.calladex.nice.utils.TTSCalculateActivity;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.dialog.CalendarAskDialog;
import com.calladex.nice.view.dialog.PromptDialog;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日历页面
 */
public class HaoHaoCalenderActivity extends BaseFragmentActivity {
    private PromptDialog.Builder builder;
    private ImageView iv_right;
    private ImageView iv_left;
    private HaoHaoMonthDateView monthDateView;
    private TextView tv_date;
    private TextView tv_week;
    private TextView tv_today;
    private ImageView calendar_back;
    private ImageView calendar_yiwen;
    private ImageView yuejing_start_image;
    private ImageView yuejing_end_image;
    private ImageView tongfang_image;
    private TextView calendar_start_tv;
    private TextView calendar_end_tv;
    private TextView calendar_tongfang_tv;
    private RelativeLayout calendar_start_yuejing;
    private RelativeLayout calendar_end_yuejing;
    private RelativeLayout calendar_tongfang;                                   //通房
    private LinearLayout calendar_jilu_linearlayout;                            //点击记录底部
    /**
     * Number of days in one period, stored under CALENDER_MENSES_LEN with a default of 4. A
     * successful save can store a new value, so initDate and the start and end handlers read it
     * again before each use.
     */
    private int zhouqi = SharedPreferencesUtil.get("object2","CALENDER_MENSES_LEN",4, Integer.class);
    /**
     * Cycle length in days, stored under CALENDER_CYCLE_LEN with a default of 30; it is the step
     * between predicted period starts.
     */
    private int yueJingTT = SharedPreferencesUtil.get("object2", "CALENDER_CYCLE_LEN",30, Integer.class);
    private int selYear; // 选择的年
    private int selDay;// 选择的日
    private int selMonth;// 选择的月
    private int currYear; // 当前的年
    private int currDay;// 当前的日
    private int currMonth;// 当前的月
    /**
     * Zero-padded day and month of the selection, set by initDateABC; lMonth is also joined with
     * selYear and compared with the six-month limits.
     */
    private String lDay;
    private String lMonth;
    private String selDateFormate;                                  //选择的日期yyyy-MM-dd
    private String currDateFormate;                                 //现在年月日yyyy-MM-dd
    private List<Menses> mensesStartList;
    private List<Menses> mensesEndList;
    private List<Menses> mensesAllList;
    /**
     * These four records, together with selTongFang and deletTongFangDate, are set by the click
     * handlers and read back by the success callback in requestCalenderSave, so they must still
     * hold the same records when the response arrives; a later click reassigns them.
     */
    private Menses lastMenses;                                          //上一次月经
    private Menses nextMenses;                                          //下次月经
    private Menses selMenses;                                           //选择的记录月经
    private Menses selEndMenses;                                        //结束月经
    private Tongfang selTongFang;                                       //选择的通房
    private Tongfang deletTongFangDate;                                 //要删除的通房
    /**
     * Every day that lies inside a recorded start–end pair, both ends included, built by
     * getMensesList.
     */
    private List<String> mensesList;                                    //月经集合
    private List<String> mensesStartStringList;                         //月经开始集合
    private List<String> mensesEndStringList;                           //月经结束集合
    private List<Tongfang> tongFangList;                                //通房集合
    private List<String> tongFangStringList;
    private List<String> ycMensesList;
    private List<String> ycYYQList;                                     //预测的易孕期
    private List<String> ycPaiLuanList;                                 //预测的排卵集合
    /**
     * Recorded starts followed by predicted starts: getYCMensesList fills it with predicted starts
     * and initDate then inserts the recorded starts at index 0.
     */
    private List<String> mensesAllStartStringList;                      //预测的所有月经开始集合
    private List<String> ttsPaiLuanList;                                //计算的得到的排卵日期
    private List<String> ttsYiYunList;
    private boolean isEndTag = true;
    private Boolean isTongfang;                                         //判断是否选择通房
    private Boolean isYJStart;                                          //判断是否选择月经开始
    private Boolean isYJEnd;                                            //判断是否选择月经结束
    private ProgressDialog proDialog;
    private String user_last_period;                                    //上次月经开始日期 yyyy-MM-dd
    /**
     * Month limits for browsing, as yyyy-MM strings from monthToMonths, compared with selYear +
     * "-" + lMonth.
     */
    private String dateSixMonthAfter;
    private String dateSixMonthbefore;
    private RelativeLayout mTipsInfo;
    private TextView mTipsTv;
    private ImageView iv_tips_info, iv_tips_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout holds every view initView looks up, so it must be set before initView;
        // initView also loads the data, and only afterwards are the click listeners attached.
        super.onCreate(savedInstanceState);
        if (LanguageUtil.isChinese()){
            setContentView(R.layout.haohao_calendar);
        } else {
            setContentView(R.layout.haohao_calendar_en);
        }
        builder = new PromptDialog.Builder(this);
        initView();
        initListener();
        setOnlistener();
        StatusBarUtil.compat(this, Color.parseColor("#99a3ff"));
    }

    /**
     * Reloads all period and Tongfang records, rebuilds every derived date list, pushes them to
     * the calendar view and decides whether the temperature tip is shown. It is called once from
     * initView and again after each successful period save.
     */
    private void initDate() {
        mensesStartList = MensesHelper.getMensesStart();
        mensesEndList = MensesHelper.getMensesEnd();
        zhouqi = SharedPreferencesUtil.get("object2","CALENDER_MENSES_LEN",4, Integer.class);
        yueJingTT = SharedPreferencesUtil.get("object2", "CALENDER_CYCLE_LEN",30, Integer.class);
        Log.i("cnajksdcknaskdjcass",mensesStartList + ">>>" + mensesEndList);
        // When both start and end records exist nothing is seeded; if either list is empty, the
        // last period date from the user profile is stored as one start and one computed end.
        if (mensesStartList != null && mensesEndList != null && mensesStartList.size() > 0 && mensesEndList.size() > 0) {

        } else {
            //增加用户注册的时候最后一次经期
            if (user_last_period!= null && !user_last_period.equals("")){
                // The end is the last day of a zhouqi-day span: with zhouqi 4 and a profile date
                // on the 10th, the end is the 13th.
                String s = dayToDaysFormateLess(user_last_period, zhouqi);
                Menses mensesStart = new Menses();
                Menses mensesEnd = new Menses();
                mensesStart.setCdate(user_last_period);
                mensesStart.setForcast(0);
                mensesStart.setIs_sync(1);
                mensesStart.setMenses(1);
                mensesEnd.setCdate(s);
                mensesEnd.setForcast(1);
                mensesEnd.setIs_sync(1);
                mensesEnd.setMenses(2);
                DBHelper.getInstance().getMensesDao().insert(mensesStart);
                DBHelper.getInstance().getMensesDao().insert(mensesEnd);
            }

            // Reloaded so the seeded rows, if any, are in the lists used below.
            mensesStartList = MensesHelper.getMensesStart();
            mensesEndList = MensesHelper.getMensesEnd();
        }
        // Tongfang records are queried in ascending date order.
        mensesAllList = MensesHelper.getMensesDate();
        tongFangList = DBHelper.getInstance().getTongfangDao().queryBuilder().orderAsc(TongfangDao.Properties.Cdate).list();
        tongFangStringList = getTongFangList();
        // getMensesList must run before getYCMensesList because it fills mensesStartStringList,
        // the input of the prediction.
        mensesList = getMensesList();
        // getYCMensesList resets mensesAllStartStringList to the predicted starts, so the recorded
        // starts can only be prepended after this call.
        ycMensesList = getYCMensesList(mensesStartStringList);
        ycMensesList.addAll(mensesList);
        // The recorded starts go in front so the list runs from the earliest recorded start to the
        // last predicted one, the order getTTSPaiLuan pairs consecutive entries in.
        mensesAllStartStringList.addAll(0, mensesStartStringList);
        // ycYYQList must be set before getTTSPaiLuan, which checks its candidate dates against it.
        ycYYQList = getYcYYQList(mensesAllStartStringList);
        ttsPaiLuanList = getTTSPaiLuan();
        monthDateView.setListTongfang(tongFangStringList);
        monthDateView.setDaysHasThingList(ycMensesList);
        monthDateView.setListPailuan(ttsPaiLuanList);
        monthDateView.setListYiyunSC(ycYYQList);
        boolean hasBeforeContinuityData = TiWenHelper.hasBeforeContinuityData(DateUtils.format(System.currentTimeMillis(),"yyyy-MM-dd"), 3);
        // If TiWenHelper reports no continuity data for today with the argument 3, the view
        // switches to collection mode and the tip bar is shown with its layout text.
        if (!hasBeforeContinuityData){
            monthDateView.setInCollection(true);
            mTipsInfo.setVisibility(View.VISIBLE);
        }else {
            int monthStart = SharedPreferencesUtil.get("object2", "CALENDER_CYCLE_LEN",30, Integer.class);
            int firstContinuityDayNumber = TiWenHelper.getFirstContinuityDayNumber(DateUtils.getCNDate(System.currentTimeMillis()));

            // With a 30-day cycle and a count of 22 from getFirstContinuityDayNumber, the tip
            // reads 30 - 22 = 8.
            if (firstContinuityDayNumber < monthStart){//数据没有采集完成，就会提示
                mTipsInfo.setVisibility(View.VISIBLE);
                int k = monthStart - firstContinuityDayNumber;
                mTipsTv.setText(String.format(getString(R.string.keep_input),k+""));
            }else {
                long a = TiWenHelper.getLastCycleDataToNow_DataNumber(monthStart, DateUtils.getDate(System.currentTimeMillis()));

                // Count of zero (or less) from getLastCycleDataToNow_DataNumber shows the tip with
                // 1; otherwise the tip keeps its current visibility.
                if (a < 1){
                    mTipsInfo.setVisibility(View.VISIBLE);
                    mTipsTv.setText(String.format(getString(R.string.keep_input),1 + ""));
                }
            }
        }

        // Redraws the calendar with the lists just passed to it.
        monthDateView.invalidate();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        yuejing_end_image = (ImageView) findViewById(R.id.yuejing_end_image);
        yuejing_start_image = (ImageView) findViewById(R.id.yuejing_start_image);
        tongfang_image = (ImageView) findViewById(R.id.tongfang_image);
        calendar_back = (ImageView) findViewById(R.id.calendar_back);
        monthDateView = (HaoHaoMonthDateView) findViewById(R.id.monthDateView);
        tv_date = (TextView) findViewById(R.id.date_text);
        tv_week = (TextView) findViewById(R.id.week_text);
        tv_today = (TextView) findViewById(R.id.tv_today);
        calendar_yiwen = (ImageView) findViewById(R.id.calendar_yiwen);
        iv_tips_info = (ImageView) findViewById(R.id.iv_tips_info);
        iv_tips_close = (ImageView) findViewById(R.id.iv_tips_close);

        calendar_end_tv = (TextView) findViewById(R.id.calendar_end_tv);
        calendar_tongfang_tv = (TextView) findViewById(R.id.calendar_tongfang_tv);
        calendar_start_tv = (TextView) findViewById(R.id.calendar_start_tv);

        calendar_start_yuejing = (RelativeLayout) findViewById(R.id.calendar_start_yuejing);
        calendar_end_yuejing = (RelativeLayout) findViewById(R.id.calendar_end_yuejing);
        calendar_tongfang = (RelativeLayout) findViewById(R.id.calendar_tongfang);
        calendar_jilu_linearlayout = (LinearLayout) findViewById(R.id.calendar_jilu_linearlayout);

        mTipsInfo = (RelativeLayout) findViewById(R.id.rl_tips_info);
        mTipsTv = (TextView) findViewById(R.id.tv_tips);


        iv_tips_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on each tap rather than using the builder field.
                new PromptDialog.Builder(HaoHaoCalenderActivity.this)
                        .setTitle(getString(R.string.notice))
                        .setCancelable(true)
                        .setMessage(getString(R.string.temperature_tips_dialog_info))
                        .setPositiveButton(getString(R.string.i_know), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });
        iv_tips_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the tip only until initDate runs again and decides afresh.
                mTipsInfo.setVisibility(View.GONE);
            }
        });

        // The view writes the shown date and weekday into these two text views.
        monthDateView.setTextView(tv_date, tv_week);
        tv_today.setVisibility(View.GONE);
        // The current-date fields must be set before initDate, because the prediction in
        // getYCMensesList measures from currDateFormate.
        initCurrDateABC();

        user_last_period = UserInfoData.getUserInfo().getUser_last_period();
        initDate();
        // Joined without zero padding; the parser still reads the single-digit parts. With today
        // in month 3 the limits become the same year's "-09" and the previous year's "-09".
        dateSixMonthAfter = monthToMonths(currYear + "-" + currMonth + "-" + currDay, 6);
        dateSixMonthbefore = monthToMonths(currYear + "-" + currMonth + "-" + currDay, -6);

        // Copies the selection out of the view before initImages tests it against the lists.
        initDateABC();
        initImages();
        // The layout params of the calendar view are only usable after the first layout pass; the
        // listener removes itself so the height is set once here and afterwards by navigation
        // code.
        monthDateView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                monthDateView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                setDateViewHeight();
            }
        });
    }

    private void initListener() {
        calendar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        calendar_yiwen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CalendarAskDialog.Builder(HaoHaoCalenderActivity.this).create().show();
            }
        });
        // Turns horizontal swipes into month changes; the view keeps its own touch handling
        // because the listener returns false.
        monthDateView.setOnTouchListener(new View.OnTouchListener() {
            int downX, downY, upX, upY;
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
                        Log.i("lfadksncfjawesdlk","dateSixMonthAfter"+dateSixMonthAfter+">>>>>>"+selYear+lMonth);

                        Log.i("dsafasdfa",(upX - downX) + "");
                        // A swipe to the left by more than 70 pixels moves to the next month, a
                        // swipe to the right by more than 70 pixels to the previous month.
                        if (upX - downX < -70) {
                            // selYear and lMonth still hold the month shown before this swipe,
                            // since initDateABC has not run yet for this gesture.
                            if (dateSixMonthAfter.equals(selYear + "-" + lMonth)){

                                ToastUtil.showToast(R.string.display_six_month_after_limit);

                                // Returning here skips the refresh below, so the shown month and
                                // buttons stay as they are.
                                return false;
                            }else {
                                monthDateView.onRightClick();
                            }
                        }
                        if (upX - downX > 70) {
                            if (dateSixMonthbefore.equals(selYear + "-" + lMonth)){

                                ToastUtil.showToast(R.string.display_six_month_before_limit);

                                return false;
                            }else {
                                monthDateView.onLeftClick();
                            }
                        }
                        // Runs on every finger lift, including a plain tap, so the selection
                        // fields and height follow whatever the view now shows.
                        initDateABC();
                        setDateViewHeight();

                        // A positive difference means the selected date is after today; all three
                        // record buttons are then greyed, unchecked and made unclickable.
                        int twoDay = getTwoDay(selDateFormate, currDateFormate);
                        tv_today.setVisibility(twoDay==0?View.GONE:View.VISIBLE);
                        if (twoDay > 0) {
                            calendar_start_tv.setTextColor(Color.parseColor("#cccccc"));
                            calendar_end_tv.setTextColor(Color.parseColor("#cccccc"));
                            calendar_tongfang_tv.setTextColor(Color.parseColor("#cccccc"));

                            yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
                            yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                            tongfang_image.setImageResource(R.drawable.xuankuang_calendar);
                            calendar_start_yuejing.setClickable(false);
                            calendar_end_yuejing.setClickable(false);
                            calendar_tongfang.setClickable(false);

                        } else {
                            calendar_start_tv.setTextColor(Color.parseColor("#585067"));
                            calendar_end_tv.setTextColor(Color.parseColor("#585067"));
                            calendar_tongfang_tv.setTextColor(Color.parseColor("#585067"));

                            calendar_start_yuejing.setClickable(true);
                            calendar_end_yuejing.setClickable(true);
                            calendar_tongfang.setClickable(true);
                            // Called after the buttons are enabled, because isYJStart and isYJEnd
                            // may disable the end or start button again for a recorded start or
                            // end day.
                            initImages();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Called by the view when a date is tapped; it repeats the future-date rule used for
        // swipes.
        monthDateView.setDateClick(new HaoHaoMonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
                initDateABC();
                if (selDateFormate.equals(currDateFormate)) {
                    tv_today.setVisibility(View.GONE);
                } else {
                    tv_today.setVisibility(View.VISIBLE);
                }
                int twoDay = getTwoDay(selDateFormate, currDateFormate);
                if (twoDay > 0) {
                    calendar_start_tv.setTextColor(Color.parseColor("#cccccc"));
                    calendar_end_tv.setTextColor(Color.parseColor("#cccccc"));
                    calendar_tongfang_tv.setTextColor(Color.parseColor("#cccccc"));

                    yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
                    yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                    tongfang_image.setImageResource(R.drawable.xuankuang_calendar);
                    calendar_start_yuejing.setClickable(false);
                    calendar_end_yuejing.setClickable(false);
                    calendar_tongfang.setClickable(false);

                } else {
                    calendar_start_tv.setTextColor(Color.parseColor("#585067"));
                    calendar_end_tv.setTextColor(Color.parseColor("#585067"));
                    calendar_tongfang_tv.setTextColor(Color.parseColor("#585067"));

                    calendar_start_yuejing.setClickable(true);
                    calendar_end_yuejing.setClickable(true);
                    calendar_tongfang.setClickable(true);

                    initImages();
                }
            }
        });

    }

    /**
     * Recomputes the three flags for the selected date and sets each checkbox image; isYJStart and
     * isYJEnd also set the text colour and clickability of the opposite button.
     */
    private void initImages() {
        isTongfang = isTongFang();
        isYJStart = isYJStart();
        isYJEnd = isYJEnd();
        Log.i("cankdsnckadksknads",isYJStart+"");
        if (isYJEnd == true) {
            yuejing_end_image.setImageResource(R.drawable.xuangou_calendar);
        } else {
            yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
        }
        if (isTongfang == true) {
            tongfang_image.setImageResource(R.drawable.xuangou_calendar);
        } else {
            tongfang_image.setImageResource(R.drawable.xuankuang_calendar);

        }
        if (isYJStart == false) {
            yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
        } else {
            yuejing_start_image.setImageResource(R.drawable.xuangou_calendar);
        }
    }

    private void setOnlistener() {

        // Toggles a period start on the selected day. The neighbouring records found by
        // MensesHelper choose one of five save types, and the server request is sent before any
        // local change. If neither neighbour exists nothing is sent.
        calendar_start_yuejing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhouqi = SharedPreferencesUtil.get("object2", "CALENDER_MENSES_LEN",4, Integer.class);
                yueJingTT = SharedPreferencesUtil.get("object2", "CALENDER_CYCLE_LEN",30, Integer.class);
                // The two lookups differ: this one is the variant named WithEq for the earlier
                // record, so a record on the selected day can be returned here.
                lastMenses = MensesHelper.getLastMensesByDateWithEq(selDateFormate);
                nextMenses = MensesHelper.getNextMensesByDate(selDateFormate);
                selMenses = new Menses();
                selMenses.setCdate(selDateFormate);
                selMenses.setMenses(1);
                selMenses.setIs_sync(1);
                selMenses.setForcast(0);
                selEndMenses = new Menses();
                if (lastMenses != null && nextMenses != null) {
                    String lastStr = lastMenses.getCdate();
                    String nextStr = nextMenses.getCdate();
                    Log.i("SDLDSKDSKDSDKS",lastStr + ">>>" + selDateFormate + ">>>" + nextStr);
                    // The selected day already holds the earlier record: type 1 removes it
                    // together with the following record.
                    if (lastStr.equals(selDateFormate)) {
                        // In each "datas" entry the first field after the date is the kind (1
                        // start, 2 end, 3 Tongfang) and the second matches the local step on
                        // success: 1 entries are inserted and 0 entries deleted.
                        requestCalenderSave(lastStr + "_1_0_0;" + nextStr + "_2_0_0", 1);
                    } else if (lastMenses.getMenses() == 1) {
                        requestCalenderSave(lastStr + "_1_0_0;" + selDateFormate + "_1_1_0", 2);
                    } else if (lastMenses.getMenses() == 2) {//最后添加的是结束
                        // Computed end of a period starting on the selected day; with zhouqi 4 and
                        // the 10th selected it is the 13th.
                        String dayToDaysFormateLess = dayToDaysFormateLess(selDateFormate, zhouqi );
                        // Days from the computed end to the next record: a next record on the 20th
                        // gives 7, one on the 12th gives -1.
                        int twoDay = getTwoDay(nextStr, dayToDaysFormateLess);
                        Log.i("casdkcdscsd", selDateFormate + ">>>" + zhouqi + ">>>" + dayToDaysFormateLess);
                        selEndMenses.setCdate(dayToDaysFormateLess);
                        selEndMenses.setMenses(2);
                        selEndMenses.setIs_sync(1);//同步
                        selEndMenses.setForcast(1);//预测
                        // The next record lies after the computed end, so type 3 adds the start
                        // and the computed end, which is stored as a forecast.
                        if (twoDay > 0) {//当前月经结束以后还有月经开始，所以应该添加这次结束更新那次开始
                            requestCalenderSave(selDateFormate + "_1_1_0;" + dayToDaysFormateLess + "_2_1_1", 3);
                        } else if (twoDay <= 0) {//这次月经结束之后，没有月经开始，那么就是应该删除下次月经，然后月经结束更新 这次开始以及结束
                            requestCalenderSave(selDateFormate + "_1_1_0;" + nextStr + "_" + nextMenses.getMenses() + "_0_0", 4);
                        }
                    }
                } else if (lastMenses == null && nextMenses != null) {     //点击的是开始
                    String nextStr = nextMenses.getCdate();
                    String dayToDaysFormateLess = dayToDaysFormateLess(selDateFormate,  zhouqi );
                    selEndMenses.setCdate(dayToDaysFormateLess);
                    selEndMenses.setMenses(2);
                    selEndMenses.setIs_sync(1);
                    selEndMenses.setForcast(1);
                    int twoDay = getTwoDay(nextStr, dayToDaysFormateLess);

                    if (twoDay > 0) {
                        requestCalenderSave(selDateFormate + "_1_1_0;" + dayToDaysFormateLess + "_2_1_1", 3);

                    } else if (twoDay <= 0) {
                        requestCalenderSave(selDateFormate + "_1_1_0;" + nextStr + "_" + nextMenses.getMenses() + "_0_0", 4);
                    }
                } else if (lastMenses != null && nextMenses == null) {
                    String dayToDaysFormateLess = dayToDaysFormateLess(selDateFormate,  zhouqi );
                    selEndMenses.setCdate(dayToDaysFormateLess);
                    selEndMenses.setMenses(2);
                    selEndMenses.setIs_sync(1);
                    selEndMenses.setForcast(1);
                    requestCalenderSave(selDateFormate + "_1_1_0;" + dayToDaysFormateLess + "_2_1_1", 5);
                }

            }

        });

        // Toggles a period end on the selected day, picking save type 6, 7 or 8; with no earlier
        // record nothing is sent.
        calendar_end_yuejing.setOnClickListener(new View.OnClickListener() {        //月经结束

            @Override
            public void onClick(View v) {
                zhouqi = SharedPreferencesUtil.get("object2","CALENDER_MENSES_LEN",4, Integer.class);
                yueJingTT = SharedPreferencesUtil.get("object2", "CALENDER_CYCLE_LEN",30, Integer.class);
                // Here the lookup for the later record is the WithEq variant, so a record on the
                // selected day arrives as nextMenses.
                lastMenses = MensesHelper.getLastMensesByDate(selDateFormate);                        //上次
                nextMenses = MensesHelper.getNextMensesByDateWithEq(selDateFormate);                  //下次
                selMenses = new Menses();
                selMenses.setCdate(selDateFormate);
                selMenses.setMenses(2);
                selMenses.setIs_sync(1);//同步
                selMenses.setForcast(1);//预测
                if (lastMenses != null) {
                    String lastStr = lastMenses.getCdate();
                    String nextStr;
                    if (nextMenses != null){
                        nextStr = nextMenses.getCdate();
                    }else {
                        // Placeholder that can never equal a yyyy-MM-dd date, so the test below
                        // fails when there is no later record.
                        nextStr = "-111";
                    }

                    // The selected day already holds a record: type 6 deletes it and stores an end
                    // zhouqi - 1 days after the earlier record, e.g. the 13th for an earlier
                    // record on the 10th with zhouqi 4.
                    if (nextStr.equals(selDateFormate)) {
                        String dayEnd = dayToDaysFormateLess(lastStr, zhouqi );
                        Log.i("CDSNCJDSAKSDA", lastStr + ">>>" + selDateFormate + ">>>" );
                        selEndMenses = new Menses();
                        selEndMenses.setCdate(dayEnd);
                        selEndMenses.setMenses(2);
                        selEndMenses.setIs_sync(1);//同步
                        selEndMenses.setForcast(1);//预测
                        requestCalenderSave(nextStr + "_2_0_0;" + dayEnd + "_2_1_0", 6);

                    } else if (lastMenses.getMenses() == 1) {
                        // The earlier record is a start: type 7 adds the end on the selected day
                        // and also deletes the later record when there is one.
                        requestCalenderSave((nextMenses != null ? nextStr + "_2_0_0;" : "") + selDateFormate + "_2_1_0", 7);
                    } else if (lastMenses.getMenses() == 2) {
                        // The earlier record is an end: type 8 moves that end to the selected day.
                        requestCalenderSave(lastStr + "_2_0_0;" + selDateFormate + "_2_1_0", 8);
                    }
                }

            }
        });

        // Toggles the Tongfang mark: type 9 deletes the record on the selected day if one exists,
        // type 10 inserts one otherwise.
        calendar_tongfang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selTongFang = new Tongfang();
                selTongFang.setCdate(selDateFormate);
                selTongFang.setIs_sync(1);
                // unique() expects at most one Tongfang record per date; the record found is kept
                // for the delete in the callback.
                deletTongFangDate = DBHelper.getInstance().getTongfangDao().queryBuilder().where(TongfangDao.Properties.Cdate.eq(selDateFormate)).unique();
                if (deletTongFangDate != null) {
                    requestCalenderSave(selDateFormate + "_3_0_0", 9);

                } else {
                    requestCalenderSave(selDateFormate + "_3_1_0", 10);

                }
            }
        });

        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshed first so the limit check uses the month shown now.
                initDateABC();
                if (dateSixMonthbefore.equals(selYear + "-" + lMonth)) {
                    ToastUtil.showToast(R.string.display_six_month_before_limit);
                } else {
                    monthDateView.onLeftClick();
                    initDateABC();
                    setDateViewHeight();
                    // After the move the view's selection is compared with today; the same
                    // grey-out rule as for swipes applies.
                    int twoDay = getTwoDay(selDateFormate, currDateFormate);
                    if (twoDay > 0) {
                        calendar_start_tv.setTextColor(Color.parseColor("#cccccc"));
                        calendar_end_tv.setTextColor(Color.parseColor("#cccccc"));
                        calendar_tongfang_tv.setTextColor(Color.parseColor("#cccccc"));

                        yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
                        yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                        tongfang_image.setImageResource(R.drawable.xuankuang_calendar);
                        calendar_start_yuejing.setClickable(false);
                        calendar_end_yuejing.setClickable(false);
                        calendar_tongfang.setClickable(false);

                    } else {
                        calendar_start_tv.setTextColor(Color.parseColor("#585067"));
                        calendar_end_tv.setTextColor(Color.parseColor("#585067"));
                        calendar_tongfang_tv.setTextColor(Color.parseColor("#585067"));

                        calendar_start_yuejing.setClickable(true);
                        calendar_end_yuejing.setClickable(true);
                        calendar_tongfang.setClickable(true);
                        initDateABC();
                        initImages();
                    }
                    // Shows the "today" shortcut unless the selection is today itself.
                    tv_today.setVisibility(twoDay==0?View.GONE:View.VISIBLE);
                }
            }
        });

        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDateABC();
                if (dateSixMonthAfter.equals(selYear + "-" + lMonth)) {
                    ToastUtil.showToast(R.string.display_six_month_after_limit);
                } else {
                    monthDateView.onRightClick();
                    initDateABC();
                    setDateViewHeight();
                    int twoDay = getTwoDay(selDateFormate, currDateFormate);
                    if (twoDay > 0) {
                        calendar_start_tv.setTextColor(Color.parseColor("#cccccc"));
                        calendar_end_tv.setTextColor(Color.parseColor("#cccccc"));
                        calendar_tongfang_tv.setTextColor(Color.parseColor("#cccccc"));

                        yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
                        yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                        tongfang_image.setImageResource(R.drawable.xuankuang_calendar);
                        calendar_start_yuejing.setClickable(false);
                        calendar_end_yuejing.setClickable(false);
                        calendar_tongfang.setClickable(false);

                    } else {
                        calendar_start_tv.setTextColor(Color.parseColor("#585067"));
                        calendar_end_tv.setTextColor(Color.parseColor("#585067"));
                        calendar_tongfang_tv.setTextColor(Color.parseColor("#585067"));

                        calendar_start_yuejing.setClickable(true);
                        calendar_end_yuejing.setClickable(true);
                        calendar_tongfang.setClickable(true);
                        initDateABC();
                        initImages();
                    }
                    tv_today.setVisibility(twoDay==0?View.GONE:View.VISIBLE);
                }
            }
        });

        tv_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps the view back to the current date; the difference computed below is then
                // 0, so the buttons are enabled.
                monthDateView.setTodayToView();
                tv_today.setVisibility(View.GONE);
                initDateABC();
                setDateViewHeight();
                int twoDay = getTwoDay(selDateFormate, currDateFormate);
                if (twoDay > 0) {
                    calendar_start_tv.setTextColor(Color.parseColor("#cccccc"));
                    calendar_end_tv.setTextColor(Color.parseColor("#cccccc"));
                    calendar_tongfang_tv.setTextColor(Color.parseColor("#cccccc"));

                    yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
                    yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                    tongfang_image.setImageResource(R.drawable.xuankuang_calendar);
                    calendar_start_yuejing.setClickable(false);
                    calendar_end_yuejing.setClickable(false);
                    calendar_tongfang.setClickable(false);
                } else {
                    calendar_start_tv.setTextColor(Color.parseColor("#585067"));
                    calendar_end_tv.setTextColor(Color.parseColor("#585067"));
                    calendar_tongfang_tv.setTextColor(Color.parseColor("#585067"));

                    calendar_start_yuejing.setClickable(true);
                    calendar_end_yuejing.setClickable(true);
                    calendar_tongfang.setClickable(true);
                    initDateABC();
                    initImages();
                }
            }
        });
    }

    /**
     * Whole days from sj2 to sj1 (sj1 minus sj2), rounded to the nearest day. For example, sj1 three
     * days after sj2 gives 3, and three days before gives -3. Both must be yyyy-MM-dd. A parse
     * failure gives -10000, which fails every "> 0" test.
     */
    public static int getTwoDay(String sj1, String sj2) {
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        long day = 0;
        try {
            Date date = myFormatter.parse(sj1);
            Date mydate = myFormatter.parse(sj2);
            // A day that contains a clock shift lasts 23 or 25 hours, so rounding keeps the result
            // a whole number of days.
            day = Math.round((date.getTime() - mydate.getTime()) / (24.0 * 60 * 60 * 1000));
        } catch (Exception e) {
            return -10000; // 如果抛出异常，就返回-10000
        }
        return (int) day;
    }

    /**
     * Months from sj2 to sj1 counted by calendar month only, ignoring the day; returns -10000 on a
     * parse failure.
     */
    public static int getTwoMonth(String sj1, String sj2) {
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar fromCal = Calendar.getInstance();
        Calendar toCal = Calendar.getInstance();
        int month = 0;
        try {
            fromCal.setTime(myFormatter.parse(sj1));
            toCal.setTime(myFormatter.parse(sj2));

            if (fromCal.get(Calendar.YEAR) == toCal.get(Calendar.YEAR)) { // 同年
                return fromCal.get(Calendar.MONTH) - toCal.get(Calendar.MONTH);
            } else {
                int maxYear = fromCal.get(Calendar.YEAR) > toCal.get(Calendar.YEAR) ? fromCal.get(Calendar.YEAR) : toCal.get(Calendar.YEAR);
                int minYear = fromCal.get(Calendar.YEAR) > toCal.get(Calendar.YEAR) ? toCal.get(Calendar.YEAR) : fromCal.get(Calendar.YEAR);
                // Across years the year gap is added as a positive count of twelves: sj1 in March
                // and sj2 in the previous November give 12 + 2 - 10 = 4.
                month = ((maxYear - minYear) * 12) + fromCal.get(Calendar.MONTH) - toCal.get(Calendar.MONTH);
                return month;
            }
        } catch (Exception e) {
            return -10000; // 如果抛出异常，就返回-10000
        }
    }

    /**
     * Last day of a span of days days that begins on day, i.e. day plus days - 1, as yyyy-MM-dd;
     * with days 4 and day the 28th of a 30-day month it gives the 1st of the next month.
     */
    public String dayToDaysFormateLess(String day, int days) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = "";
        try {
            cal.setTime(sdf.parse(day));
            // Calendar.add carries into the next month or year, so the result is always a real
            // date.
            cal.add(Calendar.DAY_OF_MONTH, days-1);
            int mon = cal.get(Calendar.MONTH);
            String month = mon + 1 + "";
            String day_of_month = cal.get(Calendar.DAY_OF_MONTH) + "";
            Log.i("djsklafjldskafas", "mon" + mon + "month" + month);
            if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
                day_of_month = "0" + cal.get(Calendar.DAY_OF_MONTH);
            }
            // Calendar months run from 0, so values below 9 are months 1 to 9 and get a leading
            // zero.
            if (mon < 9) {
                month = "0" + (mon + 1);
            }
            currentDate = cal.get(Calendar.YEAR) + "-" + month + "-" + day_of_month;
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure returns the error string resource instead of a date, which will not
            // match any date in the lists.
            currentDate = getString(R.string.error);
        }
        return currentDate;
    }

    /**
     * Same as dayToDaysFormateLess but adds days exactly, so day plus 4 from the 10th gives the
     * 14th; negative values step back.
     */
    public String dayToDaysFormateMore(String day, int days) {
        Log.i("sdsadsd",  "day="+day + "     days=" + days);
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = "";
        try {
            cal.setTime(sdf.parse(day));
            cal.add(Calendar.DAY_OF_MONTH, days);
            int mon = cal.get(Calendar.MONTH);
            String month = mon + 1 + "";
            String day_of_month = cal.get(Calendar.DAY_OF_MONTH) + "";
            Log.i("djsklafjldskafas", "mon" + mon + "month" + month);
            if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
                day_of_month = "0" + cal.get(Calendar.DAY_OF_MONTH);
            }
            if (mon < 9) {
                month = "0" + (mon + 1);
            }
            Log.i("djsklafjldskafas", "YEAR=" + cal.get(Calendar.YEAR) + "mon" + mon + "month" + month);
            currentDate = cal.get(Calendar.YEAR) + "-" + month + "-" + day_of_month;
        } catch (ParseException e) {
            e.printStackTrace();
            currentDate = getString(R.string.error);
        }
        return currentDate;
    }

    /**
     * Shifts a date by whole months and returns only yyyy-MM, e.g. month 9 plus 6 gives the next
     * year's "-03".
     */
    public String monthToMonths(String day, int months) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = "";
        try {
            cal.setTime(sdf.parse(day));
            // A day past the end of the target month is clamped to its last day; only the month
            // and year are used below.
            cal.add(Calendar.MONTH, months);
            int mon = cal.get(Calendar.MONTH);
            String month = mon + 1 + "";
            String day_of_month = cal.get(Calendar.DAY_OF_MONTH) + "";
            Log.i("djsklafjldskafas", "mon" + mon + "month" + month);
            if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
                day_of_month = "0" + cal.get(Calendar.DAY_OF_MONTH);
            }
            if (mon < 9) {
                month = "0" + (mon + 1);
            }
            currentDate = cal.get(Calendar.YEAR) + "-" + month ;
        } catch (ParseException e) {
            e.printStackTrace();
            currentDate = getString(R.string.error);
        }
        return currentDate;
    }


    /**
     * Copies the view's selected year, month (1-based) and day into the fields and builds
     * selDateFormate as yyyy-MM-dd. Every handler calls it after the view changes and before it
     * uses the selection.
     */
    private void initDateABC() {
        selYear = monthDateView.getmSelYear(); // 选择的年
        selMonth = monthDateView.getmSelMonth();// 选择的月
        selDay = monthDateView.getmSelDay();// 选择的日
        lMonth = selMonth + "";
        lDay = selDay + "";
        if (selMonth < 10) {
            lMonth = "0" + selMonth;
        }
        if (selDay < 10) {
            lDay = "0" + selDay;
        }
        selDateFormate = selYear + "-" + lMonth + "-" + lDay;
    }

    /**
     * Same as initCurrDateABC's selection counterpart but for today's date, giving currDateFormate
     * for future-date checks and predictions.
     */
    private void initCurrDateABC() {
        currYear = monthDateView.getmCurrYear(); // 当前的年
        currMonth = monthDateView.getmCurrMonth();// 当前的月
        currDay = monthDateView.getmCurrDay();// 当前的日
        String month = currMonth + "";
        String day_of_month = currDay + "";
        if (currMonth < 10) {
            month = "0" + currMonth;
        }
        if (currDay < 10) {
            day_of_month = "0" + currDay;
        }

        currDateFormate = currYear + "-" + month + "-" + day_of_month;
    }

    /**
     * 上传服务器请求接口
     */
    public void requestCalenderSave(String datas, final int type) {
        // One progress dialog is created on first use and reused for later requests.
        if (proDialog == null) {
            proDialog = new ProgressDialog(this);
        }
        proDialog.setMessage(getString(R.string.loading));
        proDialog.show();
        Map<String, String> paramMap = new HashMap<String, String>();
        Log.i("jlkadsjflksdjdfls",datas);
        paramMap.put("datas", datas);
        CalenderApi.getInstance().CalenderSave(paramMap, new NetRequestUtil.ResultListener() {

            @Override
            public void onSuccess(String response) {
                proDialog.dismiss();
                CalenderSaveBean calenderSaveBean = new Gson().fromJson(response, CalenderSaveBean.class);
                Log.i("fdsfwgdfgsw",response + ">>>>>>" + calenderSaveBean);
                if (calenderSaveBean != null) {
                    Log.i("ggggggggfd",calenderSaveBean.getMenses_len() + ">>>>" +calenderSaveBean.getCycle_len() + ">>>>>" + calenderSaveBean.getFront());
                    // A zero in the reply leaves the stored period or cycle length unchanged; a
                    // non-zero value replaces it and is read by the next initDate.
                    if (calenderSaveBean.getMenses_len() != 0) {
                        SharedPreferencesUtil.put("object2","CALENDER_MENSES_LEN",calenderSaveBean.getMenses_len());
                    }

                    if (calenderSaveBean.getCycle_len() != 0) {
                        SharedPreferencesUtil.put("object2","CALENDER_CYCLE_LEN",calenderSaveBean.getCycle_len());

                    }
                    if (type == 1){
                        // Types 1 to 8 change period records and then run initDate and initImages,
                        // so all derived lists and checkboxes follow the new data.
                        DBHelper.getInstance().getMensesDao().delete(lastMenses);
                        DBHelper.getInstance().getMensesDao().delete(nextMenses);
                        initDate();

                        initImages();
                    } else if (type == 2){
                        DBHelper.getInstance().getMensesDao().delete(lastMenses);
                        DBHelper.getInstance().getMensesDao().insert(selMenses);
                        initDate();
                        initImages();

                    } else if (type == 3){
                        DBHelper.getInstance().getMensesDao().insert(selMenses);
                        DBHelper.getInstance().getMensesDao().insert(selEndMenses);
                        initDate();
                        initImages();

                    } else if (type == 4 ){
                        DBHelper.getInstance().getMensesDao().delete(nextMenses);
                        DBHelper.getInstance().getMensesDao().insert(selMenses);
                        initDate();
                        initImages();

                    }else if (type == 5){           //点击开始并添加结束

                        DBHelper.getInstance().getMensesDao().insert(selMenses);
                        DBHelper.getInstance().getMensesDao().insert(selEndMenses);
                        initDate();
                        initImages();
                    }else if (type == 6){        //点击结束 并删除开始标签 变成结束标签
                        DBHelper.getInstance().getMensesDao().delete(nextMenses);

                        DBHelper.getInstance().getMensesDao().insert(selEndMenses);

                        initDate();
                        initImages();
                    }else if (type == 7){       //点击结束之前开始   并删除开始标签
                        if (nextMenses != null) {
                            DBHelper.getInstance().getMensesDao().delete(nextMenses);
                        }

                        DBHelper.getInstance().getMensesDao().insert(selMenses);

                        initDate();
                        initImages();
                    }else if (type == 8){           //点击结束之前结束  并删除之前结束 变成开始 和结束标签
                        DBHelper.getInstance().getMensesDao().delete(lastMenses);

                        DBHelper.getInstance().getMensesDao().insert(selMenses);

                        initDate();
                        initImages();
                    }else if (type == 9){

                        // Types 9 and 10 change only Tongfang records, so only the Tongfang list
                        // is rebuilt and redrawn instead of the full initDate.
                        DBHelper.getInstance().getTongfangDao().delete(deletTongFangDate);
                        tongFangList = DBHelper.getInstance().getTongfangDao().queryBuilder().orderAsc(TongfangDao.Properties.Cdate).list();
                        tongFangStringList = getTongFangList();
                        monthDateView.setListTongfang(tongFangStringList);
                        monthDateView.invalidate();
                        initImages();
                    }else if (type == 10){
                        DBHelper.getInstance().getTongfangDao().insert(selTongFang);
                        tongFangList = DBHelper.getInstance().getTongfangDao().queryBuilder().orderAsc(TongfangDao.Properties.Cdate).list();
                        tongFangStringList = getTongFangList();
                        monthDateView.setListTongfang(tongFangStringList);
                        monthDateView.invalidate();
                        initImages();
                    }
                }
            }

            @Override
            public void onFail(String result) {
                // Only dismisses the dialog and shows a toast; the click fields keep their values
                // until the next click.
                proDialog.dismiss();
                ToastUtil.showToast(R.string.network_request_failed);
            }
        });
    }

    /**
     * 获取实际通房集合
     */
    public List<String> getTongFangList() {
        // Dates of the Tongfang records in the order of tongFangList, which initDate queries in
        // ascending date order.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < tongFangList.size(); i++) {
            list.add(tongFangList.get(i).getCdate());
        }
        return list;
    }

    /**
     * 获取实际月经集合
     */
    public List<String> getMensesList() {
        List<String> list = new ArrayList<String>();
        mensesStartStringList = new ArrayList<String>();
        mensesEndStringList = new ArrayList<String>();
        int size = mensesStartList.size();
        int size1 = mensesEndList.size();
        int t = size > size1 ? size1 : size;
        String str1 = "-1";                                                 //防止是同一天异常退出
        for (int i = 0; i < t; i++) {
            String str2 = mensesStartList.get(i).getCdate();        //最前面一天
            String str3 = mensesEndList.get(i).getCdate();         //最后一天
            mensesStartStringList.add(str2);
            mensesEndStringList.add(str3);
            Log.i("nackdsnckaddsajkskjads",str2 + ">>>");
            // Only pairs whose end is after their start are expanded; equal or reversed pairs
            // still enter the start and end lists.
            int twoDay = getTwoDay(str3, str2);
            if (twoDay > 0) {
                int k = 0;
                // Steps one day at a time from the start until the end is reached: start 10th and
                // end 13th add the 10th, 11th, 12th and 13th.
                while (!str1.equals(str3)) {
                    str1 = dayToDaysFormateMore(str2, k);
                    list.add(str1);
                    k++;

                    Log.i("nackdsnckadjkskjads",str1);
                }
            }
        }
        Log.i("","");
        return list;
    }

    /**
     * 获取预测或者实际的月经集合
     */
    public List<String> getYCMensesList(List<String> mensesStartStringList) {
        List<String> list = new ArrayList<String>();
        mensesAllStartStringList = new ArrayList<String>();
        // Predictions run from the most recent recorded start; with no recorded start nothing is
        // predicted.
        if (mensesStartStringList.isEmpty()) {
            return list;
        }
        String startDate = mensesStartStringList.get(mensesStartStringList.size() - 1);
        // Months from the last recorded start to today, plus six, gives the number of cycles to
        // predict so the predictions reach about six months ahead.
        int staticTwoMonth = getTwoMonth(currDateFormate, startDate);
        int toalMonth = staticTwoMonth + 6; //这个是6个月的预测
        Log.i("dhaskjjnkcads",currDateFormate + ">>>" + startDate + ">>>"+toalMonth);
        // With cycle 30, period 4 and a start two months back, 8 cycles are predicted: days
        // start+30 to start+33, start+60 to start+63, up to start+240 to start+243.
        for (int i = 1; i <= toalMonth; i++) {
            String startDays = dayToDaysFormateMore(startDate, yueJingTT * i);           //预测的月经开始
            mensesAllStartStringList.add(startDays);
            for (int k = 0; k < zhouqi; k++) {
                String endDays = dayToDaysFormateMore(startDays,  k);             //里面全部的日期天数
                list.add(endDays);
            }
        }
        for (String data:list){
            Log.i("dhaskjjnkcads",data);

        }

        return list;
    }

    /**
     * 获取预测的易孕期集合
     */
    public List<String> getYcYYQList(List<String> ycMensesStartList) {
        List<String> list = new ArrayList<String>();
        ycPaiLuanList = new ArrayList<String>();
        for (int i = 0; i < ycMensesStartList.size(); i++) {
            String startDay = ycMensesStartList.get(i);
            // A start on the 20th gives the 6th, and the window covers the 3rd to the 9th.
            String dayToDaysFormateMore = dayToDaysFormateMore(startDay,  -14);        //月经开始前14天作为排卵日
            ycPaiLuanList.add(dayToDaysFormateMore);
            for (int k = -3; k <= 3; k++) {            //排卵日的时候，前3天，后三天
                String startMore = dayToDaysFormateMore(dayToDaysFormateMore,  k);
                list.add(startMore);
            }
        }
        return list;
    }

    /**
     * 排卵日集合
     */
    public List<String> getTTSPaiLuan() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < mensesAllStartStringList.size() - 1; i++) {
            String startDate = mensesAllStartStringList.get(i);                     //本次月经开始和下次月经开始
            String nextStartDate = mensesAllStartStringList.get(i + 1);
            String endDate = dayToDaysFormateMore(nextStartDate,  -1);
            Log.i("fadsasdsdcds",startDate + ">>>" + endDate);
            // endDate is the last day of the cycle, the day before the next start.
            String ttsPaiLuan = TTSCalculateActivity.getTTSPaiLuan(startDate, endDate);
            Log.i("caldkscadsds",ttsPaiLuan+"");
            if (ycYYQList.contains(ttsPaiLuan)) {
                list.add(ttsPaiLuan);
            } else {
                // Fallback: yiyunDay is 14 days before the next start and yiyunDay2 three days
                // after that.
                String yiyunDay = dayToDaysFormateMore(nextStartDate,  -14);
                String yiyunDay2 = dayToDaysFormateMore(yiyunDay,  3);
                List<Temperature> getNumber = TiWenHelper.getTemperatureByTime(startDate, yiyunDay2);
                List<Temperature> getLastNumber = TiWenHelper.getTemperatureByTime(startDate, yiyunDay);
                int NoFrom1startToNum = getNumber.size();
                int NoFrom1startToLastNum = getLastNumber.size();
                // ps and ps2 are the day counts from the cycle start through yiyunDay2 and
                // yiyunDay, both ends included; from the 1st through the 20th, ps is 20.
                int ps = getTwoDay(dayToDaysFormateMore(yiyunDay2,1), startDate);
                int ps2 = getTwoDay(dayToDaysFormateMore(yiyunDay,1), startDate);
                Log.i("cadsjhcabdjshcsadc",yiyunDay + ">>>" + yiyunDay2 + ">>>" + NoFrom1startToNum + ">>>" + NoFrom1startToLastNum + ">>>" + ps + ">>>" + ps2 + ">>>" + currDateFormate);
                // When the temperature records up to yiyunDay2 number as many as its days,
                // yiyunDay2 itself is taken.
                if (NoFrom1startToNum == ps) {                                             //最后一个没有动数据排的卵
                    list.add(yiyunDay2);
                } else {
                    // Otherwise, if no more than five days up to yiyunDay lack a record, a date
                    // one to three days after yiyunDay is taken; for yiyunDay on the 14th, 14 % 3
                    // = 2 gives the 17th.
                    if (ps2 - NoFrom1startToLastNum <= 5) {         //最后一个排卵没有动
                        int day = Integer.parseInt(yiyunDay.split("-")[2]);
                        int a = day % 3;
                        String pl = dayToDaysFormateMore(yiyunDay,  a + 1);
                        // A date after today is dropped, so this branch adds nothing for future
                        // cycles.
                        if (getTwoDay(pl, currDateFormate) <= 0) {          //排除排卵日期是将来
                            list.add(pl);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * 易孕期集合
     */
    public List<String> getTTSYiYunList() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < ttsPaiLuanList.size(); i++) {
            String startDay = ttsPaiLuanList.get(i);
            for (int k = 1; k <= 3; k++) {
                String yiyunDay = dayToDaysFormateMore(startDay,  k);
                list.add(yiyunDay);
            }
        }
        return list;
    }

    /**
     * 是否选择通房
     */
    public boolean isTongFang() {
        // Needs tongFangStringList from initDate and the selection from initDateABC.
        if (tongFangStringList.contains(selDateFormate)) {
            return true;
        }
        return false;
    }

    /**
     * 月经开始
     */
    public boolean isYJStart() {
        // Besides answering, sets the end button: greyed and unclickable on a recorded start day,
        // active otherwise. The log line prints the whole start list.
        Log.i("fnkjdsknjsadjknjckds",mensesStartStringList + ">>>>" + selDateFormate);
        // The null checks cover a call before initDate has built the start list or before a date
        // has been selected.
        if (mensesStartStringList != null && selDateFormate != null && mensesStartStringList.contains(selDateFormate)) {
            calendar_end_tv.setTextColor(Color.parseColor("#cccccc"));
            calendar_end_yuejing.setClickable(false);
            return true;
        } else {
            calendar_end_tv.setTextColor(Color.parseColor("#585067"));
            calendar_end_yuejing.setClickable(true);
            return false;
        }
    }

    /**
     * 判断结束月经
     */
    public boolean isYJEnd() {
        if (mensesEndList != null && selDateFormate != null && mensesEndStringList.contains(selDateFormate)) {
            calendar_start_tv.setTextColor(Color.parseColor("#cccccc"));
            calendar_start_yuejing.setClickable(false);
            return true;
        } else {
            calendar_start_tv.setTextColor(Color.parseColor("#585067"));
            calendar_start_yuejing.setClickable(true);
            return false;
        }

    }

    /**
     * Layout params of the calendar view, fetched and updated on each call to setDateViewHeight.
     */
    private LinearLayout.LayoutParams linearParams;

    /**
     * 绘制日期和星期占的高度
     */
    public void setDateViewHeight() {
        // Sizes the calendar to the number of week rows of the selected month; selMonth is
        // 1-based, hence the - 1 for Calendar.
        int days = com.calladex.nice.calender.model.DateUtils.getMonthDays(selYear, selMonth);
        Calendar c = Calendar.getInstance();
        c.set(selYear, (selMonth - 1), (days));
        // The week of the month of the last day gives the row count, which depends on the locale's
        // first day of the week.
        int weeks = c.get(Calendar.WEEK_OF_MONTH);
        linearParams = (LinearLayout.LayoutParams) monthDateView.getLayoutParams();
        // Each row is 59 dp, so a month whose last day falls in its fifth week is 5 × 59 dp tall.
        linearParams.height = DensityUtil.dip2px(this, 59) * weeks;
        monthDateView.setLayoutParams(linearParams);
    }

}
