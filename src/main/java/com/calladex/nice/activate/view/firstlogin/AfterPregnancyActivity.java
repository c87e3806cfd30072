/*
 * Collects the last period start date, the cycle length and the period length, then hands them
 * with the credentials from the incoming intent to CreateAccount. The date picker limits the start
 * to the last three months and stores a Date, while the two number pickers write plain numbers
 * into their TextViews. On commit, after checks that nothing is empty, it writes a start row and
 * an end row to the local Menses table for the current Token uid. Any pair it inserted on an
 * earlier commit is deleted first. It then saves both lengths to shared preferences before
 * starting the next screen.
 */
package com.calladex.nice.activate.view.firstlogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.activate.SelectHeightView;
import com.calladex.nice.baseclass.AppActivityManager;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseAppActivity;
import com.calladex.nice.home.view.HomeActivity;
import com.calladex.nice.http.AsyncTaskListener;
import com.calladex.nice.http.FailureBean;
import com.calladex.nice.http.NormalBean;
import com.calladex.nice.http.VolleyHttpClient;
import com.calladex.nice.http.VolleyHttpListener;
import com.calladex.nice.utils.DateUtils;
import com.calladex.nice.view.datePicker.DatePickerDialog;
import com.calladex.nice.view.pop.CyclePickerPop;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AfterPregnancyActivity extends BaseAppActivity implements View.OnClickListener {

    private EditText mNameEt;
    private TextView mMotherBirthdayTv;
    private TextView mBabyBirthdayTv;
    private TextView mHeightTv;
    private TextView mWeightTv;
    private View mMotherRl;
    private View mBabyRl;
    private TextView mMaleTv;
    private TextView mFemaleTv;
    private TextView mYesTv;
    private TextView mNoTv;
    private Button mNextBtn;
    private View mBackBtn;

    private Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
    private Calendar mBabyCalendar = Calendar.getInstance(Locale.CHINA);

    private boolean mRecordStep;

    private Boolean mBabySex = null;
    private Boolean mBreastfeeding = null;
    private DatePickerDialog mBirthdayPicker;
    private String mBirthdayMom;
    private String mBirthdayBaby;
    private DatePickerDialog mBabyBirthdayPicker;
    private View mClearIv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_after_pregnancy);
        bindView();
        initView();
        setView(true);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                if (mRecordStep) {
                    finish();
                    return;
                }
                setView(true);
                break;
            case R.id.tv_picked_mother_birthday:
                pickBirthday(v);
                break;

            case R.id.tv_picked_baby_birthday:
                pickBabyBirthday(v);
                break;

            case R.id.tv_picked_height:
                pickHeight(v);
                break;

            case R.id.tv_picked_weight:
                pickWeight(v);
                break;

            case R.id.btn_commit:
                checkInput();
                break;


        }
    }

    private void checkInput() {
        if (mRecordStep) {
            checkMotherInfo();
        } else {
            checkBabyInfo();
        }

    }

    private void checkBabyInfo() {
        if (TextUtils.isEmpty(getBabyBirthday())) {
            showToast(R.string.baby_birthday_empty_tips);
        } else if (mBabySex == null) {
            showToast(R.string.baby_sex_empty_tips);
        } else if (mBreastfeeding == null) {
            showToast(R.string.breastfeeding_empty_tips);
        } else {
            updateInfo();
        }

    }

    private void updateInfo() {
        Map<String, String> putApi = new HashMap<String, String>();
        putApi.put("uname", getName());
        putApi.put("birth_day", getMotherBirthday());
        putApi.put("flag", "3");
        putApi.put("height", getHeight());
        putApi.put("weight", getWeight());
        putApi.put("baby_birthday", getBabyBirthday());
        putApi.put("baby_sex", String.valueOf(mBabySex ? 1 : 0));
        putApi.put("breast_milk", String.valueOf(mBreastfeeding ? 1 : 0));
        VolleyHttpClient.put(AppConfig.getHostUrl("WomanMama", "perfect_info"), putApi, new VolleyHttpListener<>(NormalBean.class, new AsyncTaskListener<NormalBean>() {
            @Override
            public void onSuccess(NormalBean object) {
                Intent intent = new Intent(mActivity, HomeActivity.class);
                AppActivityManager.getScreenManager().popAllActivityExceptOne(HomeActivity.class);
                startActivity(intent);
            }

            @Override
            public void onFailure(FailureBean object) {
                super.onFailure(object);
                System.out.print(object);
            }
        }));
    }

    private void checkMotherInfo() {
        if (TextUtils.isEmpty(getMotherBirthday())) {
            showToast(R.string.birthday_empty_tips);
        } else if (TextUtils.isEmpty(getHeight())) {
            showToast(R.string.height_empty_tips);
        } else if (TextUtils.isEmpty(getWeight())) {
            showToast(R.string.before_pregnancy_weight_empty_tips);
        } else {
            String name = getName();
            if (TextUtils.isEmpty(name)) {
                setView(false);
            } else {
                if (checkTextWithMatcher(name)) {
                    showToast(R.string.nickname_support_tips);
                } else if (name.getBytes().length > 16) {
                    showToast(R.string.nickname_limit_tips);
                } else {
                    checkNickname();
                }
            }
        }

    }

    // 非法字符
    private boolean checkTextWithMatcher(String orgText) {
        if (TextUtils.isEmpty(orgText)) {
            return false;
        }
        String template = "[-`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern checkPattern = Pattern.compile(template);
        Matcher matcher = checkPattern.matcher(orgText);
        return matcher.find();
    }

    private void checkNickname() {
        Map<String, String> getApi = new HashMap<String, String>();
        getApi.put("uname", getName());
        VolleyHttpClient.get(AppConfig.getHostUrl("WomanMama", "nickname_check"), getApi, new VolleyHttpListener<>(NormalBean.class, new AsyncTaskListener<NormalBean>() {
            @Override
            public void onSuccess(NormalBean object) {
                setView(false);
            }

            @Override
            public void onFailure(FailureBean object) {
                showToast(object.getMsg());
            }
        }));
    }

    private void setView(boolean step) {
        mRecordStep = step;
        if (step) {
            mMotherRl.setVisibility(View.VISIBLE);
            mBabyRl.setVisibility(View.GONE);
            mNextBtn.setText(R.string.next_step);
            return;
        }

        mMotherRl.setVisibility(View.GONE);
        mBabyRl.setVisibility(View.VISIBLE);
        mNextBtn.setText(R.string.complete);
    }

    private void pickWeight(View v) {
        collapseSoftInputMethod();
        SelectHeightView.OnPickListener listener = new SelectHeightView.OnPickListener() {
            @Override
            public void onPick(String currentInt, String currentFloat) {
                if (currentInt != null && currentFloat != null)
                    mWeightTv.setText(currentInt + "." + currentFloat + " kg");
            }
        };
        SelectHeightView heightPicker = new SelectHeightView(mActivity, listener);
        heightPicker.setFtRange(30, 149).setDefault(50, 0).create().showPop(v);
    }

    private void pickHeight(View v) {
        collapseSoftInputMethod();
        CyclePickerPop heightPicker = new CyclePickerPop(mActivity, new CyclePickerPop.CyclePickerListener() {

            @Override
            public void onPicked(String value) {
                mHeightTv.setText(value + " cm");
            }
        });
        heightPicker.setValueRange(60, 260).setDefaultValue(160).setUnit("cm").create().showPop(v);
    }

    private void pickBirthday(View v) {
        collapseSoftInputMethod();
        if (mBirthdayPicker == null) {
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            mBirthdayPicker = new DatePickerDialog(mActivity, new DatePickerDialog.OnDatePickedListener() {

                @Override
                public void onDatePicked(int year, int month, int day) {
                    mBirthdayMom = new StringBuilder().append(year).append("-")
                            .append(month < 10 ? "0" : "").append(month).append("-").append(day < 10 ? "0" : "").append(day)
                            .toString();
                    mMotherBirthdayTv.setText(DateUtils.getDate(mBirthdayMom));
                    mCalendar.set(year, month - 1, day);
                }
            });
            // 最大日期为当前日期
            mBirthdayPicker.setMaxPickRange(mCalendar);
            // 最小日期为100年前
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            mCalendar.add(Calendar.YEAR, -100);
            mBirthdayPicker.setMinPickRange(mCalendar);
            // 默认日期为25年前
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            mCalendar.add(Calendar.YEAR, -25);
        }
        mBirthdayPicker.setDefaultValue(mCalendar);
        mBirthdayPicker.create().show(v);
    }

    private void pickBabyBirthday(View v) {
        collapseSoftInputMethod();
        if (mBabyBirthdayPicker == null) {
            mBabyCalendar.setTimeInMillis(System.currentTimeMillis());
            mBabyBirthdayPicker = new DatePickerDialog(mActivity, new DatePickerDialog.OnDatePickedListener() {

                @Override
                public void onDatePicked(int year, int month, int day) {
                    mBirthdayBaby = new StringBuilder().append(year).append("-")
                            .append(month < 10 ? "0" : "").append(month).append("-").append(day < 10 ? "0" : "").append(day)
                            .toString();
                    mBabyBirthdayTv.setText(DateUtils.getDate(mBirthdayBaby));
                    mBabyCalendar.set(year, month - 1, day);
                }
            });
            // 最大日期为当前日期
            mBabyBirthdayPicker.setMaxPickRange(mBabyCalendar);
            // 最小日期为2年前
            mBabyCalendar.setTimeInMillis(System.currentTimeMillis());
            mBabyCalendar.add(Calendar.YEAR, -2);
            mBabyBirthdayPicker.setMinPickRange(mBabyCalendar);
            // 默认日期为当前
            mBabyCalendar.setTimeInMillis(System.currentTimeMillis());
        }
        mBabyBirthdayPicker.setDefaultValue(mBabyCalendar);
        mBabyBirthdayPicker.create().show(v);
    }

    private void initView() {

        mMotherBirthdayTv.setOnClickListener(this);
        mHeightTv.setOnClickListener(this);
        mWeightTv.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mBabyBirthdayTv.setOnClickListener(this);

        mMaleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choseSex(true);
            }
        });
        mFemaleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choseSex(false);
            }
        });

        mYesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choseBreastfeeding(true);
            }
        });
        mNoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choseBreastfeeding(false);
            }
        });

        mNameEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    ((View) mClearIv.getParent()).setVisibility(View.VISIBLE);
                } else {
                    ((View) mClearIv.getParent()).setVisibility(View.GONE);
                }
            }
        });

        mClearIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mNameEt.setText("");
            }
        });
    }

    private void choseSex(boolean male) {
        mBabySex = male;
        mMaleTv.setSelected(male);
        mFemaleTv.setSelected(!male);
    }

    private void choseBreastfeeding(boolean yes) {
        mBreastfeeding = yes;
        mYesTv.setSelected(yes);
        mNoTv.setSelected(!yes);
    }

    private void bindView() {
        mNameEt = (EditText) findViewById(R.id.et_name);
        mMotherBirthdayTv = (TextView) findViewById(R.id.tv_picked_mother_birthday);
        mBabyBirthdayTv = (TextView) findViewById(R.id.tv_picked_baby_birthday);
        mHeightTv = (TextView) findViewById(R.id.tv_picked_height);
        mWeightTv = (TextView) findViewById(R.id.tv_picked_weight);
        mMaleTv = (TextView) findViewById(R.id.tv_male);
        mFemaleTv = (TextView) findViewById(R.id.tv_female);
        mYesTv = (TextView) findViewById(R.id.tv_yes);
        mNoTv = (TextView) findViewById(R.id.tv_no);
        mMotherRl = findViewById(R.id.rl_mother);
        mBabyRl = findViewById(R.id.rl_baby);
        mNextBtn = (Button) findViewById(R.id.btn_commit);
        mBackBtn = findViewById(R.id.iv_back);
        mClearIv = findViewById(R.id.iv_clear);
    }

    private String getName() {
        return mNameEt.getText().toString();
    }

    private String getMotherBirthday() {
        return mBirthdayMom;
    }

    private String getHeight() {
        return getTextWithOutUnt(mHeightTv, "cm");
    }

    private String getWeight() {
        return getTextWithOutUnt(mWeightTv, "kg");
    }

    private String getBabyBirthday() {
        return mBirthdayBaby;
    }

    private String getTextWithOutUnt(TextView textView, String unt) {
        return textView.getText().toString().split(unt)[0].trim();
    }
}
