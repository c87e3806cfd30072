/*
 * Renders health-data preview rows as chart cards. Each row's tid ("temperature", "weight",
 * "fetal", "fetalmovement" or "babyweight") picks the card's y range, colours, gradient type and
 * what its clicks open. getView takes the row's last CheckData as the latest reading: it either
 * shows an add prompt or shows that value with its time, then binds the whole list to the chart.
 * The temperature and fetal add buttons set the shared deviceTag and call requestBindInfo, which
 * reads the stored device info and opens either a device measuring screen or a manual entry
 * screen. The cached user profile sets the weight card's range, and UserInfoData stage checks gate
 * clicks and dim cards for the wrong stage.
 */
package com.calladex.nice.healthData.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.android.volley.RequestQueue;
import com.calladex.nice.R;
import com.calladex.nice.device.data.DeviceData;
import com.calladex.nice.device.data.DeviceDetailInfoItemBean;
import com.calladex.nice.device.model.DeviceInfoDatesBean;
import com.calladex.nice.device.view.FetalMoveActivity;
import com.calladex.nice.device.view.InputDataActivity;
import com.calladex.nice.device.view.InputFetalInfoActivity;
import com.calladex.nice.device.view.MeasureByDeviceTxy;
import com.calladex.nice.device.view.MeasureByDeviceTzc;
import com.calladex.nice.device.view.MeasureByDeviceZyy;
import com.calladex.nice.healthData.model.CheckData;
import com.calladex.nice.healthData.model.NiceHealthDataPreviewMod;
import com.calladex.nice.healthData.nice.BabyWeightActivity;
import com.calladex.nice.healthData.nice.FetalMovementActivity;
import com.calladex.nice.healthData.nice.NiceAddWeightDataActivity;
import com.calladex.nice.healthData.nice.NiceFetalActivity;
import com.calladex.nice.healthData.nice.NiceTemperatureActivity;
import com.calladex.nice.healthData.nice.NiceWeightActivity;
import com.calladex.nice.userInfo.model.UserInfo;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.DateUtils;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.TemperatureUnit;
import com.calladex.nice.utils.UnitUtil;
import com.calladex.nice.view.dialog.ImageDialog;
import com.calladex.nice.view.dialog.PromptDialog;
import com.calladex.nice.view.healthDataChart.RecentWeekHealthDataChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as a View.OnClickListener as well as an adapter; its onClick switches on the clicked
 * view's tag converted to a string.
 */
public class HealthPreviewAdapter2 extends BaseAdapter implements View.OnClickListener {

    /**
     * The caller's list is stored as is, so clearData empties the caller's own list, and getCount
     * and getView read it live.
     */
    List<NiceHealthDataPreviewMod> list;
    Context context;

    private RequestQueue requestQueue;
    private DeviceData deviceData;
    private List<DeviceDetailInfoItemBean> itemBeans;
    private String macZyy;
    private String macTXY;
    private ProgressDialog dialog;
    /**
     * Read once in the constructor and again on every notifyDataSetChanged; only the weight branch
     * of getView uses it, to centre the y range on the pregnancy weight.
     */
    private UserInfo user;
    /**
     * Shared between the click listeners and requestBindInfo: the temperature add button sets "1"
     * and the fetal add button sets "2" just before calling it, and the value stays at whatever
     * was set last.
     */
    private String deviceTag;

    public HealthPreviewAdapter2(List<NiceHealthDataPreviewMod> list, Context context) {
        super();
        this.list = list;
        this.context = context;
        // The profile may be null here; getView checks for null before reading it.
        user = UserInfoData.getUserInfo();
    }

