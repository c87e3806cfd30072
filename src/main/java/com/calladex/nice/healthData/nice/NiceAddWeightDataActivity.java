/*
 * Records one weight reading, for a mother or, after pregnancy, for a baby. The user drags a
 * horizontal ruler to set the value, picks a date and time, and submits; the reading is stored
 * locally and, when the network is up, also uploaded. onCreate reads the intent extras, binds the
 * views and lays the screen out by pregnancy stage. After-pregnancy users first choose baby or
 * mother, which swaps the ruler range and animates the top panel. Touch and delayed polling turn
 * the ruler's scroll offset into mLastResult and mValueTv, and clickSubmit converts that value to
 * kilograms. On resume the ruler scrolls to the last saved value, and a dialog may ask for a
 * missing target or pre-pregnancy weight.
 */
package com.calladex.nice.healthData.nice;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.activate.SelectHeightView;
import com.calladex.nice.baseclass.BaseAppActivity;
import com.calladex.nice.device.model.DetailIntentBean;
import com.calladex.nice.device.model.DeviceInfoDatesBean;
import com.calladex.nice.device.view.BindAndInputActivity;
import com.calladex.nice.device.view.MeasureByDeviceTzc;
import com.calladex.nice.greendao.BabyWeight;
import com.calladex.nice.greendao.BabyWeightHelper;
import com.calladex.nice.greendao.Weight;
import com.calladex.nice.greendao.WeightHelper;
import com.calladex.nice.healthData.model.NiceHealthDataApi;
import com.calladex.nice.healthData.view.HealthDataDetailActivity;
import com.calladex.nice.userInfo.model.RequestUserInfoBackground;
import com.calladex.nice.userInfo.model.UserInfo;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.AppStatusUtil;
import com.calladex.nice.utils.DateUtils;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.LogUtils;
import com.calladex.nice.utils.StatusBarUtil;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.utils.UnitUtil;
import com.calladex.nice.view.InputWeightDialog;
import com.calladex.nice.view.datePicker.DatePickerDialog;
import com.calladex.nice.view.pop.CyclePickerPopTwo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and ruler-touch listener. The fields are shared between setup, the
 * pickers, the animation and submission, so their order of use matters.
 */
public class NiceAddWeightDataActivity extends BaseAppActivity implements View.OnClickListener, View.OnTouchListener {

    private TextView mTimeTv, mDateTv, mValueTv, mSubmitTv, mUnitTv, mTitleTv;
    private ImageView mBackIv;

    /**
     * Scratch calendar reused by setup, the time picker and the date picker; each use first resets
     * it to now or to the chosen date, so its value between calls means nothing.
     */
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * mMonth is 1-based (1–12) and is always reduced by one before it is passed to Calendar; mHour
     * and mMinute hold the chosen time of day.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;

    private HorizontalScrollView mRuler;
    private String mLastResult;
    private View mBuyAndBind;

    private View mTopContent, mWeightValue, mWeightBelong;

    private ImageView mWeightBaby, mWeightMother;

    /**
     * Read once when the activity is created, so a stage change while the screen is open is not
     * picked up.
     */
    private boolean mAfterPregnancy = UserInfoData.afterPregnant();

    /**
     * Null when the caller gave no preselection; true or false skips the baby/mother choice, makes
     * back always finish, and changes the offline mother path of clickSubmit.
     */
    private Boolean mForBaby;

    /**
     * Optional preset day as hyphen-separated year, month and day numbers; setView falls back to
     * today when it cannot be parsed.
     */
    private String mDate;

    /**
     * True once the baby option is chosen; it selects the record type, preference key, ruler
     * range, binding-screen flag and date-picker minimum.
     */
    private boolean mChoseBaby;

    public static Intent getStartIntent(Context context, Boolean forBaby){
        return getStartIntent(context, forBaby, null);
    }

    /**
     * Extras are added only when given, so handleIntent can tell "not given" from false by using
     * hasExtra.
     */
    public static Intent getStartIntent(Context context, Boolean forBaby, String date){
        Intent intent = new Intent(context, NiceAddWeightDataActivity.class);
        if (forBaby != null){
            intent.putExtra("forBaby", forBaby);
        }
        if (!TextUtils.isEmpty(date)){
            intent.putExtra("date", date);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nice_add_weight);
        StatusBarUtil.compat(this, Color.parseColor("#a183ca"));
        handleIntent();
        bindView();
        setView();
    }

    private void handleIntent(){
        Intent intent = getIntent();
        if (intent == null){
            return;
        }
        // The hasExtra check keeps mForBaby null when absent; getBooleanExtra's default false
        // would otherwise force the mother choice.
        if (intent.hasExtra("forBaby")) {
            mForBaby = intent.getBooleanExtra("forBaby", false);
        }
        if (intent.hasExtra("date")){
            mDate = intent.getStringExtra("date");
        }
    }

