/*
 * Screen for manually entering one reading: a temperature, a fetal heart rate in bpm, or a fetal
 * movement count, chosen by boolean intent extras. handleIntent reads the mode flags and the
 * stored device MACs. initView then configures the title, unit, length filter and default date and
 * time labels, and initData seeds the selected-moment fields mYear through mMinute. The date and
 * time pickers update those fields. clickFinishBtn range-checks the typed value, and
 * uploadInputData turns the fields into a seconds timestamp and posts it through DeviceInputApi.
 * Result screens opened with request code 1001 make onActivityResult finish this screen with
 * RESULT_OK.
 */
package com.calladex.nice.device.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseAppActivity;
import com.calladex.nice.device.model.DetailIntentBean;
import com.calladex.nice.device.model.DeviceInfoDatesBean;
import com.calladex.nice.device.model.DeviceInputApi;
import com.calladex.nice.device.model.TiwenSaveBean;
import com.calladex.nice.device.model.TiwenidsBean;
import com.calladex.nice.greendao.DBHelper;
import com.calladex.nice.greendao.Fetal;
import com.calladex.nice.greendao.FetalHelper;
import com.calladex.nice.greendao.Temperature;
import com.calladex.nice.greendao.TiWenHelper;
import com.calladex.nice.healthData.model.NewTemperatureDetailMod;
import com.calladex.nice.healthData.model.NiceHealthDetailsMod;
import com.calladex.nice.healthData.view.HealthDataDetailActivity;
import com.calladex.nice.healthData.view.NewHealthDetailActivity;
import com.calladex.nice.http.AsyncTaskListener;
import com.calladex.nice.http.FailureBean;
import com.calladex.nice.http.NormalBean;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.DateUtils;
import com.calladex.nice.utils.StatusBarUtil;
import com.calladex.nice.utils.TemperatureUnit;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.datePicker.DatePickerDialog;
import com.calladex.nice.view.dialog.PromptDialog;
import com.calladex.nice.view.pop.CyclePickerPopTwo;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InputDataActivity extends BaseAppActivity {


    private TextView mInputDateTv, mInputTimeTv;

    /**
     * Date the date picker opens on; initData sets it from mCtime when given, otherwise from the
     * current time.
     */
    private Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
    /**
     * The moment that gets uploaded. mMonth is 1-based (Calendar.MONTH + 1, matching the picker
     * callback), so uploadInputData subtracts 1 again before calling Calendar.set.
     */
    private int mYear, mMonth,mDay, mHour, mMinute;

    private TextView mFinishBtn;
    private EditText mInputEt;
    private TextView mUnitTv;

    private ImageView mInputAddIv;
    private TextView mInputTitleTv;

    private RelativeLayout mBindOrBindRl;
    private TextView mBuyOrBindTv;

    /**
     * Mode flags; every if/else chain below tests mFromZyy first, then mFromTxy, then mFromTd, so
     * if several were set only the first would act.
     */
    private boolean mFromZyy;
    private boolean mFromTxy;
    private boolean mFromTd;
    /**
     * Scratch calendar reused as "now" by several methods; each user resets it to the current time
     * before reading it, because the date picker moves it to a minimum date.
     */
    private Calendar mCalendarDefault=Calendar.getInstance(Locale.CHINA);
    /**
     * -1 means no date was passed; only positive values replace today as the default date.
     */
    private long mCtime=-1L;

    /**
     * MACs read from shared preferences in handleIntent; a non-empty value hides the bind/buy row
     * for that mode.
     */
    private String macByy;
    private String macTxy;

    /**
     * Build the intent to start this Activity.
     *
     * @param context Context
     */
    public static Intent getStartIntentTxy(Context context) {
        // Sets only the fetal-heart flag, so mCtime stays -1 and the date defaults to today.
        Intent intent=new Intent(context,InputDataActivity.class);
        intent.putExtra("device_tx",true);
        return intent;
    }

    /**
     * Build the intent to start this Activity.
     *
     * @param context Context
     */
    public static Intent getStartIntentZyy(Context context, long ctime) {
        // ctime is treated as milliseconds by setViewData and initData, which use it as the
        // default date.
        Intent intent=new Intent(context,InputDataActivity.class);
        intent.putExtra("device_zy",true);
        intent.putExtra("ctime",ctime);
        return intent;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_data);

        // handleIntent must run first because setViewData reads the flags, MACs and mCtime it
        // fills; initData then seeds the calendar fields the pickers and upload use.
        handleIntent();
        initView();
        initData();

        StatusBarUtil.compat(this, Color.parseColor("#fa8c8f"));
    }

    private void handleIntent() {
        Intent intent=getIntent();
        if(intent!=null){
            // Each extra is read only when present, so absent modes keep their false defaults;
            // manual_td has no builder here and must come from the caller's intent.
            if(intent.getExtras().containsKey("device_tx")){
                mFromTxy=intent.getBooleanExtra("device_tx",false);
            }
            if(intent.getExtras().containsKey("device_zy")){
                mFromZyy=intent.getBooleanExtra("device_zy",false);
                mCtime=intent.getLongExtra("ctime",0);
            }
            if(intent.getExtras().containsKey("manual_td")){
                mFromTd=intent.getBooleanExtra("manual_td",false);
            }
        }
        // A missing DEVICE_INFO_DATES entry yields null and leaves both MACs null, which keeps the
        // bind/buy row visible.
        DeviceInfoDatesBean deviceInfoBean =  SharedPreferencesUtil.get("object2","DEVICE_INFO_DATES",null,DeviceInfoDatesBean.class);
        if (deviceInfoBean!=null){
            macByy = deviceInfoBean.getMacByy();
            macTxy = deviceInfoBean.getMacTxy();
        }
    }

    private void initView() {
        bindView();
        setViewData();
        initListener();
    }

    private void initListener() {
        mBuyOrBindTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去绑定/购买页面
                if (mFromZyy || mFromTxy){
                    IntentBindDevice();
                    finish();
                }
            }
        });

        // Closes the soft keyboard on the IME done action and returns true so the action is
        // consumed; other actions fall through.
        mInputDateTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    boolean isOpen = imm.isActive();
                    if (isOpen) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });

        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text shows the hint at 60sp and hides the unit; the first character
                // switches to 92sp and shows the unit. Longer text keeps 92sp because neither
                // branch matches.
                String editable = getEditTextString(mInputEt);
                if (TextUtils.isEmpty(editable)) {
                    mInputEt.setTextSize(60f);
                    mInputEt.setHint(R.string.please_input);
                    mUnitTv.setVisibility(View.GONE);
                } else if (editable.length() == 1){
                    mInputEt.setTextSize(92f);
                    mInputEt.setHint("");
                    mUnitTv.setVisibility(View.VISIBLE);
                }
                int lenght = editable.length();
                // At least two characters are needed to enable Finish, e.g. "3" stays disabled and
                // "36" enables it; one-digit movement counts therefore cannot be submitted.
                if (lenght >= 2) {
                    finishBtnEnable(true);
                } else {
                    finishBtnEnable(false);
                }
            }
        });

        mInputDateTv.setOnClickListener(this);
        mInputTimeTv.setOnClickListener(this);
        mFinishBtn.setOnClickListener(this);
    }

    /**
     * Disabled state is dimmed to alpha 0.1 as well as made unclickable.
     */
    private void finishBtnEnable(boolean isEnable) {
        if (isEnable) {
            mFinishBtn.setAlpha(1f);
            mFinishBtn.setEnabled(true);
        } else {
            mFinishBtn.setAlpha(0.1f);
            mFinishBtn.setEnabled(false);
        }
    }

    private void setViewData() {
        // Per-mode setup: temperature allows up to 5 characters with a decimal point (e.g.
        // "36.55"), fetal heart and movement allow 3 digits with no decimal (e.g. "220").
        if (mFromZyy) {
            if (!TextUtils.isEmpty(macByy)) {
                mBindOrBindRl.setVisibility(View.GONE);
            }
            mBuyOrBindTv.setVisibility(View.VISIBLE);
            mInputTitleTv.setText(R.string.add_bbt);
            mUnitTv.setText(TemperatureUnit.getCurrentTemperatureUnitString());
            mInputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            mInputEt.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (mFromTxy) {
            if (!TextUtils.isEmpty(macTxy)) {
                mBindOrBindRl.setVisibility(View.GONE);
            }
            mBuyOrBindTv.setVisibility(View.VISIBLE);
            mInputTitleTv.setText(R.string.add_fetal);
            mUnitTv.setText("bpm");
            mInputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            mInputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (mFromTd) {
            mBuyOrBindTv.setVisibility(View.GONE);
            mInputTitleTv.setText(R.string.add_fetal_move);
            mUnitTv.setText(R.string.for_minute);
            mInputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            mInputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // Date label comes from mCtime when positive, otherwise today; the time label is always
        // the current time, matching initData, which keeps the current hour and minute.
        if(mCtime>0){
            mInputDateTv.setText(DateUtils.getDate(DateUtils.format(mCtime,"yyyy-MM-dd")));
        }else{
            mInputDateTv.setText(DateUtils.getDate(DateUtils.getCurrentDate("yyyy-MM-dd")));
        }
        mInputTimeTv.setText(DateUtils.getCurrentDate("HH:mm"));

        // Starts disabled because the field is empty and the watcher has not fired yet.
        finishBtnEnable(false);
    }

    private void initData() {
        long now = System.currentTimeMillis();
        mCalendarDefault.setTimeInMillis(now);

        // With a given mCtime, only its date is kept and the hour and minute are replaced by
        // now's: a mCtime at 08:00 on an earlier day, opened at 14:30, becomes that day at 14:30.
        if(mCtime>0){
            mCalendar.setTimeInMillis(mCtime);
            mCalendar.set(Calendar.HOUR_OF_DAY,mCalendarDefault.get(Calendar.HOUR_OF_DAY));
            mCalendar.set(Calendar.MINUTE,mCalendarDefault.get(Calendar.MINUTE));
        }else{
            mCalendar.setTimeInMillis(now);
        }
        mYear=mCalendar.get(Calendar.YEAR);
        mMonth=mCalendar.get(Calendar.MONTH)+1;
        mDay=mCalendar.get(Calendar.DAY_OF_MONTH);
        mHour=mCalendar.get(Calendar.HOUR_OF_DAY);
        mMinute=mCalendar.get(Calendar.MINUTE);

    }

    private void bindView() {
        mInputEt = (EditText) findViewById(R.id.et_input);
        mUnitTv = (TextView) findViewById(R.id.tv_unit);
        mInputDateTv = (TextView) findViewById(R.id.tv_input_date);
        mInputTimeTv = (TextView) findViewById(R.id.tv_input_time);
        mBuyOrBindTv = (TextView) findViewById(R.id.buy_bind_device);
        mInputTitleTv = (TextView) findViewById(R.id.input_title);
        mFinishBtn=(TextView)findViewById(R.id.but_finish);
        mInputAddIv = (ImageView)findViewById(R.id.input_add_icon);
        mBindOrBindRl=(RelativeLayout)findViewById(R.id.bind_device_rl);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.input_back:
                finish();
                break;
            case R.id.but_finish:
                clickFinishBtn();
                break;
            case R.id.tv_input_date:
                showDatePicker();
                break;
            case R.id.tv_input_time:
                showTimePicker();
                break;
            case R.id.et_input:
                // Tapping an empty input makes it focusable, focuses it, hides the add icon and
                // opens the keyboard; a non-empty field is left alone.
                if (TextUtils.isEmpty(""+ mInputEt.getText())) {
                    mInputEt.setFocusable(true);
                    mInputEt.setFocusableInTouchMode(true);
                    mInputEt.requestFocus();
                    mInputEt.setHint(R.string.please_input);
                    mInputAddIv.setVisibility(View.GONE);
                    InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mInputEt,0);
                }
                break;
            default:
        }
    }

    private void showDatePicker(){
        // Keyboard is closed first so it does not cover the dialog; mCalendarDefault is reset to
        // now so it can serve as the maximum date.
        collapseSoftInputMethod();
        mCalendarDefault.setTimeInMillis(System.currentTimeMillis());
        DatePickerDialog mDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDatePickedListener() {
            @Override
            public void onDatePicked(int year,int month,int day) {
                // Zero-pads month and day, so month 3 and day 5 become "03" and "05", before
                // DateUtils.getDate formats the label.
                String date =  year+"-"+(month<10?("0"+month):month) +"-"+ (day<10?("0"+day):day);
                mInputDateTv.setText(DateUtils.getDate(date));
                mYear=year;
                mMonth=month;
                mDay=day;

                mCalendarDefault.setTimeInMillis(System.currentTimeMillis());
                // If the picked day is today and the held time is later than now, the time is
                // pulled back to now so no future moment is uploaded; e.g. a held 18:40 with now
                // at 15:10 becomes 15:10.
                if(mYear==mCalendarDefault.get(Calendar.YEAR)
                        &&mMonth==mCalendarDefault.get(Calendar.MONTH)+1
                        &&mDay==mCalendarDefault.get(Calendar.DAY_OF_MONTH)){
                    if (mHour>mCalendarDefault.get(Calendar.HOUR_OF_DAY)
                            ||mHour==mCalendarDefault.get(Calendar.HOUR_OF_DAY)&&mMinute>mCalendarDefault.get(Calendar.MINUTE)){
                        mHour = mCalendarDefault.get(Calendar.HOUR_OF_DAY);
                        mMinute= mCalendarDefault.get(Calendar.MINUTE);
                        setTimeText(String.valueOf( mHour),String.valueOf(mMinute));
                    }
                }
            }
        });
        // Picker opens on the initial date in mCalendar, not on a date picked earlier; the latest
        // pickable date is the current moment.
        mDialog.setDefaultValue(mCalendar);
        mDialog.setMaxPickRange(mCalendarDefault);

        //根据用户信息确定最小日期
        if(mFromTxy || mFromTd){
            com.calladex.nice.userInfo.model.UserInfo userInfo=UserInfoData.getUserInfo();
            //预产期
            String ruchan_date = userInfo.getUser_expected_date();
            //算最小的待产时间
            mCalendarDefault.setTimeInMillis(DateUtils.getStringToDate(ruchan_date));
            mCalendarDefault.add(Calendar.DATE, -280);
            mDialog.setMinPickRange(mCalendarDefault);
        }else {
            //注册时间
            String ctime=UserInfoData.getUserInfo().getCtime();
            Calendar minCalendar=Calendar.getInstance(Locale.CHINA);
            // The user's ctime string is parsed as seconds, hence the multiplication by 1000.
            minCalendar.setTimeInMillis(Long.parseLong(ctime)*1000l);
            minCalendar.add(Calendar.MONTH,-6);
            mDialog.setMinPickRange(minCalendar);
        }
        mDialog.create().show(mInputDateTv);
    }

    private void showTimePicker(){
        collapseSoftInputMethod();
        // Wheels open on the current hour and minute, not on the held mHour and mMinute.
        mCalendarDefault.setTimeInMillis(System.currentTimeMillis());
        int hour = mCalendarDefault.get(Calendar.HOUR_OF_DAY);
        int minute = mCalendarDefault.get(Calendar.MINUTE);

        try {
            CyclePickerPopTwo cyclePicker=new CyclePickerPopTwo(this, new CyclePickerPopTwo.CyclePickerListenerTwo(){
                @Override
                public void onChosen(String currentOne,String currentTwo) {
                    // The chosen strings are shown zero-padded via setTimeText and parsed into the
                    // fields used by uploadInputData.
                    setTimeText(currentOne,currentTwo);

                    mHour = Integer.parseInt(currentOne);
                    mMinute = Integer.parseInt(currentTwo);
                }
            });
            cyclePicker.setCycleOne(0, 23, hour);
            cyclePicker.setCycleTwo(0, 59, minute);
            // When the selected date is today, the wheels are capped at the current hour and
            // minute so a future time cannot be chosen.
            if (mYear==mCalendarDefault.get(Calendar.YEAR)
                    &&mMonth==mCalendarDefault.get(Calendar.MONTH)+1
                    &&mDay==mCalendarDefault.get(Calendar.DAY_OF_MONTH)){
                cyclePicker.setMaxSelectedOne(mCalendarDefault.get(Calendar.HOUR_OF_DAY));
                cyclePicker.setMaxSelectedTwo(mCalendarDefault.get(Calendar.MINUTE));
            }
            cyclePicker.showPop(mInputTimeTv);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clickFinishBtn() {
        // Parses the typed text per mode. Temperature must be 35.5–37.5 in Celsius or 95.9–99.5 in
        // Fahrenheit, inclusive; e.g. 37.6 C shows the warning. Fetal heart must be 60–220 and
        // movement 10–999.
        if (mFromZyy) {
            float curBqValue = Float.valueOf(getEditTextString(mInputEt));
            boolean isC = TemperatureUnit.isC();
            if ((isC && (curBqValue < 35.5 || curBqValue> 37.5)) || (!isC &&(curBqValue <95.9 || curBqValue >99.5))) {
                showWarningDialog(isC ? getStringByResId(R.string.input_out_range_bbt_c) : getStringByResId(R.string.input_out_range_bbt_f));
            } else {
                if (isC) {
                    uploadInputData(String.valueOf(curBqValue));
                } else {
                    uploadInputData(String.valueOf(curBqValue));
                }
            }
        } else if (mFromTxy) {
            int curTxValue = Integer.valueOf(getEditTextString(mInputEt));
            if (curTxValue >= 60 && curTxValue <= 220) {
                uploadInputData(String.valueOf(curTxValue));
            } else {
                showWarningDialog(getStringByResId(R.string.input_out_range_fetal));
            }
        } else if (mFromTd) {
            //胎动数值需在10到999之间
            int curTdValue = Integer.valueOf(getEditTextString(mInputEt));
            if (curTdValue >= 10 && curTdValue <= 999) {
                uploadInputData(String.valueOf(curTdValue));
            } else {
                showWarningDialog(getStringByResId(R.string.input_out_range_fetal_move));
            }
        }
    }

    private void showWarningDialog(String message) {
        // Confirming the warning clears the input, which through the text watcher disables Finish
        // again.
        PromptDialog.Builder builder = new PromptDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getStringByResId(R.string.i_know),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mInputEt.setText("");
                    }
                });
        builder.setCancelable(true);
        builder.create().show();
    }

    private void uploadInputData(final String result) {
        //把Y,m,d,H,i,转换成时间戳提交
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // Seconds are set to 0 and mMonth is converted back to 0-based, so a held month 3 becomes
        // Calendar month 2; time is the result in seconds.
        calendar.set(mYear,mMonth-1,mDay,mHour,mMinute,0);
        final String time = String.valueOf(calendar.getTimeInMillis()/1000);
        if (mFromZyy) {
            // TiWenHelper.setTiWenDate returns the local Temperature records to send; a null or
            // empty list ends the upload without any request or message.
            final List<Temperature> list=TiWenHelper.setTiWenDate(Long.parseLong(time),Float.parseFloat(result),1,0, TemperatureUnit.isC());
            if(list==null||list.size()<=0){
                return;
            }
            // Payload is one "tiwen-ctime-is_bbt-1-fahrenheit-id;" group per record, concatenated
            // with a trailing semicolon after each.
            String postDateStr="";
            for(Temperature tpTemp:list){
                Temperature temperature=tpTemp;
                postDateStr+=temperature.getTiwen()+"-"+temperature.getCtime()+"-"+temperature.getIs_bbt()+"-1-"+temperature.getFahrenheit()+"-"+temperature.getId()+";";
            }
            DeviceInputApi.saveZyData(postDateStr, new AsyncTaskListener<TiwenSaveBean>() {
                @Override
                public void onStart() {
                    showProgressDialog(R.string.uploading);
                }

                @Override
                public void onFinish() {
                    dismissProgressDialog();
                }

                @Override
                public void onSuccess(TiwenSaveBean tiwenSaveBean) {
                    // A non-success status is dropped silently: no detail screen, no new-data
                    // flag, no sync update.
                    if(tiwenSaveBean.getStatus()!= NormalBean.STATUS_SUCCESS){
                        return;
                    }
                    //保存成功以后跳转
                    if(tiwenSaveBean.getIdsList()!=null&&tiwenSaveBean.getIdsList().size()>0){
                        // Opens the detail for the last returned id's stid with request 1001, so
                        // returning from it finishes this screen too.
                        startActivityForResult(NewHealthDetailActivity.getActivityIntent(mActivity,tiwenSaveBean.getIdsList().get(tiwenSaveBean.getIdsList().size()-1).getStid()),1001);
                    }
                    SharedPreferencesUtil.put("object2","has_new_data",true);
                    List<TiwenidsBean> idsList=tiwenSaveBean.getIdsList();
                    if(idsList!=null&&idsList.size()>0){
                        // Each returned pair links a local record (looked up by tid) to its server
                        // stid; found records are marked is_sync 1 and saved. Unmatched tids are
                        // skipped.
                        for(TiwenidsBean tiwenidsBean:idsList){
                            Temperature tempTemp=TiWenHelper.getTemperatureByIdStamp(Integer.parseInt(tiwenidsBean.getTid()));
                            if(tempTemp!=null){
                                tempTemp.setStid(Long.parseLong(tiwenidsBean.getStid()));
                                tempTemp.setIs_sync(1);
                                DBHelper.getInstance().getTemperatureDao().update(tempTemp);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(FailureBean failureBean) {
                    // Code -2 is handled through NewHealthDetailActivity.getOfflineIntent. Only a
                    // single saved record gets a locally built detail, with two-decimal values,
                    // e.g. 36.5 becomes "36.50", and a forecast from getPeriod when is_bbt is 1,
                    // otherwise from getStatus. Other codes just show the failure message.
                    if(failureBean.getCode()==-2){
                        if(list.size()==1){
                            Temperature temp=list.get(0);
                            DecimalFormat decimalFormat=new DecimalFormat("#.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.

                            NewTemperatureDetailMod mod = new NewTemperatureDetailMod();
                            mod.setCtime(""+temp.getCtime());
                            mod.setResult(decimalFormat.format(temp.getTiwen()));
                            mod.setFahrenheit(decimalFormat.format(temp.getFahrenheit()));
                            mod.setIs_bbt(""+temp.getIs_bbt());
                            if(temp.getIs_bbt()==1){
                                mod.setForecast(String.valueOf( getPeriod(temp)));
                            }else{
                                mod.setForecast(String.valueOf(getStatus(temp.getTiwen())));
                            }
                            startActivityForResult(NewHealthDetailActivity.getOfflineIntent(mActivity,mod),1001);
                        }
                        SharedPreferencesUtil.put("object2","has_new_data",true);
                    }else {
                        ToastUtil.show(mActivity,failureBean.getMsg());
                    }
                }
            });
        } else if (mFromTxy) {
            // A local fetal record is created first so its id and datas can go into the
            // "value-time-1-id-datas" payload and its sync state can be updated after the
            // response.
            final Fetal fetal= FetalHelper.setFetal(Long.parseLong(time),Integer.parseInt(result),"",1);
            DeviceInputApi.saveTxData(result+"-"+time+"-1-"+fetal.getId()+"-"+fetal.getDatas(), new AsyncTaskListener<NiceHealthDetailsMod>() {
                @Override
                public void onStart() {
                    showProgressDialog(R.string.uploading);
                }

                @Override
                public void onFinish() {
                    dismissProgressDialog();
                }

                @Override
                public void onSuccess(NiceHealthDetailsMod niceHealthDetailMod) {
                    // Opens the type 103 detail by server tid with request 1001, so coming back
                    // finishes this screen.
                    DetailIntentBean detailIntentBean=new DetailIntentBean();
                    detailIntentBean.setManual(true);
                    detailIntentBean.setType(103);
                    detailIntentBean.setFromAdd(true);
                    detailIntentBean.setOnline(true);
                    detailIntentBean.setTid(niceHealthDetailMod.getTid());
                    startActivityForResult(HealthDataDetailActivity.getStartIntent(mActivity,detailIntentBean),1001);

                    List<NiceHealthDetailsMod.Id> idList=niceHealthDetailMod.getIds();
                    // Only the first returned id's sfid is stored, and only when non-empty;
                    // updateSync runs either way.
                    if(idList!=null&&idList.size()>0){
                        String sfidStr=idList.get(0).getSfid();
                        if(!TextUtils.isEmpty(sfidStr)){
                            fetal.setSfid(Long.parseLong(sfidStr));
                        }

                    }
                    FetalHelper.updateSync(fetal);
                }

                @Override
                public void onFailure(FailureBean failureBean) {
                    // Code -2 opens the same detail screen built from the local time and value
                    // instead of a server tid; other codes only show the message.
                    if(failureBean.getCode()==-2){
                        DetailIntentBean detailIntentBean=new DetailIntentBean();
                        detailIntentBean.setManual(true);
                        detailIntentBean.setType(103);
                        detailIntentBean.setFromAdd(true);
                        detailIntentBean.setTime(time);
                        detailIntentBean.setResult(result);
                        startActivityForResult(HealthDataDetailActivity.getStartIntent(mActivity,detailIntentBean),1001);
                    }else {
                        ToastUtil.show(mActivity,failureBean.getMsg());
                    }
                }
            });
        } else if(mFromTd){
            // Timestamp is computed from the same calendar as time; the third argument is passed
            // as the literal "10".
            DeviceInputApi.saveTdData(result, String.valueOf(calendar.getTime().getTime()/1000),"10", new AsyncTaskListener<NiceHealthDetailsMod>() {
                @Override
                public void onStart() {
                    showProgressDialog(R.string.uploading);
                }

                @Override
                public void onFinish() {
                    dismissProgressDialog();
                }

                @Override
                public void onSuccess(NiceHealthDetailsMod careHealthDetail) {

                    // Status "0" only shows the server message and keeps the screen open.
                    // Otherwise the result screen opens by fmid and this screen finishes directly,
                    // without the 1001 round trip.
                    if(careHealthDetail.getStatus().equals("0")) {
                        ToastUtil.show(InputDataActivity.this, careHealthDetail.getMsg());
                    }else{
                        startActivity(FetalMoveResultActivity.getStartIntent(mActivity,careHealthDetail.getFmid()));
                        Log.i("FetalMoveResultActivity", careHealthDetail.getFmid() + "    ");
                        finish();

                    }
                }

                @Override
                public void onFailure(FailureBean failureBean) {
                    // Code -2 fails silently here; other failures show the message.
                    if(failureBean.getCode()!=-2) {
                        ToastUtil.show(mActivity, failureBean.getMsg());
                    }
                }
            });
        }
    }

    private void setTimeText(String hourStr, String minuteStr){
        // Parsing and reformatting zero-pads the wheel values, e.g. "9" and "5" become "09:05"; if
        // parsing fails the raw "hour:minute" text is shown instead.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
        String time = hourStr+":"+minuteStr;

        try {
            Date date = format.parse(time);
            mInputTimeTv.setText(format.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            mInputTimeTv.setText(time);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a 1001 detail screen, whatever its result code, reports RESULT_OK and
        // closes this screen.
        if(requestCode==1001){
            setResult(RESULT_OK);
            finish();
        }
    }

    public void IntentBindDevice(){
        // Opens the bind screen for the current mode; the click listener finishes this screen
        // right after. Movement mode opens nothing.
        if (mFromZyy) {
            startActivity(BindAndInputActivity.getStartIntentZyy(this));
        } else if (mFromTxy) {
            startActivity(BindAndInputActivity.getStartIntentTxy(this));
        }
    }
    /**
     * 获得生理期
     * @return 生理期类型，未知时为 -1
     */
    private int getPeriod(Temperature temperature) {
        // Maps the BBT type from TiWenHelper to a forecast code: types 1 and 4 both give 1, type 2
        // gives 4, type 3 gives 2.
        switch (TiWenHelper.getBBTType(temperature)) {

            case 1:
                return 1;
            case 2:
                return 4;
            case 3:
                return 2;
            case 4:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * 根据体温值获得状态等级
     * @param value 体温值
     * @return 0 到 4 的等级
     */
    private int getStatus(float value) {
        // Bands are tested in order, so a shared boundary goes to the lower band: 36.3 gives 0,
        // 37.2 gives 1, 38.3 gives 2, 39 gives 3, and 37.0 gives 1; anything above 39 gives 4.
        if (value <= 36.3f) {
            return 0;
        } else if (value > 36.3f && value <=37.2f) {
            return 1;
        } else if (value >= 37.2f && value <=38.3f) {
            return 2;
        } else if (value >= 38.3f && value <= 39) {
            return 3;
        } else {
            return 4;
        }
    }

}
