/*
 * Displays one health record (temperature, weight or fetal heart rate, picked by the health_type
 * extra 101, 102 or 103) that the server returns for the tid extra, and lets the user act on it.
 * onCreate reads the extras and binds the views. When tid is non-empty it reads the user stage and
 * calls requestHealthDetails, whose callback parses the JSON with Gson, hands it to setData for
 * per-type rendering and, for weight and fetal records, also feeds the mark view. Clicks go
 * through onClick to prompt dialogs, the sleep answer upload, target-weight input, deletion, fetal
 * audio playback and the statistics screen. Both the delete request and the statistics screen can
 * report a deleted tid, and the screen finishes when that tid is its own.
 */
package com.calladex.nice.healthData.nice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.activate.SelectHeightView;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.healthData.model.NiceHealthDataApi;
import com.calladex.nice.healthData.model.NiceHealthDetalisMod;
import com.calladex.nice.healthData.model.NiceHealthDetailsMod;
import com.calladex.nice.healthData.view.HealthDataMarkView;
import com.calladex.nice.home.view.MyScrollView;
import com.calladex.nice.userInfo.model.UserInfo;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.StringUtils;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.MyAlertDialog;
import com.calladex.nice.view.dialog.PromptDialog;
import com.calladex.nice.view.pop.DeletePopupWindow;
import com.calladex.nice.wiki.view.WikiDetailActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NiceHealthDetailsActivity extends BaseFragmentActivity implements  MyScrollView.ScrollViewListener {
    ImageView iv_back, iv_data, iv_setting, iv_background, iv_left_circle, iv_abnormal_left, iv_play_fetal, iv_text_left;
    RelativeLayout rl_details_layout, rl_mark_layout, rl_text_layout, rl_weight_layout, rl_sleep_time_layout;
    TextView tv_temperature, tv_date, tv_time, tv_current_result, tv_enough_sleep, tv_suggest, tv_suggest_title2,
            tv_wiki1, tv_wiki2, tv_unit, tv_period, tv_bmi, tv_weight_change_value, tv_sleep_title,tv_more_six,tv_less_six;

    ImageView img_weight_status;

    HealthDataMarkView healthDataMarkView;
    String tid;
    /**
     * Selects every type-specific branch in this class: 101 is temperature, 102 is weight and 103
     * is fetal heart rate. onCreate overwrites it with the intent extra, which also defaults to
     * 101.
     */
    int health_type = 101;
    /**
     * When true, setData shows iv_data and the current result, hides date and time, and for
     * temperature shows the sleep selector and uploads the current sleep answer.
     */
    boolean isFromAdd = false;//是否是从添加页面进入的
    /**
     * Set only by a type-103 response. FetalAudioPlayerActivity receives it, and playback is
     * refused while it is empty.
     */
    private String fetalResult ;
    /**
     * Filled by addAll from the response's comma-separated datas field. The play button refuses to
     * start while the list is empty.
     */
    private ArrayList<String> fetalDatas = new ArrayList<>();
    private String fetalTime;
    /**
     * The second Gson parse of the fetal response, passed whole to the playback screen as the
     * mHealthDetails extra.
     */
    private NiceHealthDetailsMod mHealthDetails;
    private View mDivider;
    private MyScrollView mScrollView;
    View v_line;
    UserInfo user;
    /**
     * Created on the first showInputDialog call and reused afterwards, so listeners and text set
     * on it persist between openings.
     */
    MyAlertDialog dialog;
    /**
     * Set to true only when user_stage_flag is "2" and to false when it is "0". Any other flag
     * leaves the default false. The weight rendering and the weight mark view branch on it.
     */
    boolean isAfterPregnant = false;
    /**
     * Holds "1" for more than six hours of sleep or "0" for fewer. It is sent as enough_sleep, and
     * its initial "1" matches tv_more_six starting out selected.
     */
    String isMoreSixSleep = "1";//大于6个小时


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_details);
        Log.i("fkajdsfkjadsnkjacsdkjn", "oncreat");


        Intent fromIntent = getIntent();
        tid = fromIntent.getStringExtra("tid");
        Log.i("UpdateSleep","传过来的tid="+tid);
        // A missing extra falls back to 101, so the screen renders as temperature by default.
        health_type = fromIntent.getIntExtra("health_type",101);
        isFromAdd = fromIntent.getBooleanExtra("isFromAdd",false);
        Log.i("fhajsdbkfjasdbkjfcabdsk",health_type +"tid>>>>"+tid);
        tv_temperature = (TextView) findViewById(R.id.tv_temperature);
        iv_background = (ImageView)findViewById(R.id.iv_background);
        iv_setting = (ImageView)findViewById(R.id.iv_setting);
        rl_mark_layout = (RelativeLayout)findViewById(R.id.rl_mark_layout);
        rl_text_layout = (RelativeLayout)findViewById(R.id.rl_text_layout);
        rl_weight_layout = (RelativeLayout)findViewById(R.id.rl_weight_layout);
        rl_sleep_time_layout = (RelativeLayout)findViewById(R.id.rl_sleep_time_layout);
        iv_left_circle = (ImageView) findViewById(R.id.iv_left_circle);
        v_line = findViewById(R.id.v_line);
        tv_period = (TextView) findViewById(R.id.tv_period);
        tv_sleep_title = (TextView) findViewById(R.id.tv_sleep_title);
        tv_more_six = (TextView) findViewById(R.id.tv_more_six);
        tv_less_six = (TextView) findViewById(R.id.tv_less_six);
        // These three sleep views get click listeners here, and onClick switches on their ids. The
        // initial selection below mirrors isMoreSixSleep = "1".
        tv_less_six.setOnClickListener(this);
        tv_more_six.setOnClickListener(this);
        tv_sleep_title.setOnClickListener(this);
        tv_more_six.setSelected(true);
        tv_less_six.setSelected(false);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_bmi = (TextView) findViewById(R.id.tv_bmi);
        tv_weight_change_value = (TextView) findViewById(R.id.tv_weight_change_value);//体重较前一天的变化值
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_current_result = (TextView) findViewById(R.id.tv_current_result);
        healthDataMarkView = (HealthDataMarkView)findViewById(R.id.weight_mark_view);
        rl_details_layout = (RelativeLayout)findViewById(R.id.rl_details_layout);
        tv_enough_sleep = (TextView) findViewById(R.id.tv_enough_sleep);
        tv_suggest = (TextView) findViewById(R.id.tv_suggest);
        tv_suggest_title2 = (TextView) findViewById(R.id.tv_suggest_title2);
        tv_wiki1 = (TextView) findViewById(R.id.tv_wiki1);
        tv_wiki2 = (TextView) findViewById(R.id.tv_wiki2);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_data = (ImageView) findViewById(R.id.iv_data);
        img_weight_status = (ImageView) findViewById(R.id.img_weight_status);
        iv_abnormal_left = (ImageView)findViewById(R.id.iv_abnormal_left);
        iv_text_left = (ImageView)findViewById(R.id.iv_text_left);
        iv_play_fetal = (ImageView)findViewById(R.id.iv_play_fetal);
        mDivider = findViewById(R.id.top_bar_divider);
        mScrollView = (MyScrollView) findViewById(R.id.scroll_view);
        mScrollView.setScrollViewListener(this);

        iv_play_fetal.setOnClickListener(this);

        // Type 101 keeps the layout's own background and leaves the mark layout's visibility
        // unchanged. Only weight and fetal records show the mark view.
        if(health_type == 102){
            iv_background.setImageResource(R.drawable.nice_health_datail_weight);
            rl_mark_layout.setVisibility(View.VISIBLE);
        }else if(health_type == 103){
            iv_background.setImageResource(R.drawable.nice_health_data_details_fetal);
            rl_mark_layout.setVisibility(View.VISIBLE);
        }

        // The loaded rotation gets a LinearInterpolator, so the background spins at a constant
        // rate rather than easing in and out.
        Animation operatingAnim = AnimationUtils.loadAnimation(NiceHealthDetailsActivity.this, R.anim.nice_health_details_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            iv_background.startAnimation(operatingAnim);
        }
        iv_back.setOnClickListener(this);

        // Without a tid nothing is requested and the views keep their layout defaults. The user
        // stage is read first because the response callback checks isAfterPregnant to choose how
        // the weight mark view is filled.
        if(!TextUtils.isEmpty(tid)){
            UserInfoData data = new UserInfoData();
            user = data.getUserInfo(UserInfo.class);
            if (user.getUser_stage_flag().equals("0")) {
                isAfterPregnant = false;
            } else if (user.getUser_stage_flag().equals("2")) {
                isAfterPregnant = true;
            }
            requestHealthDetails();
        }
    }

    /**
     * 滚动ScrollView时判断时间的显示状态
     */
    @Override
    public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
        // The fade distance is 20dp converted to pixels. For example, at density 2 maxY is 40, so
        // y = 10 gives alpha 1 - 10/40 = 0.75, and any y above 40 hides the time.
        int maxY = DensityUtil.dip2px(this, 20);
        if (y > maxY) {//时间隐藏
            tv_time.setVisibility(View.GONE);
        } else {
            float alpha = 1-((float) y / maxY);
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setAlpha(alpha);
        }
        // The divider under the top bar shows only once the content is scrolled off the top, so y
        // = 0 hides it.
        mDivider.setVisibility(y <= 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag keeps the screen on while this window is visible. It is added again on every
        // resume.
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.i("fkajdsfkjadsnkjacsdkjn", "onResume");
    }


    /**
     * 获取健康数据
     */
    private void requestHealthDetails() {
        // loadingDialog comes from the base activity. Every path of the response callback
        // dismisses or hides it.
        loadingDialog.setMessage("加载中...");
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("tid", tid);
        // The endpoint is chosen from health_type. For any value other than 101, 102 or 103 the
        // url stays empty.
        String url = "";  //加对应的请求，根据不同的类型请求不同的接口
        if (health_type == 101) {
            url = AppConfig.getHostUrl("NewTemperature", "detail");
        } else if (health_type == 102) {
            url = AppConfig.getHostUrl("NewWeight", "detail");
        } else if (health_type == 103) {
            url = AppConfig.getHostUrl("NewFetal", "detail");
        }
        Log.i("fnjkdsanvkjasdvfasdfascjakdsc",""+url);
        NiceHealthDataApi.getInstance().requestCommonHealthDetails(url, new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String response) {
                Log.i("fnjkdsanvkjasdvfasdfascjakdsc",""+ response);
                // status为0时提示后台返回的信息，不再解析
                try {
                    // A status of "0" stops processing and shows the server's msg. If the body is
                    // not JSON or has no status, the exception is only logged and parsing carries
                    // on with Gson.
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("0")) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ToastUtil.show(NiceHealthDetailsActivity.this, jsonObject.getString("msg"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                // The same response is parsed into NiceHealthDetalisMod for display here, and into
                // NiceHealthDetailsMod further down for the playback extra.
                NiceHealthDetalisMod mod = gson.fromJson(response, NiceHealthDetalisMod.class);
                setData(mod);
                // Weight uses mark type 0. Before pregnancy only the BMI is plotted, with an empty
                // bmi becoming 0. After pregnancy the whole model is passed.
                if (health_type == 102){
                    healthDataMarkView.setHealthDataMarkType(0);
                        if (isAfterPregnant) {
                            healthDataMarkView.setAfterDataPregnant(mod);
                        } else {
                            healthDataMarkView.setData(TextUtils.isEmpty(mod.getBmi()) ? 0 : Float.parseFloat(mod.getBmi()));
                        }
                }else if(health_type == 103){
                    // Fetal records use mark type 1 and plot the heart rate, with an empty fetal
                    // value becoming 0.
                    healthDataMarkView.setHealthDataMarkType(1);
                    healthDataMarkView.setData(TextUtils.isEmpty(mod.getFetal()) ? 0 : Float.parseFloat(mod.getFetal()));
                    tv_suggest_title2.setText("BPM正常范围");
                    if(!TextUtils.isEmpty(mod.getDatas())){
                        // For example, datas "140,142,139" adds three string entries, which the
                        // play button later sends as the fetal_datas extra.
                        fetalDatas.addAll(Arrays.asList(mod.getDatas().split(",")));
                    }
                    if(!TextUtils.isEmpty(mod.getFetal())){
                        fetalResult = mod.getFetal();
                    }
                    if(!TextUtils.isEmpty(mod.getCtime())){
                        fetalTime = mod.getCtime();
                    }
                    mHealthDetails = gson.fromJson(response, NiceHealthDetailsMod.class);
                }
                if (loadingDialog != null) {
                    loadingDialog.hide();
                }
            }

            @Override
            public void onFail(String errMsg) {
                // A network failure dismisses the loading dialog and shows the error text. The
                // views keep whatever they showed before.
                Log.i("fnjkdsanvkjasdvfasdfascjakdsc",""+errMsg);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtil.show(NiceHealthDetailsActivity.this, errMsg);
            }
        }, map);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View v) {
        // The base activity sees every click first, and then the ids below are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_sleep_title:
                showPromptDialog(R.string.sleep_debt_title, R.string.sleep_debt_content);
                break;
            case R.id.tv_more_six://选择昨晚是否睡眠大于6个小时
                // Tapping the already-selected option does nothing, so the same answer is not
                // uploaded twice. A change is sent at once with the current tid.
                if(!tv_more_six.isSelected()){
                    tv_more_six.setSelected(true);
                    tv_less_six.setSelected(false);
                    isMoreSixSleep = "1";
                    UpdateSleep(tid,isMoreSixSleep);
                    Log.i("UpdateSleep","2222222....");

                }
                break;
            case R.id.tv_less_six:
                // This mirrors the more-than-six case and uploads "0".
                if(!tv_less_six.isSelected()){
                    tv_more_six.setSelected(false);
                    tv_less_six.setSelected(true);
                    isMoreSixSleep = "0";
                    UpdateSleep(tid,isMoreSixSleep);
                    Log.i("UpdateSleep","22222....");
                }
                break;
            case R.id.iv_text_left://顶部中间文字左图标的点击事件
                // For weight after pregnancy this shows an info dialog with title resource 0.
                // Before pregnancy it opens target-weight input instead. Temperature gets its own
                // info dialog, and fetal records do nothing here.
                if(health_type == 102){
                    if(isAfterPregnant){

                        showPromptDialog(0, R.string.weight_info_content);
                    }else{
                        showInputDialog(getWindow().getDecorView());
                    }
                }else if(health_type == 101){
                    showPromptDialog(R.string.temperature_info_title,R.string.temperature_info_content);
                }
                break;
                case R.id.iv_play_fetal://点击播放胎心音
                    // Playback needs both the data points and the result from a type-103 response.
                    // The return leaves onClick without starting the player.
                    if(fetalDatas == null || fetalDatas.size() ==0 || TextUtils.isEmpty(fetalResult)){
                        ToastUtil.show(this,"没有胎心数据！");
                        return;
                    }
                    Intent playIntent = new Intent(this,FetalAudioPlayerActivity.class);
                    playIntent.putStringArrayListExtra("fetal_datas",fetalDatas);
                    playIntent.putExtra("fetal_result",fetalResult);
                    playIntent.putExtra("fetal_time",fetalTime);
                    playIntent.putExtra("mHealthDetails",mHealthDetails);
                    startActivity(playIntent);
                    break;

            case R.id.iv_setting://删除、分享弹窗
                showDelDialog();
                break;
            case R.id.iv_data://点击进入对应的统计
                // The statistics screen matches the record type. Request code 1 is what
                // onActivityResult checks to close this screen when that screen deletes this
                // record.
                Intent intent = new Intent();
                if (health_type == 101) {
                    intent.setClass(NiceHealthDetailsActivity.this, NiceTemperatureActivity.class);
                } else if (health_type == 102) {
                    intent.setClass(NiceHealthDetailsActivity.this, NiceWeightActivity.class);
                } else if (health_type == 103) {
                    intent.setClass(NiceHealthDetailsActivity.this, NiceFetalActivity.class);
                }
                intent.putExtra("isFromDetail", true);
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * 显示弹窗
     */
    private void showPromptDialog(int strResTitle, int strResContent) {
        // Builds a one-button dialog from string resources. The button only dismisses it.
        PromptDialog.Builder builder = new PromptDialog.Builder(this);
        builder.setMessage(strResContent);
        builder.setTitle(strResTitle);
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 展示删除或者分享弹窗
     */
    private void showDelDialog() {
        // The popup is given the decor view and the record type and is shown at the bottom of the
        // window. Delete goes to a confirmation dialog, while share only shows a toast.
        DeletePopupWindow deletePopupWindow = new DeletePopupWindow(NiceHealthDetailsActivity.this, getWindow().getDecorView(), health_type, new DeletePopupWindow.delAndShareListener() {
            @Override
            public void onDelete() {
                showDelDataDialog(tid,health_type);
            }

            @Override
            public void onShare() {
              ToastUtil.show(NiceHealthDetailsActivity.this,"share");
            }
        });
        deletePopupWindow.showAtLocation(getWindow().getDecorView(), android.view.Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置目标体重
     */
    private void showInputDialog(View v) {
            // The dialog is built once and reused. The hint is set twice below, so "目标体重kg" is
            // what is shown.
            if (dialog == null) {
                dialog = new MyAlertDialog(this).builder();
            }
        dialog.setEditTextHint("");
        dialog.setMsg("设置目标体重让您对目标进度了如指掌");
        dialog.setCancelable(true);
            dialog.setEditTextHint("目标体重kg");
            // Tapping the field hides the dialog and opens a picker preset to 60 and 0. The
            // picker's callbacks bring the dialog back.
            dialog.getEditText().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.getDialog().hide();

                        final SelectHeightView selectView = new SelectHeightView(NiceHealthDetailsActivity.this, null);
                        selectView.setDefault(60, 0).create().showPop(getWindow().getDecorView());
                        selectView.setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                // When the picker closes, the dialog is shown again only if its
                                // current value is empty or outside 30–100. A valid pick has
                                // already reshown it from onPick.
                                if(TextUtils.isEmpty(dialog.getResult()) || Float.parseFloat(dialog.getResult()) > 100.f || Float.parseFloat(dialog.getResult()) < 30.f) {
                                    dialog.show();
                                }
                            }
                        });
                        selectView.setOnPickListener(new SelectHeightView.OnPickListener() {
                            @Override
                            public void onPick(String ft, String in) {
                                // The picker's two parts are joined with a dot, so "65" and "5"
                                // become "65.5". That string is written into the field as the
                                // target weight.
                                String selectedHeight = ft + "." + in;
                                dialog.setEditTextContent(selectedHeight);
                                Log.i("isnumber","selectedHeight=" + Float.parseFloat(selectedHeight));
                                dialog.show();

                            }
                        });
                    }
            });
        dialog.setPositiveButton("完成", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The value must be non-empty, parse as a float and lie in 30–100 kg inclusive
                // before it is uploaded. For example, 29.9 is rejected and 30 is accepted.
                if (!TextUtils.isEmpty(dialog.getResult()) && StringUtils.isFloat(dialog.getResult())) {
                    if (Float.parseFloat(dialog.getResult()) > 100.f || Float.parseFloat(dialog.getResult()) < 30.f) {
                        ToastUtil.show(NiceHealthDetailsActivity.this, "体重的有效范围30-100kg");
                        dialog.setEditTextHint("");
                    } else {
                        UpdateWeight(dialog.getResult());
                    }
                } else {
                    ToastUtil.show(NiceHealthDetailsActivity.this, "请输入目标体重");
                }

            }
        });
        dialog.show();
    }

    /**
     * 更新目标体重
     */
    private void UpdateWeight(String result) {
        loadingDialog.setMessage("加载中...");
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        // The target weight is sent as a generic key/val pair with key target_weight.
        map.put("key","target_weight");
        map.put("val",result);
        NiceHealthDataApi.getInstance().updateTargetWeight(new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String response) {
                // The loading dialog is dismissed before parsing. After the server msg is shown,
                // the details are requested again so the distance to the target weight is
                // refreshed. A non-JSON reply is only logged.
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    JSONObject json = new JSONObject(response);
                    ToastUtil.show(NiceHealthDetailsActivity.this, json.getString("msg"));
                    requestHealthDetails();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errMsg) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtil.show(NiceHealthDetailsActivity.this, "网络请求失败!");
            }
        }, map);
    }

    private void UpdateSleep(String tid,String result) {
        loadingDialog.setMessage("加载中...");
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        // The record's tid is sent with the answer as enough_sleep, where "1" means more than six
        // hours and "0" fewer.
        map.put("tid",tid);
        map.put("enough_sleep",result);
        NiceHealthDataApi.getInstance().updateEnghouSleep(new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String response) {
                // A reply that is not JSON is treated like a network failure, with the dialog
                // dismissed and a failure toast shown.
                try {
                    JSONObject json = new JSONObject(response);
                    ToastUtil.show(NiceHealthDetailsActivity.this, json.getString("msg"));
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtil.show(NiceHealthDetailsActivity.this, "网络请求失败！");
                }
            }

            @Override
            public void onFail(String errMsg) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtil.show(NiceHealthDetailsActivity.this, "网络请求失败！");
            }
        }, map);
    }

    /**
     * 为页面设置数据
     *
     * @param data 根据请求的json数据进行解析设置
     */
    public void setData(final NiceHealthDetalisMod data) {
        // A null model leaves the screen as it is.
        if (data != null) {
            // ctime is parsed as a long timestamp, and both the date and the time labels are
            // derived from it.
            tv_date.setText(TimeHelper.getStandardTimeWithYeay(Long.parseLong(data.getCtime())));
            tv_time.setText("测量于:" + TimeHelper.getStandardTimeWithHour(Long.parseLong(data.getCtime())));
            tv_suggest.setText(data.getSuggest());
            // At most two wiki links are shown, each title underlined. A null first entry, or a
            // missing or null second entry, gives an empty link.
            if (data.getWiki() != null && data.getWiki().size() > 0) {
                SpannableString ss1 = new SpannableString(data.getWiki().get(0)==null ? "":data.getWiki().get(0).getTitle());
                ss1.setSpan(new UnderlineSpan(), 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString ss2 = new SpannableString(data.getWiki().size() < 2 || data.getWiki().get(1)==null? "":data.getWiki().get(1).getTitle());
                ss2.setSpan(new UnderlineSpan(), 0, ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_wiki1.setText(ss1);
                tv_wiki2.setText(ss2);
                // The entry is read when the link is clicked, so the listener uses the model
                // captured by this call.
                tv_wiki1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NiceHealthDetailsActivity.this, WikiDetailActivity.class);
                        intent.putExtra("from", 1056);
                        intent.putExtra("aid", "" + data.getWiki().get(0).getAid());
                        intent.putExtra("title", data.getWiki().get(0).getTitle());
                        intent.putExtra("isFromDetail", true);
                        startActivity(intent);
                    }
                });

                tv_wiki2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With only one wiki entry the second link has empty text, and tapping it
                        // does nothing.
                        if (data.getWiki().size() < 2) {
                            return;
                        }
                        Intent intent = new Intent(NiceHealthDetailsActivity.this, WikiDetailActivity.class);
                        intent.putExtra("from", 1056);
                        intent.putExtra("aid", "" + data.getWiki().get(1).getAid());
                        intent.putExtra("title", data.getWiki().get(1).getTitle());
                        intent.putExtra("isFromDetail", true);
                        startActivity(intent);
                    }
                });

            }

            if (isFromAdd) {
                iv_data.setVisibility(View.VISIBLE);
                tv_current_result.setVisibility(View.VISIBLE);
                tv_date.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
                //更新昨晚是否睡眠
                if(health_type == 101){
                    Log.i("UpdateSleep","11111111enough=0");
                    // After an add, the temperature record is uploaded with the current answer,
                    // which is "1" unless the user changed the selection before the data arrived.
                    UpdateSleep(tid,isMoreSixSleep);
                }
            }
            if (health_type == 101) {
                tv_unit.setVisibility(View.GONE);
                tv_temperature.setText(data.getResult());
                //title下面的textview要根据不同的状态设置文字和颜色
                iv_text_left.setVisibility(View.VISIBLE);
                iv_text_left.setImageResource(R.drawable.nice_health_detail_tips);
                //昨晚的睡眠
                tv_enough_sleep.setVisibility(View.VISIBLE);
                Log.i("UpdateSleep",data.getEnough_sleep()+" ====tid="+data.getTid());
                // Only "0" means less than six hours. Any other value shows the more-than-six
                // text.
                if(data.getEnough_sleep().equals("0")){
                    tv_enough_sleep.setText("昨晚睡眠少于6个小时");
                }else{
                    tv_enough_sleep.setText("昨晚睡眠多于6个小时");
                }
                // Forecast "1" shows the days until the fertile period and colours only the
                // number. For example, days "5" gives "距易孕期5天", and the span runs from index 4 to
                // 5, covering just "5". "2" and "3" show the fertile period, and "4" shows
                // ovulation day, the only case that shows iv_left_circle. Other codes leave
                // tv_period unchanged.
                if (data.getForecast().equals("1")) {
                    String beforeStr = "距易孕期";
                    SpannableString spannableString = new SpannableString(beforeStr + data.getDays()+"天");
                    ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.nice_temperature_line_color));
                    spannableString.setSpan(span, beforeStr.length() , (beforeStr + data.getDays()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_period.setText(spannableString);
                } else if (data.getForecast().equals("2") || data.getForecast().equals("3")) {
                    tv_period.setText("易孕期");
                    tv_period.setTextColor(Color.parseColor("#e779b7"));
                    iv_left_circle.setVisibility(View.GONE);
                } else if (data.getForecast().equals("4")) {
                    tv_period.setText("排卵日");
                    tv_period.setTextColor(Color.parseColor("#e779b7"));
                    iv_left_circle.setVisibility(View.VISIBLE);
                }
                // After an add, the sleep selector takes the place of the text row and the
                // separator line.
                if(isFromAdd){//从添加页面进入时显示睡眠时间选择
                    rl_text_layout.setVisibility(View.GONE);
                    rl_sleep_time_layout.setVisibility(View.VISIBLE);
                    v_line.setVisibility(View.GONE);
                }
                tv_bmi.setVisibility(View.VISIBLE);
                rl_weight_layout.setVisibility(View.GONE);
                tv_bmi.setText("体温/℃");
            } else if (health_type == 102) {
                //体重的数据相较于体温的，文字颜色，加状态、加距离目标体重的值、加大小图标
                tv_temperature.setText(data.getWeight());
                tv_temperature.setTextColor(Color.parseColor("#585067"));
                tv_period.setTextColor(Color.parseColor("#9c97d8"));
                tv_period.setText(data.getTip());
                tv_unit.setText("kg");
                tv_unit.setTextColor(Color.parseColor("#585067"));
                tv_bmi.setVisibility(View.GONE);
                rl_weight_layout.setVisibility(View.VISIBLE);
                //和昨天相比
                if(data.getChange_status().equals("1")){//上涨
                    img_weight_status.setImageResource(R.drawable.weight_status_up_icon);
                }else{//下降
                    img_weight_status.setImageResource(R.drawable.weight_status_down_icon);
                }
                tv_weight_change_value.setText(data.getChange_value());

                //肥胖
                if(!TextUtils.isEmpty(data.getBmi()) && Float.parseFloat(data.getBmi()) >= 30){
                    iv_abnormal_left.setVisibility(View.VISIBLE);
                    tv_period.setTextColor(Color.parseColor("#f1a64d"));
                }
                iv_text_left.setVisibility(View.VISIBLE);
                tv_enough_sleep.setVisibility(View.VISIBLE);
                //一个是本孕期、一个是备孕期
                if(isAfterPregnant){
                    tv_suggest_title2.setText("孕前期标准体重参考范围");
                    tv_date.setText(data.getUser_stage_name());
                    tv_enough_sleep.setText("每天在固定时间测量更加精确");
                    iv_text_left.setImageResource(R.drawable.nice_health_details_tishi2);
                }else{
                    tv_enough_sleep.setText("距离目标体重:"+ data.getCompare() + " kg");
                    iv_text_left.setImageResource(R.drawable.nice_health_detail_text_drawleft);
                }
            } else if (health_type == 103) {
                //胎心的界面和之前的区别主要是背景，加了回放胎音，加了胎心类型
                tv_temperature.setText(data.getFetal());
                tv_unit.setVisibility(View.GONE);
                tv_bmi.setVisibility(View.VISIBLE);
                rl_weight_layout.setVisibility(View.GONE);
                tv_bmi.setText("胎心率/bpm");
                tv_date.setText(data.getTitle());
                tv_period.setText(data.getTip());
                tv_period.setTextColor(Color.parseColor("#54cde4"));
                tv_enough_sleep.setText("点击回放胎心音频");
                tv_enough_sleep.setTextColor(Color.parseColor("#e779b7"));
                tv_enough_sleep.setVisibility(View.VISIBLE);
                iv_play_fetal.setVisibility(View.VISIBLE);

                //胎心率超出120-160时标记异常
                if(!TextUtils.isEmpty(data.getFetal()) && (Float.parseFloat(data.getFetal()) > 160 || Float.parseFloat(data.getFetal()) < 120)){
                    iv_abnormal_left.setVisibility(View.VISIBLE);
                    tv_period.setTextColor(Color.parseColor("#f1a64d"));
                }
            }
        }
    }

    /**
     * 删除对应的项目
     */
    public void showDelDataDialog(final String tid, final int type) {
        // Confirming maps the record type to the delete module and action. Temperature uses
        // Temperature with quit_today, while weight and fetal records use their New modules with
        // delete. Any other type leaves both empty.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("确定删除数据?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String mod = "";
                String act = "";
                switch (type) {
                    case 101:
                        mod = "Temperature";
                        act = "quit_today";
                        break;
                    case 102:
                        mod = "NewWeight";
                        act = "delete";
                        break;
                    case 103:
                        mod = "NewFetal";
                        act = "delete";
                        break;
                }
                // The loading dialog opened here is dismissed by the callbacks in
                // deleteItemByType.
                loadingDialog.setMessage("删除中");
                loadingDialog.show();
                deleteItemByType(mod, act, tid);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * On success, the tid is returned with RESULT_OK and the screen finishes. If the response is
     * not JSON, the loading dialog is dismissed, an error is shown and the screen stays open.
     */
    private void deleteItemByType(String mod, String act, final String tid) {
        // A network failure shows the error, dismisses the loading dialog and keeps the screen
        // open.
        Map<String, String> map = new HashMap<>();
        map.put("tid", tid);
        NiceHealthDataApi.getInstance().deleteDataItem(mod, act, new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    ToastUtil.show(NiceHealthDetailsActivity.this, jsonObject.getString("msg"));
                    loadingDialog.dismiss();
                    Intent intent = new Intent();
                    // The deleted tid goes back under the same extra key that onActivityResult
                    // reads, so a caller can drop the record from its list.
                    intent.putExtra("detele_id", tid);
                    Log.i("detail_id", "detail=" + tid);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    ToastUtil.show(NiceHealthDetailsActivity.this, "删除失败");
                }
            }

            @Override
            public void onFail(String errMsg) {
                ToastUtil.show(NiceHealthDetailsActivity.this, errMsg);
                loadingDialog.dismiss();
            }
        }, map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the statistics screen (request code 1) are checked. This screen closes
        // only when the returned id equals its own tid, so it does not stay open on a record
        // deleted there.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String del_id = data.getStringExtra("detele_id");
            if (!TextUtils.isEmpty(del_id) && del_id.equals(tid)) {
                this.finish();
            }
        }
    }
}