    private void bindView() {
        mValueTv = findViewById(R.id.tv_value);
        mDateTv = findViewById(R.id.tv_date);
        mBackIv = findViewById(R.id.iv_back);
        mTimeTv = findViewById(R.id.tv_time);
        mSubmitTv = findViewById(R.id.tv_submit);
        mTitleTv = findViewById(R.id.tv_title);
        mUnitTv = findViewById(R.id.tv_unit);
        mRuler = findViewById(R.id.birthruler);
        mRulerLl = findViewById(R.id.ruler_layout);
        mBuyAndBind = findViewById(R.id.rl_bind_device);
        mTopContent = findViewById(R.id.ll_top_content);
        mWeightValue = findViewById(R.id.rl_weight_value);
        mWeightBelong = findViewById(R.id.ll_weight_belong);
        mWeightBaby = findViewById(R.id.iv_baby);
        mWeightMother = findViewById(R.id.iv_mother);
    }

    /**
     * Shows the baby/mother choice for after-pregnancy users, and value entry directly for
     * everyone else. It then wires the listeners, sets the date and time, sets the ruler range and
     * loads the last value.
     */
    private void setView() {
        if (mAfterPregnancy){
            // -1 is MATCH_PARENT, so the choice panel fills the screen. The 238dp height in the
            // other branch is the collapsed value-entry height, which setTopContent reaches at
            // ratio 0.
            mTopContent.getLayoutParams().height = -1;
            mWeightValue.setVisibility(View.GONE);
            mWeightBelong.setVisibility(View.VISIBLE);
            mSubmitTv.setVisibility(View.GONE);
            mTitleTv.setText("");
        }else{
            mWeightValue.setVisibility(View.VISIBLE);
            mWeightBelong.setVisibility(View.GONE);
            mTopContent.getLayoutParams().height = DensityUtil.dip2px(this, 238);
        }
        mBackIv.setOnClickListener(this);
        mDateTv.setOnClickListener(this);
        mTimeTv.setOnClickListener(this);
        mSubmitTv.setOnClickListener(this);
        mWeightBaby.setOnClickListener(this);
        mWeightMother.setOnClickListener(this);
        findViewById(R.id.buy_bind_device).setOnClickListener(this);
        if (LanguageUtil.isEnglish()){
            mWeightBaby.setImageResource(R.drawable.add_weight_baby_en);
            mWeightMother.setImageResource(R.drawable.add_weight_mother_en);
        }
        // mLastResult is still null at this point; setLastResult below or choseBaby/choseMother
        // fill it and the value text.
        mUnitTv.setText(UnitUtil.getUnitStr());
        mValueTv.setText(mLastResult);

        mRuler.setOnTouchListener(this);
        // The buy-and-bind banner shows only when no scale MAC address is stored.
        mBuyAndBind.setVisibility(checkBind() ? View.GONE : View.VISIBLE);
        mBuyAndBind.setOnClickListener(this);

        // The time label shows the current moment. mHour and mMinute are filled from the same
        // clock by setDefaultDate or by the try block.
        long defaultTime = System.currentTimeMillis();
        mTimeTv.setText(DateUtils.format(defaultTime, "HH:mm"));
        if (TextUtils.isEmpty(mDate)){
            setDefaultDate(defaultTime);
        }else{
            try {
                mCalendar.setTimeInMillis(defaultTime);
                mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
                mMinute = mCalendar.get(Calendar.MINUTE);

                // Splits a preset like "Y-M-D" into three ints and reduces the month by one for
                // Calendar. Too few parts throw ArrayIndexOutOfBoundsException and non-numbers
                // throw NumberFormatException; both fall back to today.
                String[] split = mDate.split("-");
                mYear = Integer.parseInt(split[0]);
                mMonth = Integer.parseInt(split[1]);
                mDay = Integer.parseInt(split[2]);
                mCalendar.set(mYear, mMonth - 1, mDay);
                long timeInMillis = mCalendar.getTimeInMillis();
                mDateTv.setText(DateUtils.getDate(timeInMillis));
            }catch (Exception e){
                setDefaultDate(defaultTime);
            }
        }

        // Ruler spans 30–150 kg converted to the current unit. The start is truncated to int
        // because ticks are whole units.
        mStartScale = (int) UnitUtil.getCurrentValue(30);
        mMaxScale = UnitUtil.getCurrentValue(150);

        // Users not after pregnancy go straight to entering the mother's weight, starting from the
        // last saved value or 50 kg.
        if (!mAfterPregnancy){
            setLastResult("LAST_WEIGHT", 50);
        }
        // A preselection calls the choice with first=true, which sets the collapsed layout at once
        // without animating.
        if (mAfterPregnancy && mForBaby != null){
            if (mForBaby){
                choseBaby(true);
            }else{
                choseMother(true);
            }
        }
    }

