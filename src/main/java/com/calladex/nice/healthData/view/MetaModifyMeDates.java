/*
 * Loads, edits and saves one day's basal body temperature record. On creation it asks the server
 * for the record of the date passed in the intent, then fills a form from it: the temperature,
 * menses start/end check boxes, symptom tag check boxes and a free-text note. On save it either
 * posts the record or stores it locally, depending on the network state. The shared TWmodle field
 * holds the record; initDate builds a default one when none is loaded and redraws the form from
 * it, so it runs once right away and again after the detail response arrives. Temperatures are
 * entered in Fahrenheit and stored or uploaded in Celsius with two decimals.
 */
package com.calladex.nice.healthData.view;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.device.model.BasicBodyTemperatureAlgorithm;
import com.calladex.nice.metamodel.TWmodle;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.NetManager;
import com.calladex.nice.utils.SociaxUIUtils;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.dialog.EdittextDialog;
import com.calladex.nice.view.pop.NotifyPopwindow;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改记录界面
 */
public class MetaModifyMeDates extends BaseFragmentActivity {

    private TextView title, twDate, text_tw, text_days, text_times, twSave;
    private RelativeLayout layout, rl_addtw, rlRecordMenses;

    private CheckBox ystart, yend, hejiu, fare, yali, aoye, qita;
    private RequestQueue requestQueue;
    private ImageView img_right;
    /**
     * Record being edited, replaced by each server response. The pickers, check-box listeners and
     * save path all read it, so it must be non-null before any of them fire; initDate guarantees
     * that on start.
     */
    private TWmodle tWmodle;
    private ProgressDialog dialog;
    private boolean isBeforeToday;//判断时间是否是今天之前，之前的话不能编辑体温
    /**
     * Note text plus checked tags joined with commas, rebuilt on every save click and sent as the
     * unusual field, so requestSaveResult relies on onClick having built it first.
     */
    private StringBuffer buffer;
    private EditText other;
    /**
     * Shared by both pickers, so a date chosen in one and a time chosen in the other combine into
     * a single ctime value.
     */
    private Calendar calendar = Calendar.getInstance();
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private String sdays, stimes;
    private float tw = 0;
    /**
     * Day string from the intent's date extra, sent to the detail request and parsed as yyyy-MM-dd
     * for the header.
     */
    private String dateString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // initView must run before initDataAddTw, because the title, picker and initDate code all
        // use the views it looks up.
        setContentView(R.layout.modifymedates);
        initView();
        initDataAddTw();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                MetaModifyMeDates.this.finish();
                break;
            case R.id.addtw_save:
                buffer = new StringBuffer("");
                try {
                    // Resets ctime to today at 07:00, in seconds, on every save; if parsing
                    // throws, the exception is only printed and the previous ctime stays.
                    tWmodle.setCtime(TimeHelper.getTimeInt(TimeHelper.getStandardTimeWithYeay(System.currentTimeMillis() / 1000) + " 07:00") + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A new record whose temperature was never entered cannot be saved; the title
                // reads Add Data unless the intent supplied another title.
                if (title.getText().equals("Add Data") && tWmodle.getTiwen() == 0) {
                    ToastUtil.showToast("Invalid data");
                    return;
                }
                // The note goes first, then each checked tag, each followed by a comma.
                if (null != other.getEditableText() && other.getEditableText().length() > 0) {
                    buffer.append(other.getEditableText() + ",");
                }

                for (String str : list) {
                    buffer.append(str + ",");
                }
                // Drops the trailing comma, so note "cold" with Fever checked becomes "cold,Fever"
                // rather than "cold,Fever,"; an empty buffer is left as is.
                if (buffer.length() > 1) {
                    buffer.delete(buffer.length() - 1, buffer.length());
                }

                Log.d("yzh", buffer + "上传");
                // An edited record still at zero temperature is refused with a message naming the
                // requested day.
                if (0 == tWmodle.getTiwen())
                    ToastUtil.show(MetaModifyMeDates.this, "Due to the " + dateString + " didn't add temperature records, are not allowed to submit an application for modification.");
                else {
                    // A network state of 1 uploads the record and 0 saves it locally; any other
                    // value does nothing.
                    if (NetManager.getNetInfo(MetaModifyMeDates.this) == 1) {
                        requestSaveResult();
                    } else if (NetManager.getNetInfo(MetaModifyMeDates.this) == 0) {
                        // 华氏度转摄氏度后本地保存
                        String df_tw = (Double.parseDouble(tWmodle.getTiwen() + "") - 32) * 5 / 9 + "";
                        DecimalFormat df = new DecimalFormat("######0.00");
                        String celsius = df.format((Double.parseDouble(df_tw + "")));
                        // Past days keep the record's own ctime_stamp, converted from seconds to
                        // milliseconds; today uses the current time.
                        long time = isBeforeToday ? Long.parseLong(tWmodle.getCtime_stamp()) * 1000 : System.currentTimeMillis();

                        BasicBodyTemperatureAlgorithm.getInstance().localSaveDate(time, celsius, "1", buffer.toString());

                    }
                }
                break;
            case R.id.modify_wd:
                // Past days may only be viewed here, so the temperature, date and time editors all
                // refuse to open for them.
                if (isBeforeToday) {
                    ToastUtil.showToast("You can not modify temperature before today.");
                    return;
                }
                setTwCounts();
                break;
            case R.id.mm_days:
                if (isBeforeToday) {
                    ToastUtil.showToast("不能修改今天之前的时间");
                    return;
                }
                datePickerDialog.show();
                break;
            case R.id.mm_times:
                if (isBeforeToday) {
                    ToastUtil.showToast("不能修改今天之前的时间");
                    return;
                }
                timePickerDialog.show();

                break;
            default:
                break;
        }
    }