    @Override
    public int getCount() {
        // One card per list entry; the list must be non-null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getView reads rows straight from list by position, so neither getItem nor getItemId is
        // used in binding.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // Standard row recycling: a new row is inflated and its ViewHolder stored as the tag only
        // when there is no recycled view, so every branch below must reset each view it touches,
        // or the old row's values stay.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.nice_health_data_chart_item,
                    null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // The last element of the row's data is treated as the most recent reading throughout
        // getView.
        List<CheckData> mDatas = list.get(position).getData();

        // The add prompt replaces the number when there is no data or when the latest entry's
        // record is "0". For example, data ending in an entry with record "0" shows the add image
        // and hides rl_number_layout. The image's parent is toggled so its whole container shows
        // or hides.
        if (mDatas.size() < 1 || mDatas.get(mDatas.size() - 1).getRecord().equals("0")) {
            ((View) holder.iv_add.getParent()).setVisibility(View.VISIBLE);
            holder.rl_number_layout.setVisibility(View.GONE);
        } else {
            ((View) holder.iv_add.getParent()).setVisibility(View.GONE);
            holder.rl_number_layout.setVisibility(View.VISIBLE);
            CheckData data = mDatas.get(mDatas.size() - 1);
            String value = data.getResult();
            // In Celsius the stored result is shown. In Fahrenheit the stored fahrenheit string is
            // used, and only when that is empty is the Celsius result converted with cTf.
            if (list.get(position).getTid().equals("temperature")) {
                String result = "";
                if (TemperatureUnit.isC())
                    result = data.getResult();
                else {
                    result = data.getFahrenheit();
                    if (TextUtils.isEmpty(result))
                        result = String.valueOf(TemperatureUnit.cTf(Float.parseFloat(data.getResult())));
                }
                // Always two decimals, so "36.5" shows as "36.50" and "98" as "98.00".
                DecimalFormat df = new DecimalFormat("0.00");
                String format = df.format(Double.parseDouble(result));

                holder.tv_number.setText("" + format);
                holder.tv_unit.setText(TemperatureUnit.getCurrentTemperatureUnitString());


            } else if (list.get(position).getTid().equals("fetalmovement")) {
                // A latest fetal-movement entry with normal "0" shows ">120", which is the top of
                // the 0–120 chart range set further down, instead of its result.
                if (mDatas.get(mDatas.size() - 1).getNormal().equals("0")) {
                    holder.tv_number.setText(">120");
                } else {
                    holder.tv_number.setText("" + value);
                }
            } else if (list.get(position).getTid().equals("weight") || list.get(position).getTid().equals
                    ("babyweight")) {
                // Weight values go through UnitUtil so the number and the unit label both follow
                // the current unit setting.
                holder.tv_number.setText(UnitUtil.getStr(value));
                holder.tv_unit.setText(UnitUtil.getUnitStr());
            } else {
                holder.tv_number.setText("" + value);
            }
            // Every tid except weight, babyweight and temperature ends with the unit from the
            // model, so the unit set in the temperature branch above is kept.
            if (!(list.get(position).getTid().equals("weight") || list.get(position).getTid().equals("babyweight")
                    || list.get(position).getTid().equals("temperature")))
                holder.tv_unit.setText(list.get(position).getUnit());
        }

        // Fills the time label from the same latest entry; when the data is empty the label is
        // left as it is.
        List<CheckData> mCData = list.get(position).getData();
        if (mCData.size() > 0) {
            CheckData data = null;
            // Any exception while formatting is only printed, so the row still renders, but
            // tv_time may keep text and colour from a recycled row.
            try {
                data = mCData.get(mCData.size() - 1);

                if (null != data) {

                    if (list.get(position).getTid().equals("temperature")) {
                        // For temperature, both a zero and a -1 timestamp mean no measurement; any
                        // other timestamp is formatted as month and day with time.
                        if (0 == data.getCtime_stamp()) {
                            holder.tv_time.setText(R.string.no_measure);
                            holder.tv_time.setTextColor(Color.parseColor("#c7c7c7"));
                        } else if (data.getCtime_stamp() == -1) {
                            holder.tv_time.setText(R.string.no_measure);
                            holder.tv_time.setTextColor(Color.parseColor("#c7c7c7"));
                        } else {
                            String time = DateUtils.getMonthAndDayWithTime(data.getCtime_stamp());
                            holder.tv_time.setText(time);
                            holder.tv_time.setTextColor(Color.parseColor("#585067"));
                        }
                    } else if (list.get(position).getTid().equals("weight") || list.get(position).getTid().equals("babyweight")) {
                        // The date string set here is replaced below by either the no-measure text
                        // or the formatted timestamp whenever the list is non-empty.
                        holder.tv_time.setText(data.getCdate());

                        List<CheckData> rms = list.get(position).getData();
                        if (null != rms &&
                                rms.size() > 0) {
                            CheckData recentData = rms.get(rms.size() - 1);
                            if (TextUtils.isEmpty(String.valueOf(data.getCtime_stamp())) || data
                                    .getCtime_stamp() == -1) {
                                holder.tv_time.setText(R.string.no_measure);
                            } else {
                                String time = DateUtils.getMonthAndDayWithTime(data.getCtime_stamp());
                                holder.tv_time.setText(time);
                            }

                            // For weight the label colour follows the latest record flag ("1"
                            // gives the measured colour), not the timestamp, so a row can show a
                            // date in the no-measure colour.
                            if (recentData.getRecord().equals("1")) {
                                holder.tv_time.setTextColor(Color.parseColor("#585067"));
                            } else {
                                holder.tv_time.setTextColor(Color.parseColor("#c7c7c7"));
                            }
                        }
                    } else if (list.get(position).getTid().equals("fetal")) {
                        if (0 == data.getCtime_stamp()) {
                            // a zero timestamp counts as not measured
                            holder.tv_time.setText(R.string.no_measure);
                            holder.tv_time.setTextColor(Color.parseColor("#c7c7c7"));
                        } else if (data.getCtime_stamp() == -1) {
                            holder.tv_time.setText(R.string.no_measure);
                            holder.tv_time.setTextColor(Color.parseColor("#c7c7c7"));
                        } else {
                            String time = DateUtils.getMonthAndDayWithTime(data.getCtime_stamp());
                            holder.tv_time.setText(time);
                            holder.tv_time.setTextColor(Color.parseColor("#585067"));
                        }
                    } else if (list.get(position).getTid().equals("fetalmovement")) {
                        // Fetal movement treats only -1 as unmeasured and shows the stored date
                        // string rather than formatting the timestamp.
                        if (data.getCtime_stamp() == -1) {
                            holder.tv_time.setText(R.string.no_measure);
                            holder.tv_time.setTextColor(Color.parseColor("#c7c7c7"));
                        } else {
                            holder.tv_time.setText(data.getCdate());
                            holder.tv_time.setTextColor(Color.parseColor("#585067"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Reached for an empty data list; only a log line is written, and the chart is still
            // bound below with the empty list.
            Log.i("sdfhsdkgsljfglsf", mCData.size() + "---" + list.get(position).getTid());
        }
        // Temperature scale: 35–39 in Celsius or 94–100 in Fahrenheit. The same bounds go to the
        // axis labels, setRangeOfY and bindData so the plotted line matches the labels.
        if (list.get(position).getTid().equals("temperature")) {
            String maxText = TemperatureUnit.isC() ? "39" : "100";
            String minText = TemperatureUnit.isC() ? "35" : "94";
            holder.tv_value_max.setText(maxText);
            holder.tv_value_min.setText(minText);
            holder.tv_hint.setText(list.get(position).getName());
            holder.tv_hint.setTextColor(Color.parseColor("#e469ae"));
            holder.lineChart.setGradientType(1);
            holder.lineChart.setRangeOfY(Float.parseFloat(minText), Float.parseFloat(maxText));
            holder.lineChart.setMainColor(R.color.nice_temperature_line_color);
            holder.lineChart.bindData(mCData, Float.parseFloat(minText), Float.parseFloat(maxText));
            // Click listeners are set again on every bind so a recycled row never keeps the
            // previous card's handler.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The temperature detail screen opens only before pregnancy; in any other
                    // stage a prompt asks the user to switch stage.
                    if (UserInfoData.beforePregnant()) {
                        Intent intent = new Intent(context, NiceTemperatureActivity.class);
                        context.startActivity(intent);
                    } else {
                        PromptDialog.Builder builder = new PromptDialog.Builder(context);
                        builder.setMessage(context.getString(R.string.switch_pre_pregnancy));
                        builder.setPositiveButton(context.getString(R.string.i_see), new
                                DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    }
                }
            });
            // The add image is chosen by UI language; the same pattern repeats for the weight and
            // fetal cards.
            if (LanguageUtil.isEnglish())
                holder.iv_add.setImageResource(R.drawable.nice_preview_add_temperature_en);
            else
                holder.iv_add.setImageResource(R.drawable.nice_preview_add_temperature);
            // deviceTag must be set before requestBindInfo runs, because that method chooses the
            // temperature or fetal route by reading it; outside the pre-pregnancy stage the tap
            // does nothing.
            holder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserInfoData.beforePregnant()) {
                        MobclickAgent.onEvent(context, "HealthData_Add_BasalTemperature");
                        deviceTag = "1";
                        requestBindInfo();
                    }
                }
            });
            ((View) holder.tipsIv.getParent()).setVisibility(View.VISIBLE);
            holder.tipsIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserInfoData.beforePregnant()) {
                        showBBTTips(context);
                    }
                }
            });
            // The card is drawn at 30% opacity when the current stage does not match the
            // temperature card.
            if (UserInfoData.beforePregnant()) {
                holder.content.setAlpha(1f);
            } else {
                holder.content.setAlpha(0.3f);
            }
        } else if (list.get(position).getTid().equals("weight")) {
            // Default weight range: 10 to 110 in base units, converted to the current unit.
            // up_allup and down_alldown are the margins used when a pregnancy weight is known.
            float maxValue = (float) UnitUtil.getCurrentValue(110);
            float minValue = (float) UnitUtil.getCurrentValue(10);
            float up_allup = (float) UnitUtil.getCurrentValue(30);
            float down_alldown = (float) UnitUtil.getCurrentValue(10);
            if (user != null) {
                String user_pregnant_weight = user.getUser_pregnant_weight();
                String user_stage_flag = user.getUser_stage_flag();
                // Only stage flag "2" with a stored pregnancy weight recentres the range. The
                // value's first space-separated token is parsed: for "60 kg", with no unit
                // conversion, max = 60 + 30 = 90 and min = 60 − 10 = 50.
                if (user_stage_flag.equals("2")) {
                    if (!TextUtils.isEmpty(user_pregnant_weight)) {
                        double weight = Double.parseDouble(user_pregnant_weight.split(" ")[0]);
                        maxValue = (float) UnitUtil.getCurrentValue(weight) + up_allup;
                        minValue = (float) UnitUtil.getCurrentValue(weight) -
                                down_alldown;
                    }
                }
            }
            // The axis labels are truncated toward zero, so 90.7 shows as "90".
            holder.tv_value_max.setText(String.valueOf((int) maxValue));
            holder.tv_value_min.setText(String.valueOf((int) minValue));
            holder.tv_hint.setText(list.get(position).getName());
            holder.tv_hint.setTextColor(Color.parseColor("#9c97d8"));
            holder.lineChart.setGradientType(2);
            holder.lineChart.setRangeOfY(minValue, maxValue);
            holder.lineChart.setMainColor(R.color.nice_weight_line_color);

            // The chart gets copies whose results are converted to the display unit, which leaves
            // the model's entries unchanged. Only date, timestamp, normal, record and result are
            // copied.
            List<CheckData> cds = new ArrayList<CheckData>();
            for (CheckData c :
                    mCData) {
                CheckData ccc = new CheckData();
                ccc.setCdate(c.getCdate());
                ccc.setCtime_stamp(c.getCtime_stamp());
                ccc.setNormal(c.getNormal());
                ccc.setRecord(c.getRecord());
                ccc.setResult(UnitUtil.getStr(c.getResult()));
                cds.add(ccc);
            }
            holder.lineChart.bindData(cds, minValue, maxValue);
            ((View) holder.tipsIv.getParent()).setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NiceWeightActivity.class);
                    context.startActivity(intent);
                }
            });
            if (LanguageUtil.isEnglish())
                holder.iv_add.setImageResource(R.drawable.nice_preview_add_weight_en);
            else
                holder.iv_add.setImageResource(R.drawable.nice_preview_add_weight);
            // With a stored Tzc device address the add button opens device measuring; otherwise it
            // logs the analytics event and opens manual weight entry. Both get false here, while
            // the baby weight card passes true.
            holder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转
                    DeviceInfoDatesBean deviceInfo = DeviceInfoDatesBean.getDeviceInfo();
                    if (deviceInfo != null &&
                            !TextUtils.isEmpty(deviceInfo.getMacTzc())) {
                        // Weight adding has no stage check, and this card always stays at full
                        // opacity.
                        context.startActivity(MeasureByDeviceTzc.getStartIntent(context, false));
                    } else {
                        MobclickAgent.onEvent(context, "HealthData_Add_Weight");
                        context.startActivity(NiceAddWeightDataActivity.getStartIntent(context,
                                false));
                    }
                }
            });
            holder.content.setAlpha(1f);
        } else if (list.get(position).getTid().equals("fetal")) {
            // Fetal heart card uses a fixed 60–220 scale for the labels, range and bound data.
            holder.tv_value_max.setText("220");
            holder.tv_value_min.setText("60");
            holder.tv_hint.setText(list.get(position).getName());
            holder.tv_hint.setTextColor(Color.parseColor("#54cbe4"));
            holder.lineChart.setGradientType(3);
            holder.lineChart.setRangeOfY(60, 220);
            holder.lineChart.setMainColor(R.color.nice_fetal_line_color);
            holder.lineChart.bindData(mCData, 60, 220);
            ((View) holder.tipsIv.getParent()).setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the fetal card and its add button act only during pregnancy; the card
                    // click shows a prompt otherwise, while the add button does nothing.
                    if (UserInfoData.duringPregnant()) {
                        Intent intent = new Intent(context, NiceFetalActivity.class);
                        context.startActivity(intent);
                    } else {
                        PromptDialog.Builder builder = new PromptDialog.Builder(context);
                        builder.setMessage(context.getString(R.string.switch_during_pregnancy));
                        builder.setPositiveButton(context.getString(R.string.i_know), new
                                DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    }
                }
            });
            if (LanguageUtil.isEnglish())
                holder.iv_add.setImageResource(R.drawable.nice_preview_add_fetal_en);
            else
                holder.iv_add.setImageResource(R.drawable.nice_preview_add_fetal);
            holder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserInfoData.duringPregnant()) {
                        MobclickAgent.onEvent(context, "HealthData_Add_FetalHeart");
                        // Tag "2" routes requestBindInfo to the fetal heart device or to manual
                        // fetal entry.
                        deviceTag = "2";
                        requestBindInfo();
                    }
                }
            });
            if (UserInfoData.duringPregnant()) {
                holder.content.setAlpha(1f);
            } else {
                holder.content.setAlpha(0.3f);
            }
        } else if (list.get(position).getTid().equals("fetalmovement")) {
            // Fetal movement uses a fixed 0–120 scale, which matches the ">120" text shown for
            // entries with normal "0".
            holder.tv_value_max.setText("120");
            holder.tv_value_min.setText("0");
            holder.tv_hint.setText(list.get(position).getName());
            holder.tv_hint.setTextColor(Color.parseColor("#15c9b9"));
            holder.lineChart.setGradientType(4);
            holder.lineChart.setRangeOfY(0, 120);
            holder.lineChart.setMainColor(R.color.nice_fetal_movrment_line_color);
            holder.lineChart.bindData(mCData, 0, 120);
            ((View) holder.tipsIv.getParent()).setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserInfoData.duringPregnant()) {
                        Intent intent = new Intent(context, FetalMovementActivity.class);
                        context.startActivity(intent);
                    } else {
                        PromptDialog.Builder builder = new PromptDialog.Builder(context);
                        builder.setMessage(context.getString(R.string.switch_during_pregnancy));
                        builder.setPositiveButton(context.getString(R.string.i_know), new
                                DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    }
                }
            });
            // This card uses one add image whatever the UI language, and its add button opens the
            // movement counting screen directly, without requestBindInfo.
            holder.iv_add.setImageResource(R.drawable.nice_preview_add_fetal_move);
            holder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserInfoData.duringPregnant()) {
                        Intent intent = new Intent(context, FetalMoveActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
            if (UserInfoData.duringPregnant()) {
                holder.content.setAlpha(1f);
            } else {
                holder.content.setAlpha(0.3f);
            }
        } else if (list.get(position).getTid().equals("babyweight")) {
            // The axis labels are converted from 0 and 50 by getCurrentValue, while setRangeOfY
            // and bindData get the unconverted 0 and 50 and the model's own result values.
            holder.tv_value_max.setText(String.valueOf((int) UnitUtil.getCurrentValue(50)));
            holder.tv_value_min.setText(String.valueOf((int) UnitUtil.getCurrentValue(0)));
            holder.tv_hint.setText(list.get(position).getName());
            holder.tv_hint.setTextColor(Color.parseColor("#9c97d8"));
            holder.lineChart.setGradientType(2);
            holder.lineChart.setRangeOfY(0, 50);
            holder.lineChart.setMainColor(R.color.nice_weight_line_color);
            holder.lineChart.bindData(mCData, 0, 50);
            ((View) holder.tipsIv.getParent()).setVisibility(View.GONE);
            // Baby weight opens its detail screen only after pregnancy; in other stages the tap
            // does nothing and shows no prompt.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserInfoData.afterPregnant()) {
                        Intent intent = new Intent(context, BabyWeightActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
            if (LanguageUtil.isEnglish())
                holder.iv_add.setImageResource(R.drawable.nice_preview_add_weight_en);
            else
                holder.iv_add.setImageResource(R.drawable.nice_preview_add_weight);
            holder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same device-or-manual choice as the weight card, but passes true and only
                    // acts after pregnancy.
                    if (UserInfoData.afterPregnant()) {
                        DeviceInfoDatesBean deviceInfo = DeviceInfoDatesBean.getDeviceInfo();
                        if (deviceInfo != null &&
                                !TextUtils.isEmpty(deviceInfo.getMacTzc())) {
                            context.startActivity(MeasureByDeviceTzc.getStartIntent(context,
                                    true));
                        } else {
                            context.startActivity(NiceAddWeightDataActivity.getStartIntent
                                    (context, true));
                        }
                    }
                }
            });
            // Any stage other than after pregnancy dims the card to 30%; the before-pregnancy
            // branch and the final else set the same value.
            if (UserInfoData.afterPregnant()) {
                holder.content.setAlpha(1f);
            } else if (UserInfoData.beforePregnant()) {
                holder.content.setAlpha(0.3f);
            } else {
                holder.content.setAlpha(0.3f);
            }
        }
        return view;
    }

    /**
     * Shows the basal body temperature explanation in an image dialog; only the temperature card's
     * tips icon calls it, and only before pregnancy.
     */
    private void showBBTTips(Context context) {
        ImageDialog.Builder dialog = new ImageDialog.Builder(context);
        dialog.setTitle(context.getString(R.string.about_bbt)).setMessage(R.string
                .temperature_info_no_bbt_content);
        dialog.create().show();
    }

    @Override
    public void notifyDataSetChanged() {
        // Observers are notified first, then the profile is re-read so later binds use the current
        // user's stage and pregnancy weight.
        super.notifyDataSetChanged();
        user = UserInfoData.getUserInfo();
    }

    @Override
    public void onClick(View v) {
        String tag = v.getTag().toString();
        switch (tag) {
            case "weight":
                break;
            case "temperature":
                break;
        }
    }

    /**
     * Clears the shared list in place and notifies, so getCount becomes 0 and the caller's list is
     * emptied as well.
     */
    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    @NonNull
    private LineData getLineData(LineDataSet dataSet, ArrayList<String> xList) {
        // Wraps the single data set in a list, since LineData takes a list of sets together with
        // the x labels.
        List<LineDataSet> list = new ArrayList<LineDataSet>();
        list.add(dataSet);
        return new LineData(xList, list);
    }

    private void setDate() {
        // Entries of type "1" fill macZyy and type "2" fill macTXY; with several entries of one
        // type, the last one wins.
        itemBeans = deviceData.getDeviceDetailInfoItemBeans(context);

        if (itemBeans != null && itemBeans.size() != 0) {
            for (int i = 0; i < itemBeans.size(); i++) {
                DeviceDetailInfoItemBean data = itemBeans.get(i);
                if ("1".equals(data.getType())) {
                    macZyy = data.getMac();
                } else if ("2".equals(data.getType())) {
                    macTXY = data.getMac();
                }
            }
        }
    }

    /**
     * With no device info stored under these keys, manual entry opens. The locals shadow the fields
     * of the same names.
     */
    private void requestBindInfo() {
        // The default bean passed in is what the call returns when nothing is stored under the
        // "object2" / "DEVICE_INFO_DATES" keys.
        DeviceInfoDatesBean data = SharedPreferencesUtil
                .get("object2", "DEVICE_INFO_DATES", new DeviceInfoDatesBean(),
                        DeviceInfoDatesBean.class);
        if (data != null) {
            // The temperature path takes its address from getMacByy and the fetal path from
            // getMacTxy.
            String macZyy = data.getMacByy();
            String macTXY = data.getMacTxy();
            // The Tzc address is read here but not used; the weight cards read it through
            // DeviceInfoDatesBean.getDeviceInfo instead.
            data.getMacTzc();
            // Tag "1" with no address opens temperature manual entry with argument 0; with an
            // address it opens MeasureByDeviceZyy, passing the address and the "device_zy" flag as
            // extras.
            if ("1".equals(deviceTag)) {
                if (TextUtils.isEmpty(macZyy)) {
                    Intent intent = InputDataActivity.getStartIntentZyy(context, 0);
                    context.startActivity(intent);
                } else {
                    Intent intent1 = new Intent(context, MeasureByDeviceZyy.class);
                    intent1.putExtra("device_zy", true);
                    intent1.putExtra("device_address", macZyy);
                    context.startActivity(intent1);
                }
            } else if ("2".equals(deviceTag)) {
                // Tag "2" works the same way: manual fetal entry with argument 103, or
                // MeasureByDeviceTxy with the address and the "device_tx" flag. Any other tag does
                // nothing.
                if (TextUtils.isEmpty(macTXY)) {
                    Intent intent = InputFetalInfoActivity.getStartIntent(context, 103);
                    context.startActivity(intent);
                } else {
                    Intent intent2 = new Intent(context, MeasureByDeviceTxy.class);
                    intent2.putExtra("device_tx", true);
                    intent2.putExtra("device_address", macTXY);
                    context.startActivity(intent2);
                }
            }
        }
    }

    /**
     * Holds each row's view lookups so findViewById runs once per inflated row rather than on
     * every bind.
     */
    private static class ViewHolder {
        RecentWeekHealthDataChart lineChart;
        TextView tv_hint;
        TextView tv_time;
        RelativeLayout rl_number_layout;
        ImageView iv_add;
        TextView tv_number;
        TextView tv_unit;
        TextView tv_value_max;
        TextView tv_value_min;
        ImageView tipsIv;
        View content;

        private ViewHolder(View v) {
            lineChart = (RecentWeekHealthDataChart) v.findViewById(R.id.linechart);
            tv_hint = (TextView) v.findViewById(R.id.tv_hint);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            rl_number_layout = (RelativeLayout) v.findViewById(R.id.rl_number_layout);
            iv_add = (ImageView) v.findViewById(R.id.iv_add);
            tv_number = (TextView) v.findViewById(R.id.tv_number);
            tv_unit = (TextView) v.findViewById(R.id.tv_unit);
            tv_value_max = (TextView) v.findViewById(R.id.tv_value_max);
            tv_value_min = (TextView) v.findViewById(R.id.tv_value_min);
            tipsIv = (ImageView) v.findViewById(R.id.iv_tips);
            // The card's outer chart layout; getView sets its alpha to dim cards that do not fit
            // the user's current stage.
            content = v.findViewById(R.id.rl_chart_layout_big);
        }
    }
}