    /**
     * Fills the date label and every date and time field from the current clock; the month gets +1
     * to stay 1-based.
     */
    private void setDefaultDate(long defaultTime){
        mDateTv.setText(DateUtils.getDate(defaultTime));
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH) + 1;
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        mMinute = mCalendar.get(Calendar.MINUTE);
    }

    /**
     * The preference holds "uid-weightKg", as written by clickSubmit, and is used only when the
     * uid matches the current user. For example, stored "42-61.5" gives 61.5 for uid "42" and def
     * for anyone else. The default string such as "50.0" has no hyphen, so def is kept. The value
     * is then converted to the display unit.
     */
    private void setLastResult(String name, float def){
        String lastBabyWeight = SharedPreferencesUtil.get("object2", name, String.valueOf(def), String.class);
        if (lastBabyWeight != null && lastBabyWeight.contains("-")){
            UserInfo userInfo = UserInfoData.getUserInfo();
            if (lastBabyWeight.split("-")[0].equals(userInfo.getUid())){
                def = Float.parseFloat(lastBabyWeight.split("-")[1]);
            }
        }
        mLastResult = UnitUtil.getStr(String.valueOf(def));
        mValueTv.setText(mLastResult);
    }

    /**
     * The device counts as bound when stored device info exists with a non-empty Tzc MAC address.
     */
    private boolean checkBind(){
        DeviceInfoDatesBean bean = SharedPreferencesUtil.get("object2", "DEVICE_INFO_DATES", null, DeviceInfoDatesBean.class);
        if (bean == null || TextUtils.isEmpty(bean.getMacTzc())){
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time:
                clickTime();
                break;
            case R.id.tv_date:
                clickDate();
                break;
            case R.id.tv_submit:
                clickSubmit();
                break;
            case R.id.iv_back:
                goBack();
                break;
            case R.id.buy_bind_device:
                startBuyAndBindPage();
                break;
            case R.id.iv_baby:
                choseBaby(false);
                break;
            case R.id.iv_mother:
                choseMother(false);
                break;
            default:
                break;
        }
    }

    /**
     * 0 while the baby/mother choice is shown, 1 after value entry has opened; it is set only when
     * the animation ends.
     */
    private int mStep;
    /**
     * Back returns to the choice panel only for after-pregnancy users with no preselection who are
     * on the value step; in every other case it finishes.
     */
    private void goBack() {
        if (!mAfterPregnancy || mStep != 1 || mForBaby != null){
            finish();
        }else{
            mStep = 0;
            setAnimation(false);
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * first=true comes from a preselection and always uses manual entry. On a tap with a bound
     * scale it hands off to the device measuring screen and closes this one. The manual path loads
     * the last baby weight (default 5 kg), sets the range to 2–50 kg and rebuilds the ruler. It
     * then scrolls after 200 ms when preselected, or after 1000 ms, the same length as the opening
     * animation.
     */
    private void choseBaby(boolean first){
        DeviceInfoDatesBean deviceInfo = DeviceInfoDatesBean.getDeviceInfo();
        if (first || deviceInfo == null || TextUtils.isEmpty(deviceInfo.getMacTzc())){
            setLastResult("lastBabyWeight", 5);
            mChoseBaby = true;
            mStartScale = (int) UnitUtil.getCurrentValue(2);
            mMaxScale = UnitUtil.getCurrentValue(50);
            constructRuler();
            if (first){
                postResult(200);
                setTopContent(0);
            }else{
                postResult(1000);
                setAnimation(true);
            }
            mTitleTv.setText(R.string.add_weight_baby);
            mSubmitTv.setVisibility(View.VISIBLE);
        }else{
            startActivity(MeasureByDeviceTzc.getStartIntent(this, true));
            finish();
        }
    }

    /**
     * Mirror of choseBaby for the mother: key LAST_WEIGHT, default 50 kg, range 30–150 kg, and
     * mChoseBaby cleared.
     */
    private void choseMother(boolean first){
        DeviceInfoDatesBean deviceInfo = DeviceInfoDatesBean.getDeviceInfo();
        if (first || deviceInfo == null || TextUtils.isEmpty(deviceInfo.getMacTzc())){
            setLastResult("LAST_WEIGHT", 50);
            mChoseBaby = false;
            mStartScale = (int) UnitUtil.getCurrentValue(30);
            mMaxScale = UnitUtil.getCurrentValue(150);
            constructRuler();
            if (first){
                postResult(200);
                setTopContent(0);
            }else{
                postResult(1000);
                setAnimation(true);
            }
            mTitleTv.setText(R.string.add_weight_mom);
            mSubmitTv.setVisibility(View.VISIBLE);
        }else{
            startActivity(MeasureByDeviceTzc.getStartIntent(this, false));
            finish();
        }
    }

    /**
     * Blocks a second animation while one runs; cleared once the fraction passes 0.9.
     */
    private boolean mAnimationShowing;
    private void setAnimation(final boolean open){
        if (mAnimationShowing){
            return;
        }
        mAnimationShowing = true;

        // Runs from 0 to 1 over one second; only the animated fraction is read.
        ValueAnimator va = new ValueAnimator();
        va.setIntValues(0, 1);
        va.setDuration(1000);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // mTopBgHeight is measured in onWindowFocusChanged; until then frames are skipped
                // and logged, because the interpolation needs the full height.
                if (mTopBgHeight == 0){
                    LogUtils.e("error", "top bg content measured error!");
                    return;
                }
                float fraction = animation.getAnimatedFraction();
                // Past 0.9 the end state is applied: submit visibility, mStep and title. This runs
                // on every frame past that point.
                if (fraction > 0.9){
                    mAnimationShowing = false;
                    mSubmitTv.setVisibility(open ? View.VISIBLE : View.GONE);
                    mStep = open ? 1 : 0;
                    if (mStep == 0){
                        mTitleTv.setText("");
                    }else{
                        mTitleTv.setText(mChoseBaby ? R.string.add_weight_baby : R.string.add_weight_mom);
                    }
                }
                // Opening moves ratio from 1 (full-screen choice panel) to 0 (238dp entry panel);
                // closing moves it from 0 to 1.
                float ratio = open ? 1 - fraction : fraction;
                setTopContent(ratio);
            }
        });
        va.start();
    }

    /**
     * Height blends the measured full height and 238dp by ratio. For example, 1600 px and 714 px
     * at ratio 0.5 give 800 + 357 = 1157 px. Below 0.6 the value panel shows with alpha 1 -
     * ratio/0.6 (0.3 gives 0.5); from 0.6 up, the choice panel shows with alpha (ratio-0.6)/0.4
     * (0.8 gives 0.5).
     */
    private void setTopContent(float ratio){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTopContent.getLayoutParams();
        int height = (int) (mTopBgHeight * ratio + DensityUtil.dip2px(this, 238) * (1 - ratio));
        params.height = height;
        mTopContent.setLayoutParams(params);

        if (ratio < 0.6f){
            mWeightBelong.setVisibility(View.INVISIBLE);
            mWeightValue.setVisibility(View.VISIBLE);
            mWeightValue.setAlpha(1 - ratio / 0.6f);
        }else{
            mWeightBelong.setVisibility(View.VISIBLE);
            mWeightValue.setVisibility(View.INVISIBLE);
            mWeightBelong.setAlpha((ratio - 0.6f) / 0.4f);
        }
    }

    /**
     * The binding screen gets true only for an after-pregnancy baby entry; its result comes back
     * under request code 1001.
     */
    private void startBuyAndBindPage(){
        startActivityForResult(BindAndInputActivity.getStartIntentTzc(this, mAfterPregnancy && mChoseBaby), 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK){
            return;
        }
        // Both the binding screen and the detail page use 1001. An OK result from either is passed
        // up and this screen closes.
        if (requestCode == 1001){
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The picker opens at the current hour and minute, not at mHour/mMinute. When the chosen date
     * is today, the current hour and minute are passed as the picker's maximum selections.
     */
    private void clickTime() {
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mCalendar.get(Calendar.MINUTE);

        try {
            CyclePickerPopTwo mCyclePop = new CyclePickerPopTwo(this, new CyclePickerPopTwo.CyclePickerListenerTwo() {
                @Override
                public void onChosen(String one, String two) {
                    // The picker returns strings, which are parsed into the shared time fields.
                    mHour = Integer.parseInt(one);
                    mMinute = Integer.parseInt(two);
                    updateTimeText();
                }
            });
            mCyclePop.setCycleOne(0, 23, hour);
            mCyclePop.setCycleTwo(0, 59, minute);

            mCalendar.setTimeInMillis(System.currentTimeMillis());
            if (mYear == mCalendar.get(Calendar.YEAR) && mMonth == mCalendar.get(Calendar.MONTH) + 1 && mDay == mCalendar.get(Calendar.DAY_OF_MONTH)){
                mCyclePop.setMaxSelectedOne(mCalendar.get(Calendar.HOUR_OF_DAY));
                mCyclePop.setMaxSelectedTwo(mCalendar.get(Calendar.MINUTE));
            }
            mCyclePop.showPop(mTimeTv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero-pads both parts, for example hour 9 and minute 5 give "09:05".
     */
    private void updateTimeText(){
        String s = (mHour < 10 ? "0" : "") + mHour + ":" + (mMinute < 10 ? "0" : "") + mMinute;
        mTimeTv.setText(s);
    }

    /**
     * The maximum is now, the default is the chosen date, and the minimum depends on the entry
     * type. For a baby it is the baby's birthday; otherwise it is six months before the account's
     * creation time.
     */
    private void clickDate() {
        mCalendar.setTimeInMillis(System.currentTimeMillis());

        DatePickerDialog dialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDatePickedListener() {
            @Override
            public void onDatePicked(int year, int month, int day) {
                mYear = year;
                mMonth = month;
                mDay = day;
                updateDateText();
                mCalendar.setTimeInMillis(System.currentTimeMillis());
                // When today is picked and the chosen time is later than now, the time is pulled
                // back to now. At 14:30 a chosen 15:00 or 14:45 becomes 14:30, while 14:10 is
                // kept.
                if (mYear == mCalendar.get(Calendar.YEAR) && mMonth == mCalendar.get(Calendar.MONTH) + 1 && mDay == mCalendar.get(Calendar.DAY_OF_MONTH)){
                    if (mHour > mCalendar.get(Calendar.HOUR_OF_DAY) || mHour == mCalendar.get(Calendar.HOUR_OF_DAY) && mMinute > mCalendar.get(Calendar.MINUTE)){
                        mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
                        mMinute = mCalendar.get(Calendar.MINUTE);
                        updateTimeText();
                    }
                }
            }
        });
        dialog.setMaxPickRange(mCalendar);

        mCalendar.set(mYear, mMonth - 1, mDay);
        dialog.setDefaultValue(mCalendar);

        if (mAfterPregnancy && mChoseBaby){
            // The birthday is read as hyphen-separated year, month and day, and the month is
            // reduced by one for Calendar.
            String userBabyBirthday = UserInfoData.getUserInfo().getUserBabyBirthday();
            if (!TextUtils.isEmpty(userBabyBirthday)) {
                String[] split = userBabyBirthday.split("-");
                int year = Integer.parseInt(split[0]);
                int month = Integer.parseInt(split[1]);
                int day = Integer.parseInt(split[2]);
                mCalendar.set(year, month - 1, day);
                dialog.setMinPickRange(mCalendar);
            }
        }else{
            // getCtime holds seconds, so it is multiplied by 1000 to get milliseconds.
            long ctime = Long.parseLong(UserInfoData.getUserInfo().getCtime()) * 1000;
            if (ctime != 0) {// 没取到时间就不限制最小时间了
                mCalendar.setTimeInMillis(ctime);
                mCalendar.add(Calendar.MONTH, -6);// 往前推6个月
                dialog.setMinPickRange(mCalendar);
            }
        }

        dialog.create().show(mDateTv);
    }

    /**
     * Zero-pads month and day before formatting, so month 3 and day 7 become "-03-07".
     */
    private void updateDateText(){
        String s = mYear + "-" + (mMonth < 10 ? "0" : "") + mMonth + "-" + (mDay < 10 ? "0" : "") + mDay;
        mDateTv.setText(DateUtils.getDate(s));
    }

    /**
     * Rejects an empty value, converts the shown value to kg and builds a timestamp in seconds
     * from the chosen fields. It saves the last weight as "uid-kg" and writes a local record.
     * Offline, it opens the detail page with the local time and value; online, it uploads and
     * opens the detail page by the returned tid.
     */
    private void clickSubmit() {
        if (TextUtils.isEmpty(mValueTv.getText().toString())){
            showToast(R.string.weight_empty_warning);
            return;
        }
        String weightKG = UnitUtil.formatKg(mValueTv.getText().toString());

        // Calendar.getInstance(Locale) keeps the default time zone; seconds are set to 0, so only
        // minute precision reaches the record.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.set(mYear, mMonth - 1, mDay, mHour, mMinute, 0);
        long ctime = calendar.getTimeInMillis();
        // Both the local record and the upload use seconds.
        ctime /= 1000;
        if (mAfterPregnancy && mChoseBaby){
            // Stored in the "uid-kg" form that setLastResult reads back.
            SharedPreferencesUtil.put("object2", "lastBabyWeight", UserInfoData.getUserInfo().getUid() + "-" + weightKG);
            final BabyWeight babyWeight = BabyWeightHelper.setBabyWeight(ctime, Float.parseFloat(weightKG), 0, 1);
            if (!AppStatusUtil.isNetworkOk()) {
                DetailIntentBean bean = new DetailIntentBean();
                bean.setManual(true);
                bean.setType(102);
                bean.setFromAdd(true);
                bean.setOnline(false);
                // weightFor is 2 for baby records; the mother branch sends 1 after pregnancy and 0
                // otherwise.
                bean.setWeightFor(2);
                bean.setTime(String.valueOf(babyWeight.getCtime()));
                float weight = babyWeight.getWeight();
                // The detail page gets the value in the user's unit; other units keep the kilogram
                // weight.
                switch (UnitUtil.getUnit()) {
                    case LB:
                        weight = babyWeight.getLb();
                        break;
                    case JIN:
                        weight = babyWeight.getJin();
                        break;
                }

                bean.setResult(String.valueOf(weight));
                startActivityForResult(HealthDataDetailActivity.getStartIntent(mActivity, bean), 1001);
            }else{
                showProgressDialog(R.string.uploading);
                Map<String, String> param = new HashMap<>();
                param.put("ctime", "" + ctime);
                param.put("weight", weightKG);
                NiceHealthDataApi.getInstance().addBabyWeight(new NetRequestUtil.ResultListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            ToastUtil.show(NiceAddWeightDataActivity.this, jo.getString("msg"));
                            // The progress dialog closes as soon as the message is shown, whatever
                            // the status.
                            dismissProgressDialog();
                            // The detail page opens only when status is "1" and a tid comes
                            // back. The tid is stored as sfid to
                            // link the local record to the server one.
                            if (jo.getString("status").equals("1")){
                                if (jo.has("tid")){
                                    babyWeight.setSfid(Long.parseLong(jo.getString("tid")));
                                    BabyWeightHelper.updateSync(babyWeight);

                                    DetailIntentBean bean = new DetailIntentBean();
                                    bean.setManual(true);
                                    bean.setType(102);
                                    bean.setFromAdd(true);
                                    bean.setOnline(true);
                                    bean.setWeightFor(2);
                                    bean.setTid(jo.getString("tid"));
                                    startActivityForResult(HealthDataDetailActivity.getStartIntent(mActivity, bean), 1001);

                                    dismissProgressDialog();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                            showToast(R.string.parsing_data_error);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        // On failure the local record written above remains; only a toast is
                        // shown.
                        showToast(R.string.network_request_failed);
                        dismissProgressDialog();
                    }
                }, param);
            }
        }else {
            SharedPreferencesUtil.put("object2", "LAST_WEIGHT", UserInfoData.getUserInfo().getUid() + "-" + weightKG);
            final Weight weight = WeightHelper.setWeight(ctime, Float.parseFloat(weightKG), 0, 1);
            if (!AppStatusUtil.isNetworkOk()) {
                DetailIntentBean bean = new DetailIntentBean();
                bean.setManual(true);
                bean.setType(102);
                bean.setFromAdd(true);
                bean.setOnline(false);
                // After pregnancy this branch is the mother (1); for other stages it is 0.
                bean.setWeightFor(mAfterPregnancy && !mChoseBaby ? 1 : 0);
                bean.setTime(String.valueOf(weight.getCtime()));
                float w = weight.getWeight();
                switch (UnitUtil.getUnit()) {
                    case LB:
                        w = weight.getLb();
                        break;
                    case JIN:
                        w = weight.getJin();
                        break;
                }
                bean.setResult(String.valueOf(w));
                startActivityForResult(HealthDataDetailActivity.getStartIntent(mActivity, bean), 1001);
                // Without a preselection, the offline mother path closes this screen right after
                // launching the detail page.
                if (mForBaby == null){
                    finish();
                }
            }else{
                showProgressDialog(R.string.uploading);
                Map<String, String> param = new HashMap<>();
                param.put("ctime", "" + ctime);
                param.put("weight", weightKG);
                NiceHealthDataApi.getInstance().saveWeight(new NetRequestUtil.ResultListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            ToastUtil.show(NiceAddWeightDataActivity.this, jo.getString("msg"));
                            dismissProgressDialog();
                            // Same success rule as the baby upload: status "1" plus a tid links
                            // the local record through sfid and opens the online detail page.
                            if (jo.getString("status").equals("1")){
                                if (jo.has("tid")){
                                    weight.setSfid(Long.parseLong(jo.getString("tid")));
                                    WeightHelper.updateSync(weight);

                                    DetailIntentBean bean = new DetailIntentBean();
                                    bean.setManual(true);
                                    bean.setType(102);
                                    bean.setFromAdd(true);
                                    bean.setOnline(true);
                                    bean.setWeightFor(!mAfterPregnancy || mChoseBaby ? 0 : 1);
                                    bean.setTid(jo.getString("tid"));
                                    startActivityForResult(HealthDataDetailActivity.getStartIntent(mActivity, bean), 1001);

                                    dismissProgressDialog();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                            showToast(R.string.parsing_data_error);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        showToast(R.string.network_request_failed);
                        dismissProgressDialog();
                    }
                }, param);
            }
        }
    }

    /**
     * Row of ruler views inside mRuler; it is rebuilt by constructRuler.
     */
    private LinearLayout mRulerLl;

    /**
     * Width of the ruler view, 0 until the window first has focus; half of it pads each end of the
     * ruler.
     */
    private int mScreenWidth;

    // 标尺上的值
    private int mStartScale;
    /**
     * Upper bound in the current unit, kept as a double so the right-hand label can show the exact
     * converted value; the tick loop truncates it.
     */
    private double mMaxScale;

    /**
     * Measured top-panel height. For after-pregnancy users the panel is MATCH_PARENT, so this is
     * the full choice-panel height that setTopContent uses at ratio 1.
     */
    private int mTopBgHeight;

    /**
     * Views have their size by the first focus, so the ruler is built and the panel height read
     * here. The zero checks stop later focus changes from rebuilding or re-measuring.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mScreenWidth == 0){
            mScreenWidth = mRuler.getWidth();
            constructRuler();
        }
        if (mTopBgHeight == 0){
            mTopBgHeight = mTopContent.getHeight();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        postResult(100);
    }

    /**
     * Scrolls after a delay so that layout and ruler construction happen first. Each whole unit is
     * 200 px, so the offset is (value - start) × 200; for example, 50.0 with start 30 gives 4000
     * px. mLastResult must parse as a float, which setLastResult and updateValue both ensure.
     */
    private void postResult(long delay){
        if (!TextUtils.isEmpty(mLastResult)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int x = (int)((Float.parseFloat(mLastResult) - mStartScale) * 200);
                    mRuler.smoothScrollTo(x, 0);
                    mValueTv.setText(mLastResult);

                    checkWeight();                                  // 还没保存过数据就提示输入母亲孕前体重或者目标体重
                }
            }, delay);
        }
    }

    /**
     * Before pregnancy with no target weight it asks for a target; during pregnancy with no
     * pre-pregnancy weight it asks for that weight. mTarget records which case applies, for
     * updateWeight's key and the empty-value toast.
     */
    private void checkWeight(){
        UserInfo userInfo = UserInfoData.getUserInfo();
        if (UserInfoData.beforePregnant() && TextUtils.isEmpty(userInfo.getUser_target_weight())){
            mTarget = true;
            showInputTargetWeight();                                            // 检测并输入目标体重
        }else if (UserInfoData.duringPregnant() && TextUtils.isEmpty(userInfo.getUser_pregnant_weight())){
            mTarget = false;
            showInputDialog(getString(R.string.filling_pre_pregnancy_weight_reason), getString(R.string.pre_pregnancy_weight));           // 检测并输入母亲孕前体重
        }else if (UserInfoData.afterPregnant()){
            TextUtils.isEmpty(userInfo.getPostpartumWeight());
        }
    }

    /**
     * 数字模式弹窗
     */
    private void showWeightPickDialog(double oldValue, int min, int max, SelectHeightView.OnPickListener listener, PopupWindow.OnDismissListener onDismissListener) {
        // Splits the value's decimal text into whole and fractional parts for the picker, so 55.5
        // gives 55 and 5 and 50.0 gives 50 and 0. The whole-part range is the converted min to max
        // minus one, so 30–150 kg allows 30–149.
        double needHeight2 = oldValue;
        String[] split = String.valueOf(needHeight2).split("\\.");
        int ft = Integer.parseInt(split[0]);
        int in = Integer.parseInt(split[1]);
        SelectHeightView selectMoreHeightView = new SelectHeightView(mActivity, listener);
        selectMoreHeightView.setOnDismissListener(onDismissListener);
        selectMoreHeightView.setDefault(ft, in).setUnit(UnitUtil.getUnitStr()).setFtRange((int) UnitUtil.getCurrentValue(min), (int) UnitUtil.getCurrentValue(max) - 1).create().showPop(mActivity.getWindow().getDecorView());
    }

    /**
     * Created on first use and reused across calls, so listeners are set again each time.
     */
    InputWeightDialog mWeightDialog, targetDialog;

    private boolean mTarget;                    // 是否设置目标体重
    private String mTargetWeight;               // 目标体重

    /**
     * Stays false until closeWeightDialogs runs. While false, closing the pre-pregnancy dialog or
     * its picker reopens the dialog.
     */
    private boolean mCanDismiss;

    private void showInputDialog(String title, String hint) {
        if (mWeightDialog == null) {
            mWeightDialog = new InputWeightDialog(this).builder();
        }
        mWeightDialog.setMsg(title);
        mWeightDialog.setEditTextHint("");
        mWeightDialog.setTitle(getStringByResId(R.string.input_weight_pregnant_before));
        mWeightDialog.setImgStatus(View.GONE);
        // Tapping the field hides the dialog and opens the picker at the last pick or at 50 kg in
        // the current unit. A pick is stored as "whole.fraction", so 55 and 5 become "55.5", and
        // it is shown with the unit.
        mWeightDialog.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWeightDialog.getDialog().hide();
                showWeightPickDialog(TextUtils.isEmpty(mTargetWeight) ? UnitUtil.getCurrentValue(50) : Double.parseDouble(mTargetWeight), 30, 150, new SelectHeightView.OnPickListener() {
                    @Override
                    public void onPick(String unit, String value) {
                        mTargetWeight = unit + "." + value;
                        mWeightDialog.setEditTextContent(mTargetWeight + " " + UnitUtil.getUnitStr());
                        mWeightDialog.show();
                    }
                }, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (!mCanDismiss) {
                            mWeightDialog.show();
                        }

                    }
                });
            }
        });


        mWeightDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!mCanDismiss) {
                    mWeightDialog.show();
                }
            }
        });
        // Commit with no picked value shows a toast and keeps the dialog open; otherwise the value
        // is uploaded.
        mWeightDialog.setPositiveButton(getString(R.string.commit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mTargetWeight)) {
                    mWeightDialog.setCanDismiss(false);
                    showToast(mTarget ? R.string.input_target_weight : R.string.input_before_pragnancy_weight);
                    mWeightDialog.show();
                } else {
                    updateWeight();
                }

            }
        });


        // With stage flag "0" and no target weight, the dialog shows once per account name: it
        // shows when last_uname is unset, "0" or another name, then records the current name. Flag
        // "2" always shows it, and other flags show nothing.
        UserInfo userInfo = UserInfoData.getUserInfo();
        if (userInfo.getUser_stage_flag().equals("0") && TextUtils.isEmpty(userInfo.getUser_target_weight())) {
            String lastUname = SharedPreferencesUtil.get("object2", "last_uname", "0", String.class);
            if (TextUtils.isEmpty(lastUname) || "0".equals(lastUname)) {
                mWeightDialog.show();
                SharedPreferencesUtil.put("object2", "last_uname", userInfo.getUname());
            } else {
                if (!lastUname.equals(userInfo.getUname())) {
                    mWeightDialog.show();
                    SharedPreferencesUtil.put("object2", "last_uname", userInfo.getUname());
                }
            }
        } else if (userInfo.getUser_stage_flag().equals("2")) {
            mWeightDialog.show();
        }
    }

    /**
     * Same flow as showInputDialog. Here the picker's dismissal reopens the dialog only while no
     * value has been picked, and the dialog's own dismissal is not intercepted.
     */
    private void showInputTargetWeight() {                                              // 检测并输入目标体重
        if (targetDialog == null) {
            targetDialog = new InputWeightDialog(this).builder();
        }
        targetDialog.setEditTextHint("");
        targetDialog.setMsg(getStringByResId(R.string.set_target_weight_reason));
        targetDialog.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                targetDialog.getDialog().hide();
                showWeightPickDialog(TextUtils.isEmpty(mTargetWeight) ? UnitUtil.getCurrentValue(50) : Double.parseDouble(mTargetWeight), 30, 150, new SelectHeightView.OnPickListener() {
                    @Override
                    public void onPick(String unit, String value) {
                        mTargetWeight = unit + "." + value;
                        targetDialog.setEditTextContent(mTargetWeight + " " + UnitUtil.getUnitStr());
                        targetDialog.show();
                    }
                }, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (TextUtils.isEmpty(mTargetWeight)) {
                            targetDialog.show();
                        }
                    }
                });
            }
        });
        targetDialog.setPositiveButton(getString(R.string.commit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mTargetWeight)) {
                    targetDialog.setCanDismiss(false);
                    showToast(mTarget ? R.string.input_target_weight : R.string.input_before_pragnancy_weight);
                    targetDialog.show();
                } else {
                    updateWeight();
                }

            }
        });
        UserInfo userInfo = UserInfoData.getUserInfo();

        if (userInfo.getUser_stage_flag().equals("0") && TextUtils.isEmpty(userInfo.getUser_target_weight())) {
            String lastUname = SharedPreferencesUtil.get("object2", "last_uname", "0", String.class);
            if (TextUtils.isEmpty(lastUname) || "0".equals(lastUname)) {
                targetDialog.show();
                SharedPreferencesUtil.put("object2", "last_uname", userInfo.getUname());
            } else {
                if (!lastUname.equals(userInfo.getUname())) {
                    targetDialog.show();
                    SharedPreferencesUtil.put("object2", "last_uname", userInfo.getUname());
                }
            }
        } else if (userInfo.getUser_stage_flag().equals("2")) {
            targetDialog.show();
        }
    }

    /** Closes the progress dialog and, letting them close, the weight dialogs. */
    private void closeWeightDialogs() {
        dismissProgressDialog();
        // Set before dismissing so that the dismiss listeners do not reopen the dialogs.
        mCanDismiss = true;
        if (mWeightDialog != null) {
            mWeightDialog.getDialog().dismiss();
        }
        if (targetDialog != null) {
            targetDialog.getDialog().dismiss();
        }
    }

    /**
     * Sends target_weight or pre-pregnancy weight, chosen by mTarget, with the picked value in kg.
     * On success it shows the server message and requests a background user-info refresh. Success,
     * parse error and failure all close the dialogs.
     */
    private void updateWeight() {
        showProgressDialog(R.string.loading);
        Map<String, String> param = new HashMap<>();
        param.put("key", mTarget ? "target_weight" : "pregnant_weight");
        param.put("val", UnitUtil.formatKg(mTargetWeight));
        NiceHealthDataApi.getInstance().updateTargetWeight(new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    showToast(jsonObject.getString("msg"));
                    new RequestUserInfoBackground(NiceAddWeightDataActivity.this).requestUserInfo();
                    closeWeightDialogs();
                } catch (JSONException e) {
                    e.printStackTrace();
                    closeWeightDialogs();
                    showToast(R.string.parsing_data_error);
                }

            }

            @Override
            public void onFail(String data) {
                closeWeightDialogs();
                showToast(R.string.network_request_failed);

            }
        }, param);
    }

    /**
     * Clears the row and adds a left blank of half the ruler width, then one 200 px tick per whole
     * unit labelled "n.0", then a right blank labelled with mMaxScale. For 30–150 that is 120
     * ticks from 30.0 to 149.0 and a right label 150.0. Before the first focus the blanks have
     * zero width until onWindowFocusChanged rebuilds the row.
     */
    private void constructRuler() {

        mRulerLl.removeAllViews();

        // 添加左侧空
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.blankhrulerunit, null, true);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mScreenWidth / 2,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mRulerLl.addView(view, params);

        for (int i = 0, length = (int) mMaxScale - mStartScale; i < length; i++) {
            View view2 = inflater.inflate(R.layout.hrulerunit_tizhong, null, true);

            TextView unitTv = (TextView) view2.findViewById(R.id.hrulerunit);
            unitTv.setTextColor(0xff877bd2);
            unitTv.setText(String.valueOf(mStartScale + i) + ".0");

            // 每个刻度单位宽200像素
            int width = 200;
            view2.setLayoutParams(new ViewGroup.LayoutParams(width,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            mRulerLl.addView(view2);
        }
        View view3 = LayoutInflater.from(this).inflate(R.layout.blankhrulerunit, null, true);
        ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(mScreenWidth / 2,
                ViewGroup.LayoutParams.MATCH_PARENT);
        TextView unitTv = (TextView) view3.findViewById(R.id.hrulerunit);
        unitTv.setTextColor(0xff877bd2);
        unitTv.setText(String.valueOf(mMaxScale));

        mRulerLl.addView(view3, params1);

    }

    /**
     * Every touch event re-reads the value, and ACTION_UP starts polling so a fling is tracked
     * while it settles. Returning false leaves scrolling to the scroll view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        updateValue();
        switch (action) {
            case MotionEvent.ACTION_UP:
                listenRuler();
                break;
        }
        return false;
    }

    /**
     * Scroll offset seen on the previous read; it is compared to detect that the ruler is still
     * moving.
     */
    private int lastScroll;

    DecimalFormat fnum = new DecimalFormat("##0.0");

    /**
     * A changed offset schedules another read, so reads repeat until two in a row match. The value
     * uses 20 px per tenth through integer division: scrollX 4130 with start 30 gives 4130/20 =
     * 206, then 20.6, then 50.6. mLastResult gets the raw double text, which submit and postResult
     * reuse, and the label shows one decimal.
     */
    private void updateValue(){
        int scss = mRuler.getScrollX();

        if (scss != lastScroll) {
            listenRuler();
            lastScroll = scss;
        }
        // 获取滑动的值

        double value = Math.floor(scss / 20) / 10d;
        double result = mStartScale + value;
        // 格式化为一位小数
        this.mLastResult = result + "";
        BigDecimal bd = new BigDecimal(mLastResult);

        mValueTv.setText(fnum.format(bd));
    }

    /**
     * Re-reads the ruler 100 ms later; together with updateValue's change check this polls until
     * scrolling stops.
     */
    private void listenRuler() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateValue();
            }
        }, 100);

    }
}
