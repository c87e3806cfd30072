/*
 * Shows one kind of health reading, selected by a type code from 1044 to 1048, as a card that
 * holds the latest entry and a recent-week chart, and routes taps to detail or entry screens.
 * setData stores the type, list and stage flag, inflates the matching chart from its ViewStub on
 * first use, sets the chart's Y range, colour and bounds, then lets initData show the last list
 * entry either as a value with a unit or as an add prompt. A tap on the card opens a detail
 * activity for the type. A tap on the empty-state area runs an add handler, which may first ask
 * the user to confirm through a NotifyPopwindow that names their current stage. HealthDayHandler
 * repeats initData's display for a list index taken from a Message; setData must run before any
 * click or message, because mHealthData, mFlag and mList are only set there.
 */
package com.calladex.nice.healthData.model;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.healthData.view.AddBabyDataActivity;
import com.calladex.nice.healthData.view.MetaAddFetal;
import com.calladex.nice.healthData.view.MetaAddWeight;
import com.calladex.nice.healthData.view.MetaHeightBabyActivity;
import com.calladex.nice.healthData.view.MetaModifyMeDates;
import com.calladex.nice.healthData.view.MetaTaiXinActivity;
import com.calladex.nice.healthData.view.MetaTwActivity;
import com.calladex.nice.healthData.view.MetaWeightBabyActivity;
import com.calladex.nice.healthData.view.MetaWeightMamaActivity;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.view.pop.NotifyPopwindow;
import com.google.gson.Gson;

import java.util.List;

public class HealthDataView extends LinearLayout {


    /**
     * The left and right "has data" layouts and the "no data" views are always switched as a pair,
     * so one side never shows a value while the other shows the empty prompt.
     */
    private LinearLayout llHasDataLeft;
    private LinearLayout llNoDataLeft;
    private TextView tvHealthData;

    private TextView tvHealthUnit;
    private LinearLayout llHasDataRight;
    private TextView tvNoDateRight;
    private TextView tvTestName;
    private TextView tvTestDate;
    private TextView tvTestTime;
    private ImageView ivAddData;
    private TextView tvAddData;
    private ViewStub stubTw;
    private ViewStub stubWeightMama;
    private ViewStub stubWeightBaby;
    private ViewStub stubHeightBaby;
    private ViewStub stubTx;

    /**
     * Each chart view stays null until its ViewStub is inflated, and the init methods use that
     * null as the "not inflated yet" test.
     */
    private RecentWeekHealthDataView twView;
    private RecentWeekHealthDataView weightMamaView;
    private RecentWeekHealthDataView weightBabyView;
    private RecentWeekHealthDataView heightBabyView;
    private RecentWeekHealthDataView txView;

    /**
     * initData shows the last element of this list, and HealthDayHandler looks an entry up in it
     * by index.
     */
    private List<CheckData> mList;
    private CheckData mNowModel;
    // 1044 体温, 1045 妈妈体重, 1046 宝宝体重, 1047 宝宝身长, 1048 胎心
    private int mType;
    /**
     * Stage flag copied from getCur_flag in setData; the add handlers compare it with "0", "2" and
     * "3", and any other value takes the direct add path.
     */
    private String mFlag;

    /**
     * Created in initView with the no-argument Handler constructor, so it delivers messages on the
     * Looper of the thread that built this view.
     */
    private HealthDayHandler handler;

    /**
     * Null until setData runs; the add handlers call getIs_early on it when the flag is "2", so a
     * tap before setData would fail there.
     */
    private HealthDataMod mHealthData;

    /**
     * Set from outside and passed along only as extras when the other baby measurement is added:
     * height goes with a weight entry and weight with a height entry.
     */
    private String mBabyHeight;
    private String mBabyWeight;

    /**
     * Each constructor ends in initView, so the layout is inflated whether the view is built in
     * code or from XML.
     */
    public HealthDataView(Context context) {
        super(context);
        initView();
    }

