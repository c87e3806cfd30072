/*
 * Shows a month calendar for recording period starts, period ends and intercourse days, keeps
 * those records both on the server and in a LocalDates object saved to shared preferences, and
 * derives predicted periods, ovulation days and fertile windows for monthDateView to paint.
 * initView loads the saved LocalDates and asks the server for its records; a successful reply
 * rebuilds the maps, lists and predictions. Taps on the three record buttons change dateMap (start
 * key to that period's days), dateEndMap (start key to end key) and listTongfang, send each change
 * through requestCalenderSave, and redraw through initYueJingList and initPailuan. Three date
 * spellings coexist: server dates as yyyy-MM-dd with 1-based months, map keys as yyyyMMdd with a
 * 0-based month, and painted day lists as year-month-day with a 0-based month and no padding.
 * initDateABC must run before any code that reads lMonth, lMonth1 or lDay, because only it
 * refreshes them.
 */
package com.calladex.nice.calender.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.calladex.nice.calender.model.CalendarEvent;
import com.calladex.nice.calender.model.CalenderApi;
import com.calladex.nice.calender.model.CalenderSaveBean;
import com.calladex.nice.calender.model.DateUtils;
import com.calladex.nice.calender.model.LocalDates;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.dialog.PromptDialog;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日历
 */
public class NewCalenderActivity extends BaseFragmentActivity {
    /**
     * Source of the selected and current year, month and day, whose month this class treats as
     * 0-based (it adds 1 to build yyyy-MM-dd), and painter of every day list handed to it.
     */
    private MonthDateView monthDateView;
    private TextView tv_date;
    private TextView tv_week;
    private TextView tv_today;
    private ImageView iv_left,iv_right;
    //被选中的年
    private int selYear;
    //被选中的月
    private int selMonth;
    //被选中的日
    private int selDay;
    //当年
    private int currYear;
    //当月
    private int currMonth;
    //当日
    private int currDay;
    /**
     * The three record buttons: period start, period end and intercourse; they are greyed and made
     * unclickable for future days.
     */
    private RelativeLayout calendar_tongfang,calendar_start_yuejing,calendar_end_yuejing;
    private TextView calendar_tongfang_tv,calendar_start_tv,calendar_end_tv;
    private ImageView calendar_yiwen;
    private ImageView yuejing_end_image,yuejing_start_image,tongfang_image,calendar_back;
    /**
     * Cached results of isYJStart, isYJEnd and isTongFang for the selected day; initImages reads
     * them to pick a checked or an empty box, so they must be refreshed first.
     */
    private Boolean isYJStart,isYJEnd,isTongfang;
    /**
     * Start and end dates from the server's menses pairs, in yyyy-MM-dd form; index i of both
     * lists belongs to the same period.
     */
    private List<String> mensesList0;
    private List<String> mensesList1;
    /**
     * Server ovulation days in day-list form; it is also what LocalDates stores as its ovulation
     * list and what initLocalDates restores.
     */
    private List<String> ovulationListSC;
    /**
     * Every day of every server period in day-list form, saved as the period day list after a
     * server reply.
     */
    private List<String> yuejingRequstList;
    /**
     * Six days around each server ovulation date, from three before to two after, handed to
     * monthDateView as the server fertile window.
     */
    private List<String> yiyunListSC;
    private ArrayList<String> listt;//测试日期
    private LinearLayout.LayoutParams linearParams;
    private ArrayList<String> yuejingList;//每天的月经列表
    private ArrayList<String> sameRoomList;//同房日期列表
    private ArrayList<String> yuejingYCList;//预测下次每天的月经列表，及周期
    private ArrayList<String> listPailuan;//排卵日列表
    private ArrayList<String> listTongfang;//每天的同房列表
    private ArrayList<String> listYiyun;//每天的易孕期列表
    /**
     * Example entry: key "20160201" (1 March 2016) maps to the days "2016-2-1" to "2016-2-4". The
     * keys are the recorded starts, so sorting them sorts the periods.
     */
    private Map<String, ArrayList<String>> dateMap;//月经记录所有日期列表
    /**
     * Example: "20160201" maps to "20160204"; isYJEnd looks through these values, and the cancel
     * paths read the end that belongs to a start from here.
     */
    private Map<String, String> dateEndMap;//月经记录结束所有日期列表
    private Map<String, String> dateEndMapRequst;//请求过来的月经记录结束所有日期列表
    private Map<String, ArrayList<String>> dateMapRequst;//请求过来的所有日期列表，同上
    private ArrayList<String> yjList;//一段经期列表
    private ArrayList<String> dateStartList;//所有经期开始日期列表
    private LocalDates localDates;
    private String dateDefultEnd;//默认结束日期
    private String dateNewEnd;//最新 结束日期
    /**
     * Read once when the object is built, with 4 when nothing is stored; yuejingOk and initPailuan
     * read it again, because server replies can change the stored value.
     */
    private int zhouqi = (int) SharedPreferencesUtil.get("object2", "CALENDER_MENSES_LEN", 4, Integer.class);//默认经期长度
    /**
     * Read once when the object is built, with 30 when nothing is stored; it is read again before
     * each prediction run for the same reason as zhouqi.
     */
    private int yueJingTT = (int) SharedPreferencesUtil.get("object2", "CALENDER_CYCLE_LEN", 30, Integer.class);//默认周期长度
    private LinearLayout calendar_jilu_linearlayout;
    private boolean isEndTag=true;
    private boolean dateStartNext=true;
    /**
     * Reset at the start of every end-button tap and set when a recorded start lies before the
     * selected day.
     */
    private boolean hasSoon =false;//是否有经期在这之前
    /**
     * Set only in the start-button tap; it is read only when dateEndNextT was set in the same tap,
     * so a value left from an earlier tap is not used.
     */
    private String dateSNext ;//选中日期之后最近的经期开始日期
    /**
     * Negative when set from a real start (selected minus that start); -1000 when no later start
     * exists.
     */
    private int dateEndNextT;//与选中日期之后最近的经期开始日期相差的天数
    private String dateStartSoon ;//选中日期之前最近的经期开始日期
    private ArrayList<String> dateEndList;//所有经期结束日期列表

    /**
     * Both hold yyyyMM with a 1-based month, six months after and before today; paging compares
     * them with selYear+lMonth1 and stops at either edge.
     */
    private String dateSixMonthAfter;
    private String dateSixMonthbefore;
    /**
     * lMonth is the 0-based month padded to two digits (map key form), lMonth1 the 1-based month
     * padded (server form), lDay the padded day; only initDateABC sets them.
     */
    private String lMonth;
    private String lMonth1;
    private String lDay;

    /**
     * One builder serves every prompt; each use sets the message and the positive button again
     * before create(), so no earlier text carries over.
     */
    private PromptDialog.Builder builder;

    /**
     * initView must run before the two listener setups, because they attach to the views it looks
     * up, and setOnlistener reads the selection that initView leaves in selYear and selMonth.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date);
        dateEndList =  new ArrayList<>();
        listt = new ArrayList<>();
        builder = new PromptDialog.Builder(this);
        initView();
        initListener();
        setOnlistener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Finds the views, reads today from monthDateView, restores the saved records, starts the
     * server request, then makes sure every map and list exists so later handlers can call clear,
     * put and add on them.
     */
    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        yuejing_end_image = (ImageView) findViewById(R.id.yuejing_end_image);
        yuejing_start_image = (ImageView) findViewById(R.id.yuejing_start_image);
        tongfang_image = (ImageView) findViewById(R.id.tongfang_image);
        calendar_back = (ImageView) findViewById(R.id.calendar_back);
        monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
        tv_date = (TextView) findViewById(R.id.date_text);
        tv_week = (TextView) findViewById(R.id.week_text);
        tv_today = (TextView) findViewById(R.id.tv_today);
        calendar_yiwen = (ImageView) findViewById(R.id.calendar_yiwen);
        calendar_end_tv = (TextView) findViewById(R.id.calendar_end_tv);
        calendar_tongfang_tv = (TextView) findViewById(R.id.calendar_tongfang_tv);
        calendar_start_tv = (TextView) findViewById(R.id.calendar_start_tv);
        calendar_start_yuejing = (RelativeLayout) findViewById(R.id.calendar_start_yuejing);
        calendar_end_yuejing = (RelativeLayout) findViewById(R.id.calendar_end_yuejing);
        calendar_tongfang = (RelativeLayout) findViewById(R.id.calendar_tongfang);
        calendar_jilu_linearlayout = (LinearLayout) findViewById(R.id.calendar_jilu_linearlayout);
        monthDateView.setTextView(tv_date, tv_week);
        tv_today.setVisibility(View.GONE);
        currYear = monthDateView.getmCurrYear();
        currMonth = monthDateView.getmCurrMonth();
        currDay = monthDateView.getmCurrDay();
        // The new LocalDates is replaced at once by the stored one, or by null when nothing is
        // stored; initLocalDates then creates one when it is null.
        localDates = new LocalDates();
        localDates = SharedPreferencesUtil.get("object2", "CALENDAR_LOCALDATES", null, LocalDates.class);