    /***
     * 设置体温值
     */
    private final double MIN_TW = 95.0d;// 华氏度：35摄氏度对应95.0
    private final double MAX_TW = 107.6d;// 华氏度：42摄氏度对应107.6
    /**
     * Created once with the activity and reused by every call to setTwCounts.
     */
    EdittextDialog.Builder builder = new EdittextDialog.Builder(this);

    /**
     * Opens a decimal-number input dialog; on Confirm, a value inside MIN_TW..MAX_TW is stored in
     * the record and shown, and anything else raises an Invalid data popup. The dialog is
     * dismissed either way.
     */
    private void setTwCounts() {
        final EditText editText = new EditText(this);
        editText.setHint("Valid values for temperature between 95.0-107.6 ° F!");

        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        builder.setContentView(editText).setTitle("Input data").setPositiveButton(
                "Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SociaxUIUtils.hideSoftKeyboard(getApplicationContext(), title);
                        try {
                            // Both bounds are inclusive: 95.0 and 107.6 are accepted, 94.9 and 108
                            // are rejected, and blank input fails the length check before any
                            // parsing.
                            if (editText.getEditableText().toString().trim().length() > 0 && Float.parseFloat(editText.getEditableText().toString().trim()) <= MAX_TW && Float.parseFloat(editText.getEditableText().toString().trim()) >= MIN_TW) {
                                tWmodle.setTiwen(Float.parseFloat(editText.getEditableText().toString().trim()));
                                text_tw.setText(editText.getEditableText().toString());
                            } else
                                new NotifyPopwindow(MetaModifyMeDates.this, title, "Invalid data.", null, "OK", null, null);
                            dialog.dismiss();
                        } catch (Exception e) {
                            new NotifyPopwindow(MetaModifyMeDates.this, title, "Invalid data.", null, "OK", null, null);
                            dialog.dismiss();
                        }

                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SociaxUIUtils.hideSoftKeyboard(getApplicationContext(), title);
                dialog.dismiss();
            }
        }).create().show();
    }

    /***
     * 初始化控件方法
     */
    private List<String> list;

    /**
     * Binds the form views and makes the save button visible and clickable. Only the save view
     * gets this activity as its click listener here.
     */
    public void initView() {
        layout = (RelativeLayout) findViewById(R.id.modify_wd);
        rl_addtw = (RelativeLayout) findViewById(R.id.add_tww);
        fare = (CheckBox) findViewById(R.id.fear);
        hejiu = (CheckBox) findViewById(R.id.drink);
        yali = (CheckBox) findViewById(R.id.yali);
        aoye = (CheckBox) findViewById(R.id.aoye);
        other = (EditText) findViewById(R.id.others);
        text_tw = (TextView) findViewById(R.id.mm_tw);
        text_days = (TextView) findViewById(R.id.mm_days);
        text_times = (TextView) findViewById(R.id.mm_times);
        title = (TextView) findViewById(R.id.title);
        ystart = (CheckBox) findViewById(R.id.mstart);
        yend = (CheckBox) findViewById(R.id.mend);
        img_right = (ImageView) findViewById(R.id.img_right);
        twDate = (TextView) findViewById(R.id.tw_date);
        twSave = (TextView) findViewById(R.id.addtw_save);
        twSave.setOnClickListener(this);
        twSave.setVisibility(View.VISIBLE);
        title.setTextColor(Color.WHITE);
        rl_addtw.setBackgroundColor(Color.parseColor("#1fa6b4"));
        rlRecordMenses = (RelativeLayout) findViewById(R.id.rl_record_menses);
        // The tag list must exist before initListener runs, because the tag listeners add to and
        // remove from it.
        list = new ArrayList<>();
        initListener();
    }

    /***
     * 初始化我要修改数据日期
     */

    public void initDataAddTw() {
        timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Pads single-digit minutes, so 9 h 5 m shows as "9:05"; hours are not padded.
                if (minute < 10)
                    stimes = hourOfDay + ":0" + minute;
                else
                    stimes = hourOfDay + ":" + minute;
                text_times.setText(stimes);
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                // Stores the combined calendar time as whole seconds, in the same unit as the
                // 07:00 default.
                tWmodle.setCtime(calendar.getTimeInMillis() / 1000 + "");
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);

        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months count from 0, so the displayed month adds 1, and March 7 shows
                // as year-3-7.
                sdays = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                text_days.setText(sdays);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                tWmodle.setCtime(calendar.getTimeInMillis() / 1000 + "");
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // The default title; the save check in onClick compares against this exact text.
        title.setText("Add Data");
        Intent intent = getIntent();
        if (intent.hasExtra("title"))
            title.setText(intent.getStringExtra("title"));
        if (intent.hasExtra("isBeforeToday")) {
            isBeforeToday = intent.getBooleanExtra("isBeforeToday", false);

        }
        if (intent.hasExtra("date")) {
            dateString = intent.getStringExtra("date");
            Log.d("yzh", dateString);
        }
        // The request is asynchronous, so initDate runs first with a null record and builds the
        // default; Volley delivers the response later on the main thread and initDate runs again.
        requestDetailBBTSEDIT();
        initDate();
    }

    /***
     * 请求修改数据
     */
    private void requestDetailBBTSEDIT() {
        // The queue and progress dialog are created lazily and reused by the save request.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);

        if (dialog == null)
            dialog = new ProgressDialog(this);
        dialog.setMessage("加载中...");
        dialog.show();
        String urlString = AppConfig.getHostUrl("Temperature", "bbt_detail_edit");
        Map<String, String> map = new HashMap<String, String>();
        map.put("date", dateString);
        NormalPostRequest request = new NormalPostRequest(urlString, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The server record replaces the default built by the first initDate call, and the
                // form is redrawn from it.
                tWmodle = new TWmodle(response);
                dialog.hide();
                initDate();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the default record from initDate stays in place, so the user edits a
                // fresh record.
                dialog.hide();
            }
        }, map);
        requestQueue.add(request);
    }

    /**
     * 各种点击事件
     */
    public void initListener() {
        // Start and end are mutually exclusive: checking one unchecks the other and writes the
        // matching flags into the record. Unchecking alone leaves the record's flags unchanged.
        ystart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    yend.setChecked(false);
                    tWmodle.setMenses(1);
                    tWmodle.setMenses_end(0);
                }
            }
        });
        yend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ystart.setChecked(false);
                    tWmodle.setMenses(0);
                    tWmodle.setMenses_end(1);
                }

            }
        });
        // Each tag listener keeps the list free of duplicates, adding its string on check and
        // removing it on uncheck.
        fare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && !list.contains(fr)) {
                    list.add(fr);
                } else if (!isChecked && list.contains(fr)) {
                    list.remove(fr);
                }

            }
        });
        hejiu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && !list.contains(hj)) {
                    list.add(hj);
                } else if (!isChecked && list.contains(hj)) {
                    list.remove(hj);
                }

            }
        });
        yali.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && !list.contains(yl)) {
                    list.add(yl);
                } else if (!isChecked && list.contains(yl)) {
                    list.remove(yl);
                }
            }
        });
        aoye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && !list.contains(ay)) {
                    list.add(ay);
                } else if (!isChecked && list.contains(ay)) {
                    list.remove(ay);

                }
            }
        });

    }

    /**
     * These strings are written into the unusual field and are matched literally by initDate when
     * a record is reloaded.
     */
    private String yl = "Anxiety";
    private String hj = "Alcohol";
    private String ay = "Stay up";
    private String fr = "Fever";

    /***
     * 进行保存数据操作
     */
    public void requestSaveResult() {
        if (dialog == null)
            dialog = new ProgressDialog(this);
        dialog.setMessage("加载中...");
        dialog.show();
        // The endpoint is the record's action: save_bbt for a default record, otherwise whatever
        // the server response set.
        String urlString = AppConfig.getHostUrl("Temperature", tWmodle.getAction());
        Map<String, String> map = new HashMap<>();
        // 华氏度转摄氏度后上传，同离线保存
        String celsius = new DecimalFormat("######0.00").format((tWmodle.getTiwen() - 32) * 5 / 9);
        // The bbt field is Celsius and Unix seconds joined by a dash, for example "37.50-"
        // followed by the seconds. Past days use the record's stored stamp and today uses now.
        if (isBeforeToday)
            map.put("bbt", celsius + "-" + tWmodle.getCtime_stamp());
        else
            map.put("bbt", celsius + "-" + System.currentTimeMillis() / 1000);
        // Menses flags come from the check boxes' current state, not from the record.
        map.put("menses", ystart.isChecked() ? "1" : "0");
        map.put("menses_end", yend.isChecked() ? "1" : "0");
        map.put("unusual", buffer.toString());
        map.put("is_manual", "1");
        NormalPostRequest request = new NormalPostRequest(urlString, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Status "0" means the server rejected the save, and its msg is shown. Any other
                // status is parsed as the saved record, the form is refreshed, and the screen
                // closes.
                if (response.has("status")){
                    try {
                        if (response.getString("status").equals("0")){
                            ToastUtil.show(MetaModifyMeDates.this, response.getString("msg"));
                            if (dialog != null)
                                dialog.hide();
                        }else{
                            tWmodle = new TWmodle(response);
                            dialog.hide();
                            initDate();
                            MetaModifyMeDates.this.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.hide();
            }
        }, map);
        requestQueue.add(request);
    }

    @SuppressLint("SimpleDateFormat")
    public void initDate() {
        // With no record yet, a new one is built with action save_bbt and ctime set to today at
        // 07:00, and the temperature row is made clickable. A loaded record instead locks the day
        // field.
        if (tWmodle == null) {
            layout.setClickable(true);
            tWmodle = new TWmodle();
            tWmodle.setAction("save_bbt");
            try {
                tWmodle.setCtime(TimeHelper.getTimeInt(TimeHelper.getStandardTimeWithYeay(System.currentTimeMillis() / 1000) + " 07:00") + "");
                System.out.print("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            text_days.setClickable(false);
        }
        // User stage "2" hides the menses row entirely.
        if ("2".equals(UserInfoData.getUserStage())){
            rlRecordMenses.setVisibility(View.GONE);
        }
        // setChecked fires the listeners from initListener, so restored flags are written back
        // into the record, and restored tags below are added to the save list.
        if (tWmodle.getMenses() == 1) {
            ystart.setChecked(true);
            yend.setChecked(false);
        }
        if (tWmodle.getMenses_end() == 1) {
            ystart.setChecked(false);
            yend.setChecked(true);
        }
        if (null != tWmodle && null != tWmodle.getUnusual() && tWmodle.getUnusual().length() > 0) {

            if (tWmodle.getUnusual().contains("Anxiety"))
                yali.setChecked(true);
            if (tWmodle.getUnusual().contains("Fever"))
                fare.setChecked(true);
            if (tWmodle.getUnusual().contains("Alcohol"))
                hejiu.setChecked(true);
            if (tWmodle.getUnusual().contains("Stay up"))
                aoye.setChecked(true);

            // Any comma-separated part that is not one of the four tags, not blank and not "null"
            // is shown as the note. For "cold,Fever", Fever is checked and the note becomes
            // "cold"; if several parts qualify, the last one wins.
            String[] str = tWmodle.getUnusual().split(",");
            for (String string : str) {
                if (!string.equals("Alcohol") && !string.equals("Anxiety") && !string.equals("Fever") && !string.equals("Stay up") && null != string && string.trim().length() > 0 && !string.equals("null")) {
                    other.setText(string);
                }
            }
            if (tWmodle.getMenses() == 1 && tWmodle.getMenses_end() == 0) {
                ystart.setChecked(true);
                yend.setChecked(false);
            } else if (tWmodle.getMenses() == 0 && tWmodle.getMenses_end() == 1) {
                ystart.setChecked(false);
                yend.setChecked(true);
            }
        }
        try {
            // Reformats "2020-03-07"-style input to the year-month-day form with Chinese unit
            // characters. A null or malformed date throws, and the header is then left unchanged.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat stringFormat = new SimpleDateFormat("yyyy" + "年" + "MM" + "月" + "dd" + "日");
            String string = stringFormat.format(format.parse(dateString));
            twDate.setText(string);
        } catch (Exception e) {
        }
        // A past day that already has a temperature is shown read-only: the temperature row and
        // time field are disabled and the text is greyed out. Otherwise the normal dark text color
        // is used.
        if (tWmodle.getTiwen() > 0 && isBeforeToday) {
            layout.setClickable(false);
            layout.setEnabled(false);
            text_tw.setTextColor(0xffdcdcdc);
            text_times.setClickable(false);
            text_times.setEnabled(false);
        }else{
            text_tw.setTextColor(0xff4b4b4b);
        }
        text_tw.setText(tWmodle.getTiwen() + "");
        Log.d("yzh", new Gson().toJson(tWmodle));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here keeps it from outliving the activity.
        if (dialog != null){
            dialog.dismiss();
        }
        if (requestQueue != null) {
            // The filter matches every request, so all pending calls are cancelled and their
            // callbacks are not delivered to this destroyed screen; the queue is then stopped.
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            requestQueue.stop();
        }
    }
}