    public HealthDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HealthDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates layout_healthdata with attachToRoot true, so the views are children of this
     * LinearLayout and findViewById on this finds them; the chart stubs are only looked up here,
     * and setData inflates them later.
     */
    private void initView() {
        handler = new HealthDayHandler();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_healthdata, this, true);
        llHasDataLeft = findViewById(R.id.ll_has_data_left);
        llNoDataLeft = findViewById(R.id.ll_add_health_data_left);
        tvHealthData = findViewById(R.id.tv_health_data);
        tvHealthUnit = findViewById(R.id.tv_health_unit);
        ivAddData = findViewById(R.id.iv_add_health_data);
        tvAddData = findViewById(R.id.tv_add_health_data);
        llHasDataRight = findViewById(R.id.ll_has_data_right);
        tvTestName = findViewById(R.id.tv_test_name);
        tvTestDate = findViewById(R.id.tv_test_date);
        tvTestTime = findViewById(R.id.tv_test_time);

        tvNoDateRight = findViewById(R.id.tv_no_data_right);

        stubTw = findViewById(R.id.stub_tw);
        stubWeightMama = findViewById(R.id.stub_weight_mama);
        stubWeightBaby = findViewById(R.id.stub_weight_baby);
        stubHeightBaby = findViewById(R.id.stub_height_baby);
        stubTx = findViewById(R.id.stub_tx);