        initLocalDates();
        // The null checks inside requestCalenderGetParams matter here, because the request lists
        // it clears are only created further down.
        requestCalenderGetParams();

        // Still null when the stored LocalDates held no map or nothing was stored.
        if (dateMap == null) {
            dateMap = new HashMap<>();
        }
        if (dateEndMap == null) {
            dateEndMap = new HashMap<>();
        }
        if (dateMapRequst == null) {
            dateMapRequst = new HashMap<>();
        }
        if (dateEndMapRequst == null) {
            dateEndMapRequst = new HashMap<>();
        }
        yuejingYCList = new ArrayList<>();
        sameRoomList = new ArrayList<>();
        mensesList0 = new ArrayList<>();
        mensesList1 = new ArrayList<>();
        yuejingRequstList = new ArrayList<>();
        ovulationListSC = new ArrayList<>();
        yiyunListSC = new ArrayList<>();
        listPailuan = new ArrayList<String>();
        // Today with a 1-based month, moved six months; today 2016-03-15 gives "201609" here and
        // "201509" on the next line.
        dateSixMonthAfter = monthToMonths(currYear+"-"+(currMonth+1)+"-"+currDay,6);
        dateSixMonthbefore = monthToMonths(currYear+"-"+(currMonth+1)+"-"+currDay,-6);
        // Fills selYear, lMonth, lMonth1 and lDay from the selection (today at first) before the
        // three checks below read them.
        initDateABC();
        isTongfang = isTongFang();
        isYJStart = isYJStart();
        isYJEnd = isYJEnd();
        initImages(selYear+lMonth+lDay,""+selYear+selMonth+selDay);
    }

    /**
     * 初始化本地存储的数据
     */
    private void initLocalDates() {
        // ovulationListSC is filled from the stored ovulation list, which ovulation() writes from
        // server data; the locally computed listPailuan is not stored or restored.
        if (localDates != null) {
            dateMap = localDates.getDateMap();
            dateEndMap = localDates.getDateEndMap();
            yuejingList = localDates.getYuejingList();
            ovulationListSC = localDates.getListPailuan();
            listYiyun = localDates.getListYiyun();
            listTongfang = localDates.getListTongfang();
            yuejingYCList = localDates.getYuejingYCList();
        } else {
            localDates = new LocalDates();
        }
        // Each restored list is handed to monthDateView only when present; a missing one becomes
        // an empty list so later clear and add calls succeed.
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
        if (ovulationListSC != null) {
            monthDateView.setListPailuan(ovulationListSC);
        } else {
            ovulationListSC = new ArrayList<String>();
        }
        if (yuejingYCList != null) {
            monthDateView.setYCyuejingList(yuejingYCList);
        } else {
            yuejingYCList = new ArrayList<String>();
        }
        if (listYiyun != null) {
            monthDateView.setListYiyun(listYiyun);
        } else {
            listYiyun = new ArrayList<String>();
        }
        // Redraws once, after all restored lists are in place.
        monthDateView.invalidate();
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
                LayoutInflater inflater = LayoutInflater.from(NewCalenderActivity.this);
                View textEntryView = inflater.inflate(R.layout.calendar_yiwen, null);
                final AlertDialog dialog = new AlertDialog.Builder(NewCalenderActivity.this).create();
                dialog.setView(textEntryView, 0, 0, 0, 0);
                TextView okButton = (TextView) textEntryView.findViewById(R.id.calendar_ok);
                dialog.show();
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        // Swipe paging: the down and up x positions are compared, and a horizontal move of more
        // than 70 pixels goes to the next or the previous month.
        monthDateView.setOnTouchListener(new View.OnTouchListener() {
            int upX;
            int upY;
            int downX;
            int downY;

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
                        // Refreshes lMonth1 from the month shown before the swipe, which the
                        // six-month limit checks below compare against.
                        initDateABC();
                        Log.i("lfadksncfjawesdlk", "dateSixMonthAfter"+dateSixMonthAfter+">>>>>>"+selYear + lMonth1);
                        Log.i("dsafasdfa",""+(upX - downX));
                        //从右向左滑动
                        if (upX - downX < -70) {
                            // Example: with today 2016-03-15 the limit is "201609", so a swipe
                            // while September 2016 is shown is refused with a toast.
                            if (dateSixMonthAfter.equals(selYear+lMonth1)){
                                ToastUtil.showToast("只能显示未来六个月");
                                return false;
                            }
                            // After the view pages, the selection is read back from it, and the
                            // height is recomputed because the new month may have a different
                            // number of week rows.
                            monthDateView.onRightClick();
                            selYear = monthDateView.getmSelYear();
                            selMonth = monthDateView.getmSelMonth();
                            selDay = monthDateView.getmSelDay();
                            setDateViewHeight();
                        }
                        //从左向右滑动
                        if (upX - downX > 70) {
                            if (dateSixMonthbefore.equals(selYear+lMonth1)){
                                ToastUtil.showToast("只能显示到前六个月");
                                return false;
                            }
                            monthDateView.onLeftClick();
                            selYear = monthDateView.getmSelYear();
                            selMonth = monthDateView.getmSelMonth();
                            selDay = monthDateView.getmSelDay();
                            setDateViewHeight();
                        }
                         // Refreshes the padded strings for the new selection before the state
                         // checks use them.
                         initDateABC();
                            // Selected day minus today in days; a positive value is a future day,
                            // which gets grey text, empty boxes and buttons that cannot be
                            // clicked.
                            int i = getTwoDay(selYear+"-"+(selMonth+1)+"-"+selDay,currYear+"-"+(currMonth+1)+"-"+currDay);
                            if (i>0){
                                calendar_start_tv.setTextColor(Color.parseColor("#cccccc"));
                                calendar_end_tv.setTextColor(Color.parseColor("#cccccc"));
                                calendar_tongfang_tv.setTextColor(Color.parseColor("#cccccc"));
                                yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
                                yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                                tongfang_image.setImageResource(R.drawable.xuankuang_calendar);
                                calendar_start_yuejing.setClickable(false);
                                calendar_end_yuejing.setClickable(false);
                                calendar_tongfang.setClickable(false);
                            } else if (i<0){
                                calendar_start_tv.setTextColor(Color.parseColor("#585067"));
                                calendar_end_tv.setTextColor(Color.parseColor("#585067"));
                                calendar_tongfang_tv.setTextColor(Color.parseColor("#585067"));
                                calendar_start_yuejing.setClickable(true);
                                calendar_end_yuejing.setClickable(true);
                                calendar_tongfang.setClickable(true);
                                isTongfang = isTongFang();
                                isYJStart = isYJStart();
                                isYJEnd = isYJEnd();

                                initImages(selYear+lMonth+lDay,""+selYear+selMonth+selDay);
                            } else {
                                calendar_start_tv.setTextColor(Color.parseColor("#585067"));
                                calendar_end_tv.setTextColor(Color.parseColor("#585067"));
                                calendar_tongfang_tv.setTextColor(Color.parseColor("#585067"));
                                calendar_start_yuejing.setClickable(true);
                                calendar_end_yuejing.setClickable(true);
                                calendar_tongfang.setClickable(true);
                                isTongfang = isTongFang();
                                isYJStart = isYJStart();
                                isYJEnd = isYJEnd();
                                initImages(selYear+lMonth+lDay,""+selYear+selMonth+selDay);
                            }

                        Log.i("fjkldfmekdlsmleked","selMonth"+selMonth+"currMonth"+currMonth);
                        // Only the month is compared, so the today link is hidden for the same
                        // month of any year.
                        if (selMonth == currMonth) {
                            tv_today.setVisibility(View.GONE);
                        } else {
                            tv_today.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                // Returning false leaves the touch unconsumed, so monthDateView still handles it,
                // for example as a tap on a date.
                return false;
            }
        });
        // After a tap on a date the selection has changed, so the buttons are enabled or disabled
        // by how far the day is from today and their states are recomputed.
        monthDateView.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
                initDateABC();
                if (monthDateView.getmCurrMonth() == monthDateView.getmSelMonth() && monthDateView.getmCurrYear() == monthDateView.getmSelYear()) {
                    int currMonthView = monthDateView.getmCurrDay();
                    int curDay = monthDateView.getmSelDay();
                }
                    // Positive means the tapped day is after today; today and past days fall into
                    // the else branch.
                    int i = getTwoDay(selYear+"-"+(selMonth+1)+"-"+selDay,currYear+"-"+(currMonth+1)+"-"+currDay);
                    if (i>0){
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
                        isTongfang = isTongFang();
                        isYJStart = isYJStart();
                        isYJEnd = isYJEnd();
                        initImages(selYear+lMonth+lDay,""+selYear+selMonth+selDay);
                    }
            }
        });
    }

    /**
     * Picks each box image only from the three cached flags; the two date arguments are not read
     * here.
     */
    private void initImages(String date,String dates) {
        Log.i("dsafacsfvdssaf",""+isYJEnd);
        Log.i("kjhfudshfiuwefdskdf",""+isTongfang);
        if (isYJEnd) {
            yuejing_end_image.setImageResource(R.drawable.xuangou_calendar);
        } else {
            yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
        }
        if (isTongfang) {
            tongfang_image.setImageResource(R.drawable.xuangou_calendar);
        } else {
            tongfang_image.setImageResource(R.drawable.xuankuang_calendar);
        }
        if (!isYJStart) {
            yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
        } else {
            yuejing_start_image.setImageResource(R.drawable.xuangou_calendar);
        }
    }

    private void setOnlistener() {
        // Runs once, after monthDateView has been laid out, and removes itself so later layout
        // passes do not reset the height again.
        monthDateView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                monthDateView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                setDateViewHeight();
            }
        });
        calendar_start_yuejing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the selection strings, then checks whether the selected day already
                // starts a period; a start tap on such a day cancels that period.
                initDateABC();
                isYJStart = isYJStart();
                //取消月经开始标记，判断这个月经开始日期是否有这个月经结束日期，有就把这个也取消
                if (isYJStart){
                    dateMap.remove(selYear+lMonth+lDay);
                    dateDefultEnd = dateEndMap.get(selYear + lMonth + lDay);
                    // Turns the end key back into a parseable date by adding 1 to the month:
                    // "20160204" becomes "2016-3-04", which dayToDaysFormate pads to "2016-03-04".
                    String defultEnd = dateDefultEnd.substring(0,4)+"-"+(Integer.parseInt(dateDefultEnd.substring(4,6))+1)+"-"+dateDefultEnd.substring(6,8);
                    //取消结束标记
                    yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                    dateEndMap.remove(selYear + lMonth + lDay);
                    localDates.setDateMap(dateMap);
                    localDates.setDateEndMap(dateEndMap);
                    //取消开始标记
                    requestCalenderSave(selYear + "-" + lMonth1 + "-" + lDay + "_1_0_1" + ";" + dayToDaysFormate(defultEnd, 0) + "_2_0_1");
                    yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
                    calendar_end_tv.setTextColor(Color.parseColor("#585067"));
                    calendar_end_yuejing.setClickable(true);
                    // Predictions are recomputed only while starts remain; when the last one is
                    // removed, onEventMainThread reloads the server records after the save
                    // succeeds.
                    if (dateMap!=null && dateMap.size()>0) {
                        yueJingTT = (int) SharedPreferencesUtil.get("object2", "CALENDER_CYCLE_LEN", yueJingTT, Integer.class);
                        initYueJingList();
                        initPailuan(yueJingTT);
                        Log.i("fakjhsfdie","startFlag>>"+String.valueOf(isYJStart)+"dateMap"+String.valueOf(dateMap));
                    }
                    return;
                }
                    // A fresh list for every tap; yuejingOk clears it, fills it and stores this
                    // same object in dateMap, so lists stored by earlier taps are not touched.
                    yjList = new ArrayList<>();
                    //判断选中日期与前后经期开始日期的间隔，太近时提示用户
                    if (dateMap != null) {
                        Log.i("hfkdsauefhwae",dateMap.toString());
                        Set<String> monthName = dateMap.keySet();
                        dateStartList = new ArrayList<>(monthName);
                        // The keys have a fixed yyyyMMdd width, so sorting the strings sorts the
                        // starts by date.
                        Collections.sort(dateStartList);
                        Log.i("hdkajdhciuqe",""+String.valueOf(dateStartList));
                        //依次对比每个，取出最接近目前选中日期的前后两个开始日期
                        boolean firstNext = true;//还没有找到之后最近的开始日期
                        // Stays 0 when no recorded start lies before the selected day.
                        int dateStartT = 0;//与之前最近的开始日期相差的天数
                        // The keys are sorted ascending, so the last positive gap is the nearest
                        // earlier start, and the first negative gap is the nearest later start.
                        for (int i = 0;i<dateStartList.size();i++){
                            //返回值是两个时间的日期差  正数是selDate>DateDate
                            int twoDay = getTwoDay(selYear+"-"+(selMonth+1)+"-"+selDay,dateStartList.get(i).substring(0,4)+"-"+(Integer.parseInt(dateStartList.get(i).substring(4,6))+1)+"-"+dateStartList.get(i).substring(6,8));
                            Log.i("dhakjshfiuwe","dateStartT"+twoDay+">>>>>"+dateStartList.get(i).substring(0,4)+"-"+dateStartList.get(i).substring(4,6)+"-"+dateStartList.get(i).substring(6,8));
                            //大于0表示这个开始日期在选中日期之前
                            if (twoDay>0){
                                dateStartSoon = dateStartList.get(i);
                                dateStartT = twoDay;
                            } else if (firstNext&&twoDay<0){
                                dateSNext = dateStartList.get(i);
                                dateEndNextT = twoDay;
                                firstNext = false;
                            }
                            Log.i("djfshaklfhasd",""+twoDay);
                        }
                        // With no later start, -1000 keeps every "later start within N days" test
                        // false and makes dateEndNextT+dateStartT negative.
                        if (firstNext){
                            dateEndNextT = -1000;
                        }
                        Log.i("jfhdaskfjask",dateStartT+">>>>>>>"+dateEndNextT);
                        // An earlier start 1 to 3 days before: if a later start is also within 19
                        // days, the user is told to cancel it first; otherwise the user may move
                        // the earlier start to the selected day.
                        if ((dateStartT>0&&dateStartT<=3)){
                            Log.i("dfsaklfhdsjhfldsfca","上次3天");
                            if ((dateEndNextT>-20&&dateEndNextT<0)){
                                Log.i("dfsaklfhdsjhfldsfca","下次20天");
                                builder.setMessage("将月经开始日期从"+dayToDaysFormateABC(dateSNext,0)+"变更为"+selYear+"年"+lMonth1+"月"+lDay+"日需要取消"+dayToDaysFormateABC(dateSNext,0)+"的月经开始标记");
                                builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                                return;
                            } else {
                                // Confirming cancels the earlier start and its end on the server
                                // and in both maps, then yuejingOk records the selected day as the
                                // new start.
                                builder.setMessage("是否将月经开始的时间修改为"+selYear+"年"+lMonth1+"月"+lDay+"日?");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        //取消现在标记
                                        yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
                                        //改变end
                                        dateDefultEnd = dateEndMap.get(dateStartSoon);
                                        // Both keys are turned into parseable dates by adding 1 to
                                        // the month, e.g. "20160201" becomes "2016-3-01", before
                                        // dayToDaysFormate pads them for the server.
                                        String defultEnd = dateDefultEnd.substring(0,4)+"-"+(Integer.parseInt(dateDefultEnd.substring(4,6))+1)+"-"+dateDefultEnd.substring(6,8);
                                        String startSoon = dateStartSoon.substring(0,4)+"-"+(Integer.parseInt(dateStartSoon.substring(4,6))+1)+"-"+dateStartSoon.substring(6,8);
                                        //取消start标记
                                        requestCalenderSave(dayToDaysFormate(startSoon,0)+ "_1_0_1" + ";" + dayToDaysFormate(defultEnd, 0) + "_2_0_1");
                                        // Stores false in the "object4" preferences under the old
                                        // end key; the end button stores true under a new end key
                                        // the same way.
                                        SharedPreferencesUtil.put("object4", dateEndMap.get(dateStartSoon), false);
                                        //取消end标记
                                        yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                                        dateMap.remove(dateStartSoon);
                                        dateEndMap.remove(dateStartSoon);
                                        localDates.setDateMap(dateMap);
                                        localDates.setDateEndMap(dateEndMap);
                                        yuejingOk();
                                    }
                                });
                                builder.create().show();
                                return;
                            }
                        } else if (dateEndNextT>=-3&&dateEndNextT<0){
                            Log.i("dfsaklfhdsjhfldsfca","下次3天");
                            if ((dateStartT>0&&dateStartT<20)){
                                Log.i("dfsaklfhdsjhfldsfca","上次20天");
                                builder.setMessage("将月经开始日期从"+dayToDaysFormateABC(dateStartSoon,0)+"变更为"+selYear+"年"+lMonth1+"月"+lDay+"日需要取消"+dayToDaysFormateABC(dateStartSoon,0)+"的月经开始标记");
                                builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                                return;
                            } else {
                                builder.setMessage("是否将月经开始的时间修改为"+selYear+"年"+lMonth1+"月"+lDay+"日?");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
                                        // The later start's end is looked up before its entries
                                        // are removed from the maps.
                                        dateDefultEnd = dateEndMap.get(dateSNext);
                                        String defultEnd = dateDefultEnd.substring(0,4)+"-"+(Integer.parseInt(dateDefultEnd.substring(4,6))+1)+"-"+dateDefultEnd.substring(6,8);
                                        String startNext = dateSNext.substring(0,4)+"-"+(Integer.parseInt(dateSNext.substring(4,6))+1)+"-"+dateSNext.substring(6,8);
                                        requestCalenderSave(dayToDaysFormate(startNext,0)+ "_1_0_1" + ";" + dayToDaysFormate(defultEnd, 0) + "_2_0_1");
                                        //取消结束标记
                                        yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                                        dateMap.remove(dateSNext);
                                        dateEndMap.remove(dateSNext);
                                        localDates.setDateMap(dateMap);
                                        localDates.setDateEndMap(dateEndMap);
                                        yuejingOk();
                                    }
                                });
                                builder.create().show();
                                return;
                            }
                        } else if (dateStartT>0&&dateStartT<20&&((dateEndNextT+dateStartT)<0)){
                            Log.i("dfsaklfhdsjhfldsfca","上次20天");
                            builder.setMessage("将月经开始日期从"+dayToDaysFormateABC(dateStartSoon,0)+"变更为"+selYear+"年"+lMonth1+"月"+lDay+"日需要取消"+dayToDaysFormateABC(dateStartSoon,0)+"的月经开始标记");
                            builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                            return;
                        } else if ((dateEndNextT>-20&&dateEndNextT<0)&&((dateEndNextT+dateStartT)>0)){
                            Log.i("dfsaklfhdsjhfldsfca","下次20天");
                            builder.setMessage("将月经开始日期从"+dayToDaysFormateABC(dateSNext,0)+"变更为"+selYear+"年"+lMonth1+"月"+lDay+"日需要取消"+dayToDaysFormateABC(dateSNext,0)+"的月经开始标记");
                            builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                            return;
                        } else if ((dateEndNextT>-20&&dateEndNextT<0)&&(dateStartT==0)){
                            Log.i("dfsaklfhdsjhfldsfca","下次20天");
                            builder.setMessage("将月经开始日期从"+dayToDaysFormateABC(dateSNext,0)+"变更为"+selYear+"年"+lMonth1+"月"+lDay+"日需要取消"+dayToDaysFormateABC(dateSNext,0)+"的月经开始标记");
                            builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                            return;
                        } else {//都不是就直接记录这次的
                            // No recorded start is close enough to conflict, so the selected day
                            // is recorded straight away.
                            yuejingOk();
                        }
                    }
            }
        });
        //根据月经开始确定结束日期，选择当前日期
        //如果选中的这个日期在开始日期量表里，不能点，只能取消开始标记
        calendar_end_yuejing.setOnClickListener(new View.OnClickListener() {
            // A field of the listener, so its value stays across taps.
            String dateEnEeNext;//选中日期之后最近的经期开始日期
            @Override
            public void onClick(View v) {
                // Cleared on every tap so an earlier start found by a previous tap cannot allow
                // this one.
                hasSoon = false;
                initDateABC();
                isYJEnd = isYJEnd();
                ArrayList<String> dayList = new ArrayList<>();
                // eDate keeps the 0-based month, the same spelling as the key substrings compared
                // with it in the loop; s uses the 1-based month for the length count.
                String eDate = selYear + "-" + selMonth + "-" + selDay;
                String dateEndSoonString,dateEndSoon;
                String s = selYear+"-"+(selMonth+1)+"-"+selDay;
                String key = selYear+lMonth+lDay;
                int dateEnEeSoon = 0;
                // dateMap must not be null here; initView makes sure of that.
                Set<String> monthName = dateMap.keySet();
                dateStartList = new ArrayList<>(monthName);
                Collections.sort(dateStartList);
                String startSoon = null;//选中日期之前最近的经期开始日期
                boolean firstNext = true;
                    for (int i = 0;i<dateStartList.size();i++){
                        //返回值是两个时间的日期差  正数是selDate>DateDate
                        dateEnEeSoon = getTwoDay(eDate,dateStartList.get(i).substring(0,4)+"-"+dateStartList.get(i).substring(4,6)+"-"+dateStartList.get(i).substring(6,8));
                        Log.i("dhakjshfiuwe","dateStartT"+dateEnEeSoon+">>>>>"+dateStartList.get(i).substring(0,4)+"-"+dateStartList.get(i).substring(4,6)+"-"+dateStartList.get(i).substring(6,8));
                        //大于0表示这个开始日期在选中日期之前
                        if (dateEnEeSoon > 0) {
                            startSoon = dateStartList.get(i);
                            hasSoon = true;
                        } else if (firstNext && dateEnEeSoon < 0) {
                            dateEnEeNext = dateStartList.get(i);
                            firstNext = false;
                        }
                    }
                //先确定有没有比当前日期小的第一个日期，没有就不能选择结束日期
                if (!hasSoon) {
                    // No earlier start exists, so no period is open for this end mark and nothing
                    // is saved.
                    builder.setMessage("不能记录，先标记月经开始哦");
                    builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    return;
                }
                //判断标记日期，距离之前开始日期有多长，
                if (startSoon!=null){
                    // dateEndSoon is the start turned into a parseable date with a 1-based month,
                    // the base for the day list and the new end.
                    dateEndSoonString = startSoon.substring(0, 4) + "-" + startSoon.substring(4, 6) + "-" + startSoon.substring(6, 8);
                    dateEndSoon = startSoon.substring(0,4)+"-"+(Integer.parseInt(startSoon.substring(4,6))+1)+"-"+startSoon.substring(6,8);
                    int twoDay;
                    // If the selected day already is an end, the period is reset to the default
                    // length zhouqi; otherwise it runs from the start through the selected day.
                    // Example: start 2016-03-01 and selection 2016-03-05 give 4 + 1 = 5 days.
                    if (isYJEnd) {
                        twoDay = zhouqi;
                    } else {
                        Log.i("fnaldsifeae","eDate"+eDate+"dateEndSoonString"+dateEndSoonString);
                        twoDay = getTwoDay(s, dateEndSoon)+1;
                    }
                    // Periods longer than 14 days are refused with a prompt, and nothing is saved.
                    if ((twoDay>14)){
                        builder.setMessage("月经期太长了，是不是记错了");
                        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        //切换当前标记
                        for (int i = 0;i<twoDay;i++){
                            // Days from the start through the new end in day-list form, e.g.
                            // "2016-2-1" to "2016-2-5" for five days from 1 March 2016.
                            dayList.add(dayToDays(dateEndSoon,i));
                        }
                        // Replaces the stored day list of this period, which is why
                        // initYueJingList can rebuild the painted days from dateMap alone.
                        dateMap.put(startSoon,dayList);
                        dateDefultEnd = dateEndMap.get(startSoon);
                        // New end key, twoDay-1 days after the start: five days from 1 March 2016
                        // give "20160204", i.e. 5 March.
                        dateNewEnd = dayToDaysABC(dateEndSoon,twoDay-1);
                        Log.i("dfsfwefwdvwsefr",""+dayList);
                        Log.i("dfjaklfira",key);
                        Log.i("dfjaklfira",dateDefultEnd);
                        SharedPreferencesUtil.put("object4", dateDefultEnd, false);
                        SharedPreferencesUtil.put("object4", dateNewEnd, true);
                        yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                        dateEndMap.put(startSoon,dateNewEnd);
                        Log.i("lcksdhlviahcldisf",dayToDaysABC(dateEndSoon,twoDay-1));
                        String defultEnd = dateDefultEnd.substring(0,4)+"-"+(Integer.parseInt(dateDefultEnd.substring(4,6))+1)+"-"+dateDefultEnd.substring(6,8);
                        String newEnd = dateNewEnd.substring(0,4)+"-"+(Integer.parseInt(dateNewEnd.substring(4,6))+1)+"-"+dateNewEnd.substring(6,8);
                        // One request sets the new end and clears the old one; the order matters
                        // only as text, with ";" between them.
                        requestCalenderSave(dayToDaysFormate(newEnd, 0)+ "_2_1_1" + ";" + dayToDaysFormate(defultEnd, 0) + "_2_0_1");
                        localDates.setDateMap(dateMap);
                        localDates.setDateEndMap(dateEndMap);
                        // Repaints the period days; the predictions are not recomputed on this
                        // path.
                        initYueJingList();
                        isEndTag = !isEndTag;
                        Log.i("dasfadskhfqwe", eDate);
                        // isYJEnd was measured before the change, so a day that was an end shows
                        // an empty box and any other day a checked one.
                        if (isYJEnd) {
                            yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                        } else {
                            yuejing_end_image.setImageResource(R.drawable.xuangou_calendar);
                        }
                    }
                }
            }
        });
        // Toggles intercourse on the selected day: the server gets a set or a clear request, the
        // local list gains or loses the key, and the view repaints.
        calendar_tongfang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDateABC();
                isTongfang = isTongFang();
                // Intercourse entries use the unpadded form: year, 0-based month, day ("2016-2-5"
                // for 5 March 2016). This is the same form dayToDays produces for server data, so
                // local and server entries match.
                String key = selYear + "-" + selMonth + "-" + selDay;
                Log.i("fksdhfioei",""+String.valueOf(isTongfang));
                if (isTongfang) {
                    requestCalenderSave(selYear + "-" + lMonth1 + "-" + lDay + "_3_0_1");
                    // key is a String, so remove(Object) removes the first entry equal to it
                    // rather than treating it as an index.
                    listTongfang.remove(key);
                    localDates.setListTongfang(listTongfang);
                } else {
                    requestCalenderSave(selYear + "-" + lMonth1 + "-" + lDay + "_3_1_1");
                    listTongfang.add(key);
                    localDates.setListTongfang(listTongfang);
                }
                // isTongfang still holds the state before the toggle, so a day that was marked
                // gets an empty box.
                if (isTongfang) {
                    tongfang_image.setImageResource(R.drawable.xuankuang_calendar);
                } else {
                    tongfang_image.setImageResource(R.drawable.xuangou_calendar);
                }
                monthDateView.setListTongfang(listTongfang);
                monthDateView.invalidate();
            }
        });
        // Previous-month arrow: the same limit check, paging and button update as a left-to-right
        // swipe.
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDateABC();
                // Example: with today 2016-03-15 the lower limit is "201509", so the arrow is
                // refused while September 2015 is shown.
                if (dateSixMonthbefore.equals(selYear+lMonth1)){
                    ToastUtil.showToast("只能显示到前六个月");
                    return;
                }
                monthDateView.onLeftClick();
                selYear = monthDateView.getmSelYear();
                selMonth = monthDateView.getmSelMonth();
                selDay = monthDateView.getmSelDay();
                // The previous month may need a different number of week rows.
                setDateViewHeight();
                selYear = monthDateView.getmSelYear();
                selMonth = monthDateView.getmSelMonth();
                selDay = monthDateView.getmSelDay();
                // A positive gap means the newly selected day is after today.
                int i = getTwoDay(selYear+"-"+(selMonth+1)+"-"+selDay,currYear+"-"+(currMonth+1)+"-"+currDay);
                if (i>0){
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
                    isTongfang = isTongFang();
                    isYJStart = isYJStart();
                    isYJEnd = isYJEnd();
                    initImages(selYear+lMonth+lDay,""+selYear+selMonth+selDay);
                }
                if (selMonth == currMonth) {
                    tv_today.setVisibility(View.GONE);
                } else {
                    tv_today.setVisibility(View.VISIBLE);
                }
            }
        });
        // Next-month arrow: the same limit check, paging and button update as a right-to-left
        // swipe.
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDateABC();
                // Compared with the month shown before paging, so paging stops once the month six
                // months ahead is reached.
                if (dateSixMonthAfter.equals(selYear+lMonth1)){
                    ToastUtil.showToast("只能显示未来六个月");
                    return;
                }
                monthDateView.onRightClick();
                selYear = monthDateView.getmSelYear();
                selMonth = monthDateView.getmSelMonth();
                selDay = monthDateView.getmSelDay();
                setDateViewHeight();
                int i = getTwoDay(selYear+"-"+(selMonth+1)+"-"+selDay,currYear+"-"+(currMonth+1)+"-"+currDay);
                if (i>0){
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
                    isTongfang = isTongFang();
                    isYJStart = isYJStart();
                    isYJEnd = isYJEnd();
                    initImages(selYear+lMonth+lDay,""+selYear+selMonth+selDay);
                }
                if (selMonth == currMonth) {
                    tv_today.setVisibility(View.GONE);
                } else {
                    tv_today.setVisibility(View.VISIBLE);
                }
            }
        });
        // Jumps back to today and hides itself; the gap below is 0 for today, so the buttons end
        // up enabled with freshly computed states.
        tv_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthDateView.setTodayToView();
                tv_today.setVisibility(View.GONE);
                selYear = monthDateView.getmSelYear();
                selMonth = monthDateView.getmSelMonth();
                selDay = monthDateView.getmSelDay();
                int i = getTwoDay(selYear+"-"+(selMonth+1)+"-"+selDay,currYear+"-"+(currMonth+1)+"-"+currDay);
                if (i>0){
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
                    isTongfang = isTongFang();
                    isYJStart = isYJStart();
                    isYJEnd = isYJEnd();
                    initImages(selYear+lMonth+lDay,""+selYear+selMonth+selDay);
                }
            }
        });
    }

    /**
     * Rebuilds the flat list of painted period days from all values of dateMap, in the map's
     * iteration order; yuejingList must not be null, which initLocalDates ensures.
     */
    public void initYueJingList() {
        //保存所有月经日期的列表
        Set<String> monthName = dateMap.keySet();

        // The size check only skips clearing a list that is already empty.
        if (yuejingList!=null&&yuejingList.size()>0){
            yuejingList.clear();
        }
        for (String s:monthName) {
            yuejingList.addAll(dateMap.get(s));
            localDates.setYuejingList(yuejingList);
        }

        Log.i("jdhaksfhvaks",""+yuejingList);
        monthDateView.setDaysHasThingList(yuejingList);
        monthDateView.invalidate();
    }
    /**
     * Requires a non-empty dateMap, since it reads the latest start; its callers check that first.
     * From the sorted starts it derives ovulation days 14 days before each start, then projects
     * future cycles of yueJingTT days from the latest start, with periods of zhouqi days and a
     * six-day fertile window around each ovulation day.
     */
    public void initPailuan(int yueJingTT) {
        //计算排卵日、预测经期和易孕期列表
        Log.i("fdaskjhdfiueru",""+dateMap.size());
        Log.i("ggggrrrrreeee",""+yueJingTT);
        Set<String> monthName = dateMap.keySet();
        ArrayList<String> futureDate = new ArrayList<>();
        // Read again because a server reply may have stored a new period length since the last
        // run.
        zhouqi = (int) SharedPreferencesUtil.get("object2","CALENDER_MENSES_LEN",4,Integer.class);
        // All three lists are rebuilt from scratch, so repeated runs do not pile up entries.
        listPailuan.clear();
        listYiyun.clear();
        yuejingYCList.clear();
        dateStartList = new ArrayList<>(monthName);
        Collections.sort(dateStartList);
        String startDate = null;
        // After the loop startDate holds the latest start, because the keys are sorted ascending.
        for (int i=0;i<dateStartList.size();i++){
            startDate = dateStartList.get(i);
            // Key to a parseable date: "20160301" (1 April 2016) becomes "2016-4-01".
            startDate = startDate.substring(0,4)+"-"+(Integer.parseInt(startDate.substring(4,6))+1)+"-"+startDate.substring(6,8);
            // The day 14 days before each recorded start: 15 March 2016 gives "2016-2-1", i.e. 1
            // March.
            listPailuan.add(dayToDays(startDate,-14));
            futureDate.add(dayToDaysFormat(startDate,-14));
        }
        // Compares months, both 0-based, and counts each year as 12 months. The result is how many
        // months the current month is past the latest start, and each such month adds one
        // predicted cycle.
        int dateS = (monthDateView.getmCurrYear()-Integer.parseInt(dateStartList.get(dateStartList.size()-1).substring(0,4)))*12+monthDateView.getmCurrMonth()-Integer.parseInt(dateStartList.get(dateStartList.size()-1).substring(4,6));
        Log.i("lkjfhkasdhfuew",""+dateS);
        // Runs 5+dateS times. Example: latest start month index 2 (March) and current month index
        // 4 (May) give dateS = 2, so 7 cycles are projected.
        for (int i = 1;i<6+dateS;i++){
            // Predicted start i cycles after the latest start; the inner loop then adds that start
            // again along with the next zhouqi-1 days.
            yuejingYCList.add(dayToDays(startDate,i*yueJingTT));
            // i*cycle-14 days after the latest start. Example: start 2016-03-01 and cycle 30 give
            // 16 days for i = 1, i.e. 17 March, while the predicted start is 31 March.
            listPailuan.add(dayToDays(startDate,(i-1)*yueJingTT+(yueJingTT-14)));
            futureDate.add(dayToDaysFormat(startDate,(i-1)*yueJingTT+(yueJingTT-14)));
            for (int a=0;a<zhouqi;a++){
                yuejingYCList.add(dayToDays(startDate,i*yueJingTT+a));
            }
        }
        localDates.setYuejingYCList(yuejingYCList);
        Log.i("fajkhsfiquwef",""+listPailuan);
        monthDateView.setYCyuejingList(yuejingYCList);
        // futureDate entries carry a 0-based month, so 1 is added to get a parseable date again;
        // each ovulation day then yields six fertile days from three before to two after.
        for (String date : futureDate){
            String[] split = date.split("-");
            String substring = split[0] + "-" + (Integer.parseInt(split[1])+1) + "-" + split[2];
            Log.i("djaklsfjioaw",substring);
            for (int i =-3;i<=2;i++){
                listYiyun.add(dayToDays(substring,i));
                localDates.setListYiyun(listYiyun);
            }
        }
        monthDateView.setListYiyun(listYiyun);
        monthDateView.invalidate();
    }

    //计算两个日期之间相隔多少天
    public static int getTwoDay(String dateSStart, String dateEEnd) {
        // Returns the first date minus the second in whole days, so a positive value means the
        // first date is later.
        int days = 0;
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Date dateS = null;
        Date dateE = null;
        try {
            dateS = myFormatter.parse(dateSStart);
            dateE = myFormatter.parse(dateEEnd);
            // Rounding, not truncation, keeps days of 23 or 25 hours across daylight-saving
            // changes counted as one day each.
            long day = Math.round((dateS.getTime() - dateE.getTime()) / (24 * 60 * 60 * 1000.0));
            days = (int) day;
        } catch (Exception e) {
            // Any parse failure gives -10000, which every caller reads as the first date lying far
            // before the second.
            return -10000;
        }
        return days;
    }

    /**
     * Its output has the same spelling as dayToDays (year, 0-based month, day, unpadded); on a
     * parse failure it returns a fixed error string instead of a date.
     */
    public static String dayToDaysFormat(String date, int day) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            c.setTime(myFormatter.parse(date));
            c.add(Calendar.DATE, day);
        } catch (ParseException e1) {
            e1.printStackTrace();
            return "报错了";
        }
        return c.get(Calendar.YEAR)+"-"+ c.get(Calendar.MONTH)+"-"+ c.get(Calendar.DATE);
    }

    /**
     * Adds days to a yyyy-MM-dd date and returns year, 0-based month and day, dash-separated with
     * no padding. Example: 2016-03-05 plus 0 gives "2016-2-5". This is the form of yuejingList,
     * listTongfang and the other day lists that monthDateView paints.
     */
    public static String dayToDays(String date,int day) {
        Calendar c = Calendar.getInstance();
        String dateS = null;
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Unpadded months and days parse as well, and Calendar.add rolls over months and
            // years: 2016-01-31 plus 1 gives "2016-1-1", i.e. 1 February.
            c.setTime(myFormatter.parse(date));
            c.add(Calendar.DATE, day);
        } catch (ParseException e1) {
            e1.printStackTrace();
            return "报错了";
        }
        int m = c.get(Calendar.MONTH);
        String day1 = c.get(Calendar.DATE) + "";
        String YEAR = c.get(Calendar.YEAR)+"";
        String mouth =  m+"";
        dateS = YEAR+"-"+mouth+"-"+day1;
        return dateS;
    }

    /**
     * Like dayToDays, but month and day are padded to two digits and not separated. Example:
     * 2016-03-05 gives "20160205". This is the dateMap and dateEndMap key form; its fixed width
     * keeps string order equal to date order.
     */
    public static String dayToDaysABC(String date,int day) {
        Calendar c = Calendar.getInstance();
        String dateS = null;
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            c.setTime(myFormatter.parse(date));
            c.add(Calendar.DATE, day);
        } catch (ParseException e1) {
            e1.printStackTrace();
            return "报错了";
        }
        int m = c.get(Calendar.MONTH);

        String day1 = c.get(Calendar.DATE) + "";
        String YEAR = c.get(Calendar.YEAR)+"";
        String mouth =  m+"";
        if (c.get(Calendar.DATE)<10){
            day1 = "0"+c.get(Calendar.DATE);
        }

        // Month indexes 0 to 9 get a leading zero, so every key has the fixed yyyyMMdd width.
        if (m<10){
            mouth = "0"+m;
        }
        dateS = YEAR+mouth+day1;
        return dateS;
    }
    /**
     * Adds days and returns the server spelling yyyy-MM-dd with a 1-based month, both fields
     * padded: "2016-3-8" plus 0 gives "2016-03-08". Index 8 or less (January to September) is
     * padded.
     */
    public static String dayToDaysFormate(String date,int day) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            c.setTime(myFormatter.parse(date));
            c.add(Calendar.DATE, day);
        } catch (ParseException e1) {
            e1.printStackTrace();
            return "报错了";
        }
        int mon = c.get(Calendar.MONTH);
        String month = (c.get(Calendar.MONTH)+1)+"";
        String day1 = c.get(Calendar.DATE) + "";
        Log.i("djsklafjldskafas","mon"+mon+"month"+month);
        if (c.get(Calendar.DATE)<10){
            day1 = "0"+c.get(Calendar.DATE);
        }

        if (mon<9){
            month = "0"+(c.get(Calendar.MONTH)+1);
        }
        return c.get(Calendar.YEAR)+"-"+ month+"-"+day1;
    }

    /**
     * Turns a map key into the date text shown in prompts, with a 1-based month and padded fields:
     * "20160201" gives 2016年03月01日.
     */
    public static String dayToDaysFormateABC(String date,int day) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyyMMdd");
        try {
            c.setTime(myFormatter.parse(date));
            // Parsing reads the 0-based month as if it were 1-based, so the fields are then set
            // again from the key with its 0-based month. Example: "20160005" becomes 5 January 2016.
            c.set(Integer.parseInt(date.substring(0,4)), Integer.parseInt(date.substring(4,6)), Integer.parseInt(date.substring(6,8)));
            c.add(Calendar.DATE, day);
        } catch (ParseException e1) {
            e1.printStackTrace();
            return "报错了";
        }
        int mon = c.get(Calendar.MONTH);
        String month = (c.get(Calendar.MONTH)+1)+"";
        String day1 = c.get(Calendar.DATE) + "";
        Log.i("djsklafjldskafas","mon"+mon+"month"+month);
        if (c.get(Calendar.DATE)<10){
            day1 = "0"+c.get(Calendar.DATE);
        }

        if (mon<9){
            month = "0"+(c.get(Calendar.MONTH)+1);
        }
        return c.get(Calendar.YEAR)+"年"+ month+"月"+day1+"日";
    }

    /**
     * Adds months to a yyyy-MM-dd date and returns only yyyyMM with a 1-based month: "2016-3-15"
     * with 6 gives "201609" and with -6 gives "201509", across year ends as needed.
     */
    public static String monthToMonths(String date,int day) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            c.setTime(myFormatter.parse(date));
            c.add(Calendar.MONTH, day);
        } catch (ParseException e1) {
            e1.printStackTrace();
            return "报错了";
        }
        int mon = c.get(Calendar.MONTH);
        String month = (c.get(Calendar.MONTH)+1)+"";
        String day1 = c.get(Calendar.DATE) + "";
        Log.i("djsklafjldskafas","mon"+mon+"month"+month);
        if (c.get(Calendar.DATE)<10){
            day1 = "0"+c.get(Calendar.DATE);
        }

        if (mon<9){
            month = "0"+(c.get(Calendar.MONTH)+1);
        }
        return c.get(Calendar.YEAR)+""+ month;
    }

    /**
     * Saves localDates whenever the screen stops, so records changed here are kept for the next
     * visit.
     */
    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferencesUtil.put("object2", "CALENDAR_LOCALDATES", localDates);
    }

    /**
     * Copies the selection from monthDateView and builds the padded strings. Example: selMonth 2
     * and selDay 5 give lMonth "02", lMonth1 "03" and lDay "05"; selMonth 9 gives "09" and "10".
     */
    private void initDateABC() {
        selYear = monthDateView.getmSelYear();
        selMonth = monthDateView.getmSelMonth();
        selDay = monthDateView.getmSelDay();
         lMonth1 = "" + (selMonth + 1);
         lMonth = "" + (selMonth);
         lDay = "" + selDay;
        if (selMonth<10){
            lMonth = "0" + (selMonth);
        }
        if (selMonth<9){
            lMonth1 = "0" + (selMonth+1);
        }
        if (selDay<10){
            lDay = "0" + selDay;
        }
    }

    /**
     * 请求参数，返回参数
     * @param datas 标记数据字符串
     */
    public void requestCalenderSave(String datas) {
        // Sends one "datas" string that may hold several marks joined by ";"; a failed request is
        // ignored and local changes already made stay in place.
        Map<String,String> maps = new HashMap<>();
        Log.i("jlkadsjflksdjdfls",datas);
        maps.put("datas", datas);
        CalenderApi.getInstance().CalenderSave(maps, new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                CalenderSaveBean calenderSaveBean = gson.fromJson(result, CalenderSaveBean.class);
                Log.i("fdsfwgdfgsw",result+">>>>>>"+calenderSaveBean);
                // Gson gives null for an empty reply, so nothing is updated then.
                if (calenderSaveBean!=null){
                    Log.i("ggggggggfd",calenderSaveBean.getMenses_len()+">>>>"+calenderSaveBean.getCycle_len()+">>>>>"+calenderSaveBean.getFront());
                    // A zero from the server leaves the stored length unchanged, so zhouqi and
                    // yueJingTT fall back to earlier values.
                    if (calenderSaveBean.getMenses_len()!=0){
                        SharedPreferencesUtil.put("object2", "CALENDER_MENSES_LEN", calenderSaveBean.getMenses_len());
                    }
                    if (calenderSaveBean.getCycle_len()!=0){
                        SharedPreferencesUtil.put("object2", "CALENDER_CYCLE_LEN", calenderSaveBean.getCycle_len());
                    }
                    if (calenderSaveBean.getFront()!=0){
                        SharedPreferencesUtil.put("object2", "CALENDER_FRONT", calenderSaveBean.getFront());
                    }
                    // Replaces the server ovulation days and fertile window and repaints them.
                    ovulation(calenderSaveBean.getOvulation());
                    CalendarEvent event = new CalendarEvent();
                    // The event is delivered to onEventMainThread, which reloads records when no
                    // start is left.
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    /**
     * Called on the main thread for each posted CalendarEvent; only when dateMap is empty, such as
     * after the last start was cancelled, does it show a toast and ask the server for all records
     * again.
     */
    public void onEventMainThread(CalendarEvent calendarEvent) {
        if (dateMap==null||dateMap.size()<=0){
            ToastUtil.showToast("取消最后一个月经开始了");
            requestCalenderGetParams();
        }
    }

    /**
     * 获取参数,返回参数
     */
    public void requestCalenderGetParams() {
        // Asks the server for every record and, on success, replaces the local maps and lists with
        // it; the request lists are cleared first so a second call does not double them.
        HashMap<String, String> maps = new HashMap<>();
        if (mensesList0!=null&&mensesList0.size()>0){mensesList0.clear();}
        if (mensesList1!=null&&mensesList1.size()>0){mensesList1.clear();}
        if (yuejingRequstList!=null&&yuejingRequstList.size()>0){yuejingRequstList.clear();}
        if (sameRoomList!=null&&sameRoomList.size()>0){sameRoomList.clear();}
        if (dateMapRequst!=null&&dateMapRequst.size()>0){dateMapRequst.clear();}
        if (dateEndMapRequst!=null&&dateEndMapRequst.size()>0){dateEndMapRequst.clear();}
        CalenderApi.getInstance().CalenderGetParams(maps, new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String result) {
                Log.i("fdsfjhfgklkljklklwgdfgsw",result+">>>>>>");
                Gson gson = new Gson();
                CalenderSaveBean calenderSaveBean = gson.fromJson(result, CalenderSaveBean.class);
                // The bean is used without a null check here, unlike in requestCalenderSave.
                if (calenderSaveBean.getMenses_len()!=0){
                    SharedPreferencesUtil.put("object2", "CALENDER_MENSES_LEN", calenderSaveBean.getMenses_len());
                }
                if (calenderSaveBean.getCycle_len()!=0){
                    SharedPreferencesUtil.put("object2", "CALENDER_CYCLE_LEN", calenderSaveBean.getCycle_len());
                }
                if (calenderSaveBean.getFront()!=0){
                    SharedPreferencesUtil.put("object2", "CALENDER_FRONT", calenderSaveBean.getFront());
                }
                ovulation(calenderSaveBean.getOvulation());
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    //同房日期列表
                    JSONArray jsonArray1 = jsonObject.getJSONArray("sameroom");
                    for (int i=0;i<jsonArray1.length();i++){
                        JSONObject someJsonObject = jsonArray1.getJSONObject(i);
                        String position = (String) someJsonObject.get("cdate");
                        sameRoomList.add(dayToDays(position,0));
                    }
                    Log.i("cadskckladscdsa",""+String.valueOf(sameRoomList));
                    //月经日期列表
                    Log.i("cadskcdsacasdkladscdsa",""+jsonObject.getJSONArray("menses"));
                    // Each menses entry is a [start, end] pair. Example:
                    // ["2016-03-01","2016-03-05"] gives days = 4, five days "2016-2-1" to
                    // "2016-2-5", key "20160201" and end "20160204".
                    JSONArray jsonArray2 = jsonObject.getJSONArray("menses");
                    for (int i = 0;i<jsonArray2.length();i++){
                        mensesList0.add((String) jsonArray2.getJSONArray(i).get(0));
                        mensesList1.add((String) jsonArray2.getJSONArray(i).get(1));
                        Log.i("fnmdsndsfmnmsd",mensesList0.toString());
                        int days = getTwoDay(mensesList1.get(i),mensesList0.get(i));
                        ArrayList<String> yujList = new ArrayList<>();
                        String date = mensesList0.get(i);
                        String date1 = dayToDaysABC(date,0);
                        // Inclusive of both ends, hence <= days.
                        for (int s = 0;s<=days;s++){
                            yujList.add(dayToDays(date,s));
                            yuejingRequstList.add(dayToDays(date,s));
                        }
                        //初始化本地月经列表
                        Log.i("lkdsancfads",date1);
                        dateMapRequst.put(date1,yujList);
                        Log.i("fklasdhfdsfdsfca",String.valueOf(dateMapRequst)+">>>>>>>>>>>>>>>>>>>>>>");
                        // The end is kept as a key-form string, the same form the end button
                        // writes.
                        dateEndMapRequst.put(date1,dayToDaysABC(mensesList1.get(i),0));
                    }
                    // The server's records replace the local ones in localDates, are written to
                    // preferences, read back, and then applied to the fields and the view by
                    // initLocalDates.
                    localDates.setListTongfang(sameRoomList);
                    localDates.setYuejingList((ArrayList<String>) yuejingRequstList);
                    localDates.setDateMap(dateMapRequst);
                    localDates.setDateEndMap(dateEndMapRequst);
                    SharedPreferencesUtil.put("object2", "CALENDAR_LOCALDATES", localDates);
                    localDates = SharedPreferencesUtil.get("object2", "CALENDAR_LOCALDATES", null, LocalDates.class);
                    initLocalDates();
                    // Predictions need at least one start; with none they keep their previous
                    // contents.
                    if (dateMap!=null && dateMap.size()>0){
                        // cycle_len is used when present; otherwise the stored cycle length is used.
                        yueJingTT = (int) SharedPreferencesUtil.get("object2", "CALENDER_CYCLE_LEN", yueJingTT, Integer.class);
                        initPailuan(jsonObject.optInt("cycle_len", yueJingTT));
                    }
                    Log.i("fklasdhfdsfdsfca",""+String.valueOf(dateMapRequst));
                    Log.i("fjkalsdjfldasdfadskjflkads",""+String.valueOf(dateEndMapRequst));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    /**
     * 标记月经开始
     */
    public void yuejingOk() {
        // Records the selected day as a start on the server, builds a period of zhouqi days from
        // it, sends its end mark, stores both in the maps and recomputes the painted days and
        // predictions. Every caller creates yjList first.
        requestCalenderSave(selYear + "-" + (lMonth1) + "-" + lDay + "_1_1_1");
        yjList.clear();
        // Falls back to the current value when nothing is stored.
        zhouqi = (int) SharedPreferencesUtil.get("object2","CALENDER_MENSES_LEN",zhouqi,Integer.class);
        Log.i("jjjkkkkllllloik",""+zhouqi);
        // Example: selection 2016-03-05 and zhouqi 4 give "2016-2-5" to "2016-2-8".
        for (int i = 0;i<zhouqi;i++){
            yjList.add(dayToDays(selYear+"-"+(selMonth+1)+"-"+selDay,i));
            Log.i("jfhfhfjfhfjf",""+yjList);
        }
        // The end is zhouqi-1 days after the start: 2016-03-05 gives "2016-03-08".
        requestCalenderSave(dayToDaysFormate(selYear+"-"+(selMonth+1)+"-"+selDay,zhouqi-1) + "_2_1_0");
        // dateMap is taken from localDates and created if missing, so the put below always has a
        // map.
        dateMap = localDates.getDateMap();
        if (dateMap == null) {
            dateMap = new HashMap<String, ArrayList<String>>();
        }
        Log.i("falkdsjfdaklkcmsda","datemap"+dateMap+">>>>>key"+selYear+lMonth+lDay+">>>>>>>value"+yjList);
        dateMap.put(selYear + lMonth + lDay, yjList);
        // End key for the example: "20160208".
        dateEndMap.put(selYear + lMonth + lDay, dayToDaysABC(selYear + "-" + (selMonth + 1) + "-" + selDay, zhouqi - 1));
        Log.i("fkdsahfiaoijfcds",">>>>>>>"+dayToDaysABC(selYear + "-" + (selMonth + 1) + "-" + selDay, zhouqi - 1));
        localDates.setDateMap(dateMap);
        localDates.setDateEndMap(dateEndMap);

        //周期日期列表
        yueJingTT = (int) SharedPreferencesUtil.get("object2","CALENDER_CYCLE_LEN",yueJingTT,Integer.class);
        initYueJingList();
        // Both the painted days and the predictions are rebuilt, since the latest start may have
        // changed.
        initPailuan(yueJingTT);
        yuejing_start_image.setImageResource(R.drawable.xuangou_calendar);
        // The selected day is now a start, so the end button is disabled, as isYJStart does for
        // start days.
        calendar_end_tv.setTextColor(Color.parseColor("#cccccc"));
        calendar_end_yuejing.setClickable(false);
    }

    /**
     * Replaces the server ovulation days and their six-day windows. Example: "2016-03-17" gives
     * the ovulation day "2016-2-17" and a window from 14 to 19 March.
     */
    public void ovulation(List<String> strings) {
        ovulationListSC.clear();
        yiyunListSC.clear();
        for (String s:strings
             ) {
            ovulationListSC.add(dayToDays(s,0));
            for (int i = -3;i<=2;i++){
                yiyunListSC.add(dayToDays(s,i));
            }
        }
        // Only the ovulation days are saved in localDates; the window is rebuilt from them on the
        // next server reply.
        localDates.setListPailuan((ArrayList<String>) ovulationListSC);
        monthDateView.setListPailuan(ovulationListSC);
        monthDateView.setListYiyunSC(yiyunListSC);
        monthDateView.invalidate();
    }

    /**
     * 判断目标是否是同房日期
     * @return true为是
     */
    public boolean isTongFang() {
        // Reads the selection from the view itself and uses the day-list key with a 0-based month,
        // the form listTongfang holds.
        selYear = monthDateView.getmSelYear();
        selMonth = monthDateView.getmSelMonth();
        selDay = monthDateView.getmSelDay();
        String key = selYear + "-" + selMonth + "-" + selDay;
        if (listTongfang != null && listTongfang.size() > 0) {
            for (String s:listTongfang){
                if (s.equals(key)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否是月经开始日期
     * @return true为是
     */
    public boolean isYJStart() {
        // Besides the answer, it enables or greys the end button: a start day cannot take an end
        // mark, and any other day can.
        Set<String> strings = dateMap.keySet();
        String key = selYear+lMonth+lDay;
        if (strings!=null && strings.size()>0){
            for (String s:strings){
                if (s.equals(key)){
                    calendar_end_tv.setTextColor(Color.parseColor("#cccccc"));
                    calendar_end_yuejing.setClickable(false);
                    return true;
                }
            }
        }
        calendar_end_tv.setTextColor(Color.parseColor("#585067"));
        calendar_end_yuejing.setClickable(true);
        return false;
    }

    /**
     * 判断目标是否是月经结束日期
     * @return true为是
     */
    public boolean isYJEnd() {
        // Looks through the values rather than the keys, so it is true when the selected day ends
        // any recorded period.
        Set<String> strings = dateEndMap.keySet();
        String key = selYear + lMonth + lDay;
        if (strings!=null && strings.size()>0){
            for (String s:strings){
                if (dateEndMap.get(s).equals(key)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 重新计算日历的高度
     */
    public void setDateViewHeight() {
        // Sizes the calendar to the month's week rows: the week-of-month of the last day gives the
        // row count, times 48 dp, so five rows give 240 dp; the row count follows the default
        // locale's first day of the week.
        int monthDays = DateUtils.getMonthDays(selYear, selMonth);
        Calendar calendar = Calendar.getInstance();
        calendar.set(selYear, selMonth, monthDays);
        int weeks = calendar.get(Calendar.WEEK_OF_MONTH);
        linearParams = (LinearLayout.LayoutParams) monthDateView.getLayoutParams();
        linearParams.height = DensityUtil.dip2px(this, 48) * weeks;
        monthDateView.setLayoutParams(linearParams);
    }
}
