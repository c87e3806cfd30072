/*
 * Shows one day's recorded food and nutrient totals, fetched from the server for the date held in
 * `date`, and lets the user change or delete entries, pick another day from a calendar, or add
 * food. onCreate wires the views and both adapters and picks the date: today, or a date saved
 * under "add_food_record_date" unless the intent carries "isFromHome". It then calls
 * requestFoodRecord, which fills the adapters and the reminder banner. Changing or deleting an
 * entry, a calendar pick and a finished add-food screen all end by calling requestFoodRecord
 * again, so the lists follow the server's data. The banner's visibility is tied to a per-day
 * preference key made from today's date plus "nutrition".
 */
package com.calladex.nice.haohaoYingyang.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppActivityManager;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.haohaoYingyang.adapter.HorizontalListViewAdapter;
import com.calladex.nice.haohaoYingyang.adapter.NutritionAdapter;
import com.calladex.nice.haohaoYingyang.model.FoodRecordCommonApi;
import com.calladex.nice.haohaoYingyang.model.NutritionRecordModel;
import com.calladex.nice.home.view.HomeActivity;
import com.calladex.nice.loading.LoadingHelper;
import com.calladex.nice.utils.DateUtils;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.HorizontalListView;
import com.calladex.nice.view.MyListview;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogTwoButton;
import com.calladex.nice.view.pop.ChoiceFoodIntakePop;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NutritionRecordResultActivity extends BaseFragmentActivity {

    private ImageView iv_back;

    //标题
    private TextView tv_title;

    //摄取列表
    private HorizontalListView hlistview;

    //食物列表
    private MyListview listview;

    /**
     * Starts as today's date built from the current epoch seconds. It is the date sent with every
     * record request, and the calendar result or a saved record date replaces it.
     */
    private String date = TimeHelper.getStandardTimeWithYeay(System.currentTimeMillis() / 1000L);

    private String TAG = NutritionRecordResultActivity.class.getSimpleName()  + "1";

    private ImageView iv_calendar;
    private boolean isCurrentDay = true;
    private boolean mFromAI = false;
    private HorizontalListViewAdapter hadapter;
    private NutritionAdapter adapter;


    private RelativeLayout yinshi_remind_ll;
    /**
     * Preference key for the reminder flag. It is always built from today's date, never from the
     * day being viewed.
     */
    private String currDateNu;
    private Boolean remindFlag;
    private TextView yinshi_remind_tv;
    /**
     * Today's date as yyyy-MM-dd, compared with `date` so the banner can be hidden when another
     * day is chosen.
     */
    private String cDateStr;
    /**
     * Meal last passed to startJiluAddFood, applied to the adapter again after the add-food screen
     * returns.
     */
    private String mSelectedMeal;
    private LoadingHelper mLoadingHelper = new LoadingHelper();

    /**
     * The "meal" extra is read in onCreate and preselects that meal in the food list adapter.
     */
    public static Intent getStartIntent(Context context,String currentMeal) {
        Intent intent = new Intent(context, NutritionRecordResultActivity.class);
        intent.putExtra("meal", currentMeal);
        return intent;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutrition_record);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        hlistview = (HorizontalListView) findViewById(R.id.hlistview);
        listview = (MyListview) findViewById(R.id.list_view);
        iv_calendar = (ImageView) findViewById(R.id.iv_calendar);
        yinshi_remind_ll = (RelativeLayout) findViewById(R.id.yinshi_remind_ll);
        yinshi_remind_tv = (TextView) findViewById(R.id.yinshi_remind_tv);
        iv_calendar.setOnClickListener(this);

        adapter = new NutritionAdapter(this);
        hadapter = new HorizontalListViewAdapter(this);
        listview.setAdapter(adapter);
        // Shows the default date first. The saved-date branch below may replace it.
        tv_title.setText(DateUtils.getDate(date));
        hlistview.setAdapter(hadapter);


        //隐藏显示如何定义
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        cDateStr = sdf.format(curDate);

        // Defaults to true, so the banner is shown on the first opening of each day until it is
        // dismissed.
        currDateNu = sdf.format(curDate) + "nutrition";
        remindFlag = SharedPreferencesUtil.get("object2", currDateNu, true, Boolean.class);
        Log.i("dksjaackadsjcnds", remindFlag + "");
        if (remindFlag) {
            yinshi_remind_ll.setVisibility(View.VISIBLE);
        } else {
            yinshi_remind_ll.setVisibility(View.GONE);
        }
        Log.i("fksdjhfkasd", currDateNu);




        Intent intent = getIntent();
        if (null != intent) {
            // Opening from home clears the saved record date, so that entry always shows today.
            // Any other entry reopens a date saved earlier by a calendar pick, if one exists.
            if (intent.getBooleanExtra("isFromHome", false)) {
                //食物新增成功后记录的日期
                SharedPreferencesUtil.put("object2", "add_food_record_date", "");
            } else {
                String newRecordDate = SharedPreferencesUtil.get("object2", "add_food_record_date", "", String.class);
                if (!TextUtils.isEmpty(newRecordDate)) {
                    date = newRecordDate;
                    isCurrentDay = false;
                    tv_title.setText(DateUtils.getDate(date));
                }
            }
            if(intent.hasExtra("fromAi")) {
                mFromAI = intent.getBooleanExtra("fromAi", false);
            }
            // Any error while reading the meal extra is swallowed, so the screen still opens
            // without a preselected meal.
            try {
                String currentMeal = intent.getStringExtra("meal");
                if(!TextUtils.isEmpty(currentMeal)){
                    adapter.setSelectedMeal(currentMeal);
                }
            } catch (Exception error){
                //避免异常退出
            }
        }
        // The loading helper must be attached to the content view before the first request,
        // because requestFoodRecord shows the loading view at once.
        mLoadingHelper.onCreateView(LayoutInflater.from(this), findViewById(R.id.ll_content));
        requestFoodRecord();
        initListener();
    }

    private void initListener() {
        // Confirming hides the banner and stores false under today's key, so it stays hidden on
        // later openings today. A later fetch that returns a tip sets the key back to true.
        // Returning false leaves the long click unconsumed.
        yinshi_remind_ll.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogTwoButton dialog = new DialogTwoButton(NutritionRecordResultActivity.this, R.style.dialog2, new DialogCallBack() {
                    @Override
                    public void OkDown() {
                        yinshi_remind_ll.setVisibility(View.GONE);
                        SharedPreferencesUtil.put("object2", currDateNu, false);
                    }
                });
                dialog.setTitle(getString(R.string.confirmation));
                dialog.setContent(getString(R.string.confirm_delete_data), true);
                dialog.show();
                return false;
            }
        });
        adapter.setDeleteFoodListener(new NutritionAdapter.DeleteFoodListener() {
            @Override
            public void onDeleteFood(String ueid) {
                DialogTwoButton dialog = new DialogTwoButton(NutritionRecordResultActivity.this, R.style.dialog2, new DialogCallBack() {
                    @Override
                    public void OkDown() {
                        // An empty entry id is ignored and no delete request is sent.
                        if(!TextUtils.isEmpty(ueid)){
                            deleteRecordFood(ueid);
                        }
                    }
                });
                dialog.setTitle(getString(R.string.confirmation));
                dialog.setContent(getString(R.string.confirm_delete_data), true);
                dialog.show();
            }
        });
        adapter.setChangeFoodListener(new NutritionAdapter.ChangeFoodListener() {
            @Override
            public void onChangeFood(final String ueId, final String fid, final String lType, String foodName, String defaultAmount, String defaultUnit) {
                //弹出框
                ChoiceFoodIntakePop choiceDialog = new ChoiceFoodIntakePop(NutritionRecordResultActivity.this, getWindow().getDecorView(), new ChoiceFoodIntakePop.ChoiceFoodIntakeListener() {
                    @Override
                    public void onChooseFoodIntake(String amount, String portion, String unit) {
                        // fid - unit - amount
                        String foodInfo = fid + "-" + unit + "-" + amount;
                        changeRecordFood(ueId, foodInfo, lType);
                    }
                });
                choiceDialog.setFood(fid, lType, foodName);
                choiceDialog.setDefaultValue(defaultAmount, defaultUnit);
            }
        });
    }
    /**
     * Sends the new food string for the entry. Status "1" shows the server's msg and reloads the
     * day. Any other status changes nothing, and malformed JSON is only printed.
     */
    private void changeRecordFood(String ueId, String foodInfo, String lType) {
        String food = foodInfo + "-" + lType;
        FoodRecordCommonApi.getInstance().requestChangeFood(ueId, food, new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status").equals("1")) {
                        ToastUtil.show(NutritionRecordResultActivity.this, object.getString("msg"));
                        requestFoodRecord();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                ToastUtil.show(NutritionRecordResultActivity.this, getString(R.string.nutrient_network_disconnected));
            }
        });
    }

    /**
     * Deletes the entry by id on the server, with the same status handling as changeRecordFood: on
     * "1" it shows the message and reloads the list.
     */
    private void deleteRecordFood(String ueId) {
        FoodRecordCommonApi.getInstance().requestDeleteRecordFood(ueId, new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status").equals("1")) {
                        ToastUtil.show(NutritionRecordResultActivity.this, object.getString("msg"));
                        requestFoodRecord();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                ToastUtil.show(NutritionRecordResultActivity.this, getString(R.string.nutrient_network_disconnected));
            }
        });
    }

    /**
     * Fetches the record for the current `date` and parses it with Gson. If the result is null or
     * cannot be parsed, the loading view is dropped and the previous list data stays. A non-empty
     * tip shows the banner and stores true under today's key, whichever date is being viewed. An
     * empty tip hides the banner.
     */
    private void requestFoodRecord() {

        mLoadingHelper.showLoadingView();
        FoodRecordCommonApi.getInstance().requestFoodRecord(date, new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String result) {
                Log.i("sss", result);
                NutritionRecordModel entity;
                try {
                    entity = new Gson().fromJson(result, NutritionRecordModel.class);
                } catch (JsonParseException e) {
                    entity = null;
                }
                if (entity == null) {
                    mLoadingHelper.showContentView();
                    return;
                }
                adapter.setData(entity);
                hadapter.setData(entity);
                hadapter.notifyDataSetChanged();

                String mRecordTip = entity.getTip();

                if (mRecordTip != null && !mRecordTip.equals("") && mRecordTip.length() > 0) {
                    yinshi_remind_tv.setText(mRecordTip);
                    yinshi_remind_ll.setVisibility(View.VISIBLE);
                    remindFlag = true;
                    SharedPreferencesUtil.put("object2", currDateNu, true);
                } else {
                    yinshi_remind_ll.setVisibility(View.GONE);
                }
                mLoadingHelper.showContentView();
            }

            @Override
            public void onFail(String errorMsg) {
                // On failure the adapters keep their old data. Only the loading view is removed.
                ToastUtil.showToast(getString(R.string.nutrient_network_disconnected));
                mLoadingHelper.showContentView();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The calendar result can change `date`, so the title is refreshed whenever the screen
        // comes back.
        tv_title.setText(DateUtils.getDate(date));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                // Unless the screen was opened from the AI flow, every activity except
                // HomeActivity is removed before finishing.
                if(!mFromAI) {
                    AppActivityManager.getScreenManager()
                            .popAllActivityExceptOne(HomeActivity.class);
                }
                finish();
                break;
            case R.id.iv_calendar:
                Intent calendar = new Intent(this, YingYangCalenderActivity.class);
                calendar.putExtra("date", date);
                // Request code 1 is the calendar, matched in onActivityResult.
                startActivityForResult(calendar, 1);
                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored for both request codes, so nothing reloads.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // Code 100 is the add-food screen. The day is reloaded and the meal chosen before leaving
        // is selected again.
        if (requestCode == 100) {
            requestFoodRecord();
            if(!TextUtils.isEmpty(mSelectedMeal)){
                adapter.setSelectedMeal(mSelectedMeal);
            }
        }
        // The chosen date is saved, so a later opening not made from home returns to it. The
        // reload at the end runs even when the returned date is empty.
        if (requestCode == 1 && data != null) {
            String calendarDate = data.getStringExtra("date");
            if (!TextUtils.isEmpty(calendarDate)) {
                date = calendarDate;
                isCurrentDay = false;
                SharedPreferencesUtil.put("object2", "add_food_record_date", calendarDate);
                //提示语只限当天显示
                if (!date.equals(cDateStr)) {
                    yinshi_remind_ll.setVisibility(View.GONE);
                }
                Log.i("dadada", date);
            }
            requestFoodRecord();
        }
    }

    /**
     * Stores the meal in preferences under "NICE_CURRENT_MEAL" and in mSelectedMeal, then opens
     * the add-food screen with request code 100. onActivityResult reloads when that screen
     * returns.
     */
    public void startJiluAddFood(String currentMeal) {
        mSelectedMeal = currentMeal;
        SharedPreferencesUtil.put("object2", "NICE_CURRENT_MEAL", currentMeal);
        Intent intent = new Intent(NutritionRecordResultActivity.this, jiluAddFood.class);
        intent.putExtra("meal", currentMeal);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onBackPressed() {
        // Back press does the same as the back icon: it clears the stack to HomeActivity unless
        // opened from AI, then finishes.
        if(!mFromAI) {
            AppActivityManager.getScreenManager()
                    .popAllActivityExceptOne(HomeActivity.class);
        }
        finish();
    }
}