        // Must come after the lookups above, because it sets a listener on llNoDataLeft.
        initListener();
    }

    /**
     * A tap anywhere on the card opens the detail activity for mType; with any other value, such
     * as 0 before setData, intent stays null and nothing starts.
     */
    private void initListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                switch (mType) {
                    case 1044:
                        intent = new Intent(getContext(), MetaTwActivity.class);
                        break;
                    case 1045:
                        intent = new Intent(getContext(), MetaWeightMamaActivity.class);

                        break;
                    case 1046:
                        intent = new Intent(getContext(), MetaWeightBabyActivity.class);

                        break;
                    case 1047:
                        intent = new Intent(getContext(), MetaHeightBabyActivity.class);

                        break;
                    case 1048:
                        intent = new Intent(getContext(), MetaTaiXinActivity.class);

                        break;
                }
                if (intent != null) {
                    getContext().startActivity(intent);
                }
            }
        });

        // A tap on the empty-state area adds data instead of opening details; this view has its
        // own listener, so taps on it do not reach the card listener above.
        llNoDataLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mType) {
                    case 1044:
                        addTwClick();
                        break;
                    case 1045:
                        addWeightMamaClick();
                        break;
                    case 1046:
                        addWeightBabyClick();
                        break;
                    case 1047:
                        addHeightBabyClick();
                        break;
                    case 1048:
                        addTxClick();
                        break;

                }
            }
        });
    }

    /**
     * 点击新增体温数据
     */
    private void addTwClick() {
        // The flag check comes first, so mHealthData is only read when the flag is "2"; flag "2"
        // with is_early 1 skips the prompt and opens the entry screen directly, like every flag
        // other than "3".
        if ("2".equals(mFlag) && mHealthData.getIs_early() == 0) {
            //孕中
            String baby_state = "孕晚期";
            showTwNotify(baby_state);
        } else if ("3".equals(mFlag)) {
            showTwNotify("产后");
        } else {
            Intent intent = new Intent(getContext(), MetaModifyMeDates.class);
            // The current time in milliseconds is divided by 1000 to get seconds before TimeHelper
            // formats it; isBeforeToday false goes along with today's date.
            intent.putExtra("date", TimeHelper.getStandardTimeWithYeay(System.currentTimeMillis() / 1000));
            intent.putExtra("isBeforeToday", false);
            getContext().startActivity(intent);
        }
    }

    /**
     * 体温数据显示提示对话框
     *
     * @param baby_state
     */
    private void showTwNotify(String baby_state) {
        // The prompt is anchored on tvAddData; commitClickListener does nothing, and only
        // rightClickListener acts, opening the same entry screen as the direct path in addTwClick.
        new NotifyPopwindow(getContext(), tvAddData, "添加数据", "您当前处于" + baby_state + "，是否确定要添加体温数据？",
                "取消", "添加", new NotifyPopwindow.NotifyCommitClicListener() {
            @Override
            public void commitClickListener() {

            }

            @Override
            public void rightClickListener() {
                Intent intent = new Intent(getContext(), MetaModifyMeDates.class);
                intent.putExtra("date", TimeHelper.getStandardTimeWithYeay(System.currentTimeMillis() / 1000));
                intent.putExtra("isBeforeToday", false);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * 点击新增妈妈体重数据
     */
    private void addWeightMamaClick() {
        // Mother's weight has no stage check; the screen receives type 1045 so it knows which
        // record to add.
        Intent intent = new Intent(getContext(), MetaAddWeight.class);
        intent.putExtra("type", 1045);
        getContext().startActivity(intent);
    }

    /**
     * 点击新增宝宝体重数据
     */
    private void addWeightBabyClick() {

        // Flag "0" and flag "2" ask for confirmation first, and the stage text depends on
        // is_early; with flag "2" and an is_early value other than 0 or 1, no branch matches and
        // the tap does nothing.
        if ("0".equals(mFlag)) {
            //备孕
            showWeightBabyNotify("备孕期");
        } else if ("2".equals(mFlag)) {
            //孕中
            if (mHealthData.getIs_early() == 1) {
                showWeightBabyNotify("孕早期");
            } else if (mHealthData.getIs_early() == 0) {
                showWeightBabyNotify("孕晚期");
            }
        } else {
            // Every other flag, "3" included, opens the entry screen directly with type 1046 and
            // today's date.
            Intent intent = new Intent(getContext(), AddBabyDataActivity.class);
            intent.putExtra("date", TimeHelper.getStandardTimeWithYeay(System.currentTimeMillis() / 1000));
            intent.putExtra("type", 1046);
            // A null or "0" height is not sent, so the entry screen only receives a height that is
            // actually known, e.g. "0" sends no extra.
            if (null != mBabyHeight && !"0".equals(mBabyHeight)) {
                intent.putExtra("height", mBabyHeight);
            }
            getContext().startActivity(intent);
        }
    }

    /**
     * Only stored; addHeightBabyClick and its prompt read it when they build the intent, so it
     * must be set before the tap to be passed on.
     */
    public void setBabyWeight(String weight) {
        mBabyWeight = weight;
    }

    /**
     * Only stored; read by the baby-weight add path, which skips it when it is null or "0".
     */
    public void setBabyHeight(String height) {
        mBabyHeight = height;
    }

    /**
     * 宝宝体重数据显示提示对话框
     *
     * @param baby_state
     */
    private void showWeightBabyNotify(String baby_state) {
        // When confirmed, builds the same intent as the direct branch of addWeightBabyClick,
        // including the height rule, so both routes send the entry screen the same extras.
        new NotifyPopwindow(getContext(), tvAddData, "添加数据", "您当前处于" + baby_state + "，是否确定要添加宝宝体重数据？",
                "取消", "添加", new NotifyPopwindow.NotifyCommitClicListener() {
            @Override
            public void commitClickListener() {

            }

            @Override
            public void rightClickListener() {
                Intent intent = new Intent(getContext(), AddBabyDataActivity.class);
                intent.putExtra("date", TimeHelper.getStandardTimeWithYeay(System.currentTimeMillis() / 1000));
                intent.putExtra("type", 1046);
                if (null != mBabyHeight && !"0".equals(mBabyHeight)) {
                    intent.putExtra("height", mBabyHeight);
                }
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * 点击新增宝宝身长数据
     */
    private void addHeightBabyClick() {
        // Same branching as addWeightBabyClick, but it sends type 1047 and forwards the known baby
        // weight instead of the height.
        if ("0".equals(mFlag)) {
            //备孕
            showHeightBabyNotify("备孕期");
        } else if ("2".equals(mFlag)) {
            //孕中
            if (mHealthData.getIs_early() == 1) {
                showHeightBabyNotify("孕早期");
            } else if (mHealthData.getIs_early() == 0) {
                showHeightBabyNotify("孕晚期");
            }
        } else {
            Intent intent = new Intent(getContext(), AddBabyDataActivity.class);
            intent.putExtra("date", TimeHelper.getStandardTimeWithYeay(System.currentTimeMillis() / 1000));
            intent.putExtra("type", 1047);
            if (null != mBabyWeight && !"0".equals(mBabyWeight)) {
                intent.putExtra("weight", mBabyWeight);
            }
            getContext().startActivity(intent);
        }
    }

    /**
     * 宝宝身长数据显示提示对话框
     *
     * @param baby_state
     */
    private void showHeightBabyNotify(String baby_state) {
        // When confirmed, builds the same intent as the direct branch of addHeightBabyClick, so
        // both routes send the entry screen the same extras.
        new NotifyPopwindow(getContext(), tvAddData, "添加数据", "您当前处于" + baby_state + "，是否确定要添加宝宝身长数据？",
                "取消", "添加", new NotifyPopwindow.NotifyCommitClicListener() {
            @Override
            public void commitClickListener() {

            }

            @Override
            public void rightClickListener() {

                Intent intent = new Intent(getContext(), AddBabyDataActivity.class);
                intent.putExtra("date", TimeHelper.getStandardTimeWithYeay(System.currentTimeMillis() / 1000));
                intent.putExtra("type", 1047);
                if (null != mBabyWeight && !"0".equals(mBabyWeight)) {
                    intent.putExtra("weight", mBabyWeight);
                }
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * 点击新增胎心数据
     */
    private void addTxClick() {
        // The checks run in order: flag "0", then "3", then "2" with is_early 1; every other case,
        // including "2" with is_early 0, opens the fetal entry screen with no extras.
        if ("0".equals(mFlag)) {
            //备孕
            showTxNotify("备孕期");
        } else if ("3".equals(mFlag)) {
            //产后
            showTxNotify("产后");
        } else if ("2".equals(mFlag) && mHealthData.getIs_early() == 1) {
            //孕早期
            showTxNotify("孕早期");
        } else {
            Intent intent = new Intent(getContext(), MetaAddFetal.class);
            getContext().startActivity(intent);
        }
    }

    /**
     * 胎心弹出数据框
     *
     * @param baby_state
     */
    private void showTxNotify(String baby_state) {
        // When confirmed, opens MetaAddFetal exactly as the direct branch does; the cancel
        // callback does nothing.
        new NotifyPopwindow(getContext(), tvAddData, "添加数据", "您当前处于" + baby_state + "，是否确定要添加胎心数据？",
                "取消", "添加", new NotifyPopwindow.NotifyCommitClicListener() {
            @Override
            public void commitClickListener() {

            }

            @Override
            public void rightClickListener() {

                Intent intent = new Intent(getContext(), MetaAddFetal.class);
                getContext().startActivity(intent);
            }
        });
    }


    /**
     * healthData must not be null, because getCur_flag is called on it, and list must not be
     * empty, because initData reads its last element; the fields are assigned first so that
     * initData and the click handlers see the new values.
     */
    public void setData(int mType, List<CheckData> list, HealthDataMod healthData) {
        mHealthData = healthData;
        mFlag = healthData.getCur_flag();
        this.mType = mType;
        this.mList = list;
        // Each call sets up the chart for the type again, so calling setData with a new list
        // rebinds it; an unknown type sets up no chart, but initData still switches the views it
        // shares.
        switch (mType) {
            case 1044:
                initTw(list);
                break;
            case 1045:
                initWeightMama(list);
                break;
            case 1046:
                initWeightBaby(list);
                break;
            case 1047:
                initHeightBaby(list);
                break;
            case 1048:
                initTx(list);
                break;
        }
        // Runs after the chart is bound, and fills the summary side from the same list.
        initData();
    }


    /**
     * A ViewStub can be inflated only once, so the null check on twView makes repeated setData
     * calls reuse the inflated chart instead of inflating again.
     */
    private void initTw(List<CheckData> list) {
        Log.d("healthday", "initTw");
        if (twView == null) {
            stubTw.inflate();
            twView = findViewById(R.id.view_health_date_tw);
        }
        // The Y axis runs from 33 to 40, and bindData receives 35.5 and 37.5 as its two float
        // bounds.
        twView.setRangeOfY(33, 40);
        twView.setMainColor(R.color.color_tw);
        twView.bindData(list, 35.5f, 37.5f);
        tvTestName.setText("基础体温");
        tvTestName.setTextColor(getResources().getColor(R.color.color_tw));
    }

    /**
     * Mother's weight chart: Y axis from 20 to 160, bindData bounds 0 and 300, inflated on first
     * use like the others.
     */
    private void initWeightMama(List<CheckData> list) {
        if (weightMamaView == null) {
            stubWeightMama.inflate();
            weightMamaView = findViewById(R.id.view_health_date_weight_mama);
        }
        weightMamaView.setRangeOfY(20, 160);
        weightMamaView.setMainColor(R.color.color_weight_mama);
        weightMamaView.bindData(list, 0, 300);
        tvTestName.setText("妈妈体重");
        tvTestName.setTextColor(getResources().getColor(R.color.color_weight_mama));
    }

    /**
     * Baby weight chart: Y axis from 0 to 350, bindData bounds 0 and 120.
     */
    private void initWeightBaby(List<CheckData> list) {
        if (weightBabyView == null) {
            stubWeightBaby.inflate();
            weightBabyView = findViewById(R.id.view_health_date_weight_baby);
        }
        weightBabyView.setRangeOfY(0, 350);
        weightBabyView.setMainColor(R.color.color_weight_baby);
        weightBabyView.bindData(list, 0, 120);
        tvTestName.setText("宝宝体重");
        tvTestName.setTextColor(getResources().getColor(R.color.color_weight_baby));
    }

    /**
     * Baby length chart: Y axis from 0 to 300, bindData bounds 40 and 140.
     */
    private void initHeightBaby(List<CheckData> list) {
        if (heightBabyView == null) {
            stubHeightBaby.inflate();
            heightBabyView = findViewById(R.id.view_health_date_height_baby);
        }
        heightBabyView.setRangeOfY(0, 300);
        heightBabyView.setMainColor(R.color.color_height_baby);
        heightBabyView.bindData(list, 40, 140);
        tvTestName.setText("宝宝身长");
        tvTestName.setTextColor(getResources().getColor(R.color.color_height_baby));
    }

    /**
     * Fetal heart chart: Y axis from 80 to 200, bindData bounds 120 and 160.
     */
    private void initTx(List<CheckData> list) {
        if (txView == null) {
            stubTx.inflate();
            txView = findViewById(R.id.view_health_date_tx);
        }
        txView.setRangeOfY(80, 200);
        txView.setMainColor(R.color.color_tx);
        txView.bindData(list, 120, 160);
        tvTestName.setText("胎心");
        tvTestName.setTextColor(getResources().getColor(R.color.color_tx));
    }

    /**
     * Shows the last element of mList; an empty list throws IndexOutOfBoundsException, and a null
     * getRecord throws a NullPointerException at the equals call.
     */
    private void initData() {
        mNowModel = mList.get(mList.size() - 1);
        Log.d("model", new Gson().toJson(mNowModel));
        // Record "0" shows the add prompt and "1" shows the value; any other value leaves the
        // visibility from the previous call as it was.
        if (mNowModel.getRecord().equals("0")) {
            llNoDataLeft.setVisibility(VISIBLE);
            tvNoDateRight.setVisibility(VISIBLE);
            llHasDataRight.setVisibility(GONE);
            llHasDataLeft.setVisibility(GONE);
        } else if (mNowModel.getRecord().equals("1")) {
            llNoDataLeft.setVisibility(GONE);
            tvNoDateRight.setVisibility(GONE);
            llHasDataRight.setVisibility(VISIBLE);
            llHasDataLeft.setVisibility(VISIBLE);
            // Only the value and tvTestTime are filled from the entry; the unit is set per type in
            // the switch below.
            tvHealthData.setText(mNowModel.getResult());
            tvTestTime.setText(mNowModel.getCdate());

        }
        // For "0" the add icon and text colour are themed to the type; for "1" only the unit
        // changes, e.g. type 1048 with record "1" shows "次/分钟".
        switch (mType) {
            case 1044:
                if (mNowModel.getRecord().equals("0")) {
                    ivAddData.setImageResource(R.drawable.icon_add_health_data_tw);
                    tvAddData.setTextColor(getResources().getColor(R.color.color_tw));
                } else if (mNowModel.getRecord().equals("1")) {
                    tvHealthUnit.setText("°C");
                }

                break;
            case 1045:
                if (mNowModel.getRecord().equals("0")) {
                    ivAddData.setImageResource(R.drawable.icon_add_health_data_mama_weight);
                    tvAddData.setTextColor(getResources().getColor(R.color.color_weight_mama));
                } else if (mNowModel.getRecord().equals("1")) {
                    tvHealthUnit.setText("kg");
                }

                break;
            case 1046:
                if (mNowModel.getRecord().equals("0")) {
                    ivAddData.setImageResource(R.drawable.icon_add_health_data_baby_weight);
                    tvAddData.setTextColor(getResources().getColor(R.color.color_weight_baby));
                } else if (mNowModel.getRecord().equals("1")) {
                    tvHealthUnit.setText("kg");
                }

                break;
            case 1047:
                if (mNowModel.getRecord().equals("0")) {
                    ivAddData.setImageResource(R.drawable.icon_add_health_data_baby_height);
                    tvAddData.setTextColor(getResources().getColor(R.color.color_height_baby));
                } else if (mNowModel.getRecord().equals("1")) {
                    tvHealthUnit.setText("cm");
                }

                break;
            case 1048:
                if (mNowModel.getRecord().equals("0")) {
                    ivAddData.setImageResource(R.drawable.icon_add_health_data_tx);
                    tvAddData.setTextColor(getResources().getColor(R.color.color_tx));
                } else if (mNowModel.getRecord().equals("1")) {
                    tvHealthUnit.setText("次/分钟");
                }

                break;
        }
    }

    /**
     * Repeats initData for a chosen entry: msg.arg1 picks the index in mList and msg.what supplies
     * the type code in place of mType. A sender must pass an index from 0 to mList.size() - 1 and
     * a type that matches the chart, or the lookup throws or the unit no longer fits.
     */
    private class HealthDayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the thread that built the view, so these view updates happen on that thread.
            mNowModel = mList.get(msg.arg1);
            Log.d("model", new Gson().toJson(mNowModel));
            if (mNowModel.getRecord().equals("0")) {
                llNoDataLeft.setVisibility(VISIBLE);
                tvNoDateRight.setVisibility(VISIBLE);
                llHasDataRight.setVisibility(GONE);
                llHasDataLeft.setVisibility(GONE);
            } else if (mNowModel.getRecord().equals("1")) {
                llNoDataLeft.setVisibility(GONE);
                tvNoDateRight.setVisibility(GONE);
                llHasDataRight.setVisibility(VISIBLE);
                llHasDataLeft.setVisibility(VISIBLE);
                tvHealthData.setText(mNowModel.getResult());
                tvTestTime.setText(mNowModel.getCdate());

            }
            // Switches on msg.what instead of mType, so the icon, colour and unit follow whatever
            // type the sender passes.
            switch (msg.what) {
                case 1044:
                    if (mNowModel.getRecord().equals("0")) {
                        ivAddData.setImageResource(R.drawable.icon_add_health_data_tw);
                        tvAddData.setTextColor(getResources().getColor(R.color.color_tw));
                    } else if (mNowModel.getRecord().equals("1")) {
                        tvHealthUnit.setText("°C");
                    }

                    break;
                case 1045:
                    if (mNowModel.getRecord().equals("0")) {
                        ivAddData.setImageResource(R.drawable.icon_add_health_data_mama_weight);
                        tvAddData.setTextColor(getResources().getColor(R.color.color_weight_mama));
                    } else if (mNowModel.getRecord().equals("1")) {
                        tvHealthUnit.setText("kg");
                    }

                    break;
                case 1046:
                    if (mNowModel.getRecord().equals("0")) {
                        ivAddData.setImageResource(R.drawable.icon_add_health_data_baby_weight);
                        tvAddData.setTextColor(getResources().getColor(R.color.color_weight_baby));
                    } else if (mNowModel.getRecord().equals("1")) {
                        tvHealthUnit.setText("kg");
                    }
                    break;
                case 1047:
                    if (mNowModel.getRecord().equals("0")) {
                        ivAddData.setImageResource(R.drawable.icon_add_health_data_baby_height);
                        tvAddData.setTextColor(getResources().getColor(R.color.color_height_baby));
                    } else if (mNowModel.getRecord().equals("1")) {
                        tvHealthUnit.setText("cm");
                    }

                    break;
                case 1048:
                    if (mNowModel.getRecord().equals("0")) {
                        ivAddData.setImageResource(R.drawable.icon_add_health_data_tx);
                        tvAddData.setTextColor(getResources().getColor(R.color.color_tx));
                    } else if (mNowModel.getRecord().equals("1")) {
                        tvHealthUnit.setText("次/分钟");
                    }

                    break;
            }
        }
    }
}
