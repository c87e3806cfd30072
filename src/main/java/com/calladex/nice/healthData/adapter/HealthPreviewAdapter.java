/*
 * Shows one card per health-data preview entry as a line chart of its readings, with either the
 * latest reading or an add button, and routes taps to the matching screens. getView binds each
 * card by its tid: temperature, weight or fetal. Tapping a card opens that type's detail activity.
 * The weight add button opens manual entry directly, while the temperature and fetal add buttons
 * set deviceTag and call requestBindInfo. That request posts to the bind-info endpoint, caches the
 * returned device list through DeviceData, lets setDate pull the per-type MAC addresses from the
 * cache, and then opens either the device measurement screen or the binding screen.
 */
package com.calladex.nice.healthData.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequestArray;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.device.data.DeviceData;
import com.calladex.nice.device.data.DeviceDetailInfoItemBean;
import com.calladex.nice.device.view.BindAndInputActivity;
import com.calladex.nice.device.view.MeasureByDeviceTxy;
import com.calladex.nice.device.view.MeasureByDeviceZyy;
import com.calladex.nice.healthData.model.CheckData;
import com.calladex.nice.healthData.model.NiceHealthDataPreviewMod;
import com.calladex.nice.healthData.nice.NiceAddWeightDataActivity;
import com.calladex.nice.healthData.nice.NiceFetalActivity;
import com.calladex.nice.healthData.nice.NiceTemperatureActivity;
import com.calladex.nice.healthData.nice.NiceWeightActivity;
import com.calladex.nice.utils.ChartDataSetHelperUtils;
import com.calladex.nice.utils.ChartHelperUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HealthPreviewAdapter extends BaseAdapter implements View.OnClickListener {
    Context context;
    /**
     * The caller's list itself, not a copy, so clearData empties the caller's list too.
     */
    List<NiceHealthDataPreviewMod> list;
    /**
     * Device list last parsed from the server or reloaded from DeviceData in setDate.
     */
    private List<DeviceDetailInfoItemBean> itemBeans;
    /**
     * MAC of the bound type "2" device, or null when setDate found none.
     */
    private String macTXY;
    /**
     * MAC of the bound type "1" device, or null when setDate found none.
     */
    private String macZyy;
    private RequestQueue requestQueue;
    /**
     * "1" or "2", set by an add-button click just before requestBindInfo and read later in the
     * response callback to pick the device branch.
     */
    private String deviceTag;
    /**
     * requestQueue, deviceData and dialog are created lazily on the first requestBindInfo call and
     * reused afterwards.
     */
    private DeviceData deviceData;
    private ProgressDialog dialog;

    public HealthPreviewAdapter(List<NiceHealthDataPreviewMod> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Each preview entry is one row, so an empty list shows no cards.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view already carries its ViewHolder as a tag, so the findViewById lookups run
        // once per inflated view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_nice_health_data, null);
            holder.lineChart = (LineChart) convertView.findViewById(R.id.linechart);
            holder.tv_hint = (TextView) convertView.findViewById(R.id.tv_hint);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.rl_number_layout = (RelativeLayout) convertView.findViewById(R.id.rl_number_layout);
            holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.tv_value_max = (TextView) convertView.findViewById(R.id.tv_value_max);
            holder.tv_value_min = (TextView) convertView.findViewById(R.id.tv_value_min);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For n entries, xVals holds the index labels "0" to "n-1", yVals the result strings and
        // zVals the parsed records. For example, records "1","0","1" give xVals ["0","1","2"] and
        // zVals [1,0,1].
        ArrayList<String> xVals;
        ArrayList<String> yVals;
        List<Integer> zVals;
        final List<CheckData> pList = list.get(position).getData();
        xVals = new ArrayList<String>();
        yVals = new ArrayList<String>();
        zVals = new ArrayList<Integer>();
        for (int i = 0; i < pList.size(); i++) {
            xVals.add(String.valueOf(i));
        }
        for (int i = 0; i < pList.size(); i++) {
            yVals.add(pList.get(i).getResult());
            // A record that is not an integer string makes parseInt throw NumberFormatException,
            // and the row is not bound.
            zVals.add(Integer.parseInt(pList.get(i).getRecord()));
        }
        // The add button gives way to the latest reading only with at least one entry and a last
        // record other than "0".
        if (pList.size() > 0 && !pList.get(pList.size() - 1).getRecord().equals("0")) {
            ((View) holder.iv_add.getParent()).setVisibility(View.GONE);
            holder.rl_number_layout.setVisibility(View.VISIBLE);
            // Shows the result of the last entry, taken as the latest reading.
            holder.tv_number.setText(pList.get(pList.size() - 1).getResult());
            holder.tv_unit.setText(list.get(position).getUnit());
        } else {
            ((View) holder.iv_add.getParent()).setVisibility(View.VISIBLE);
            holder.rl_number_layout.setVisibility(View.GONE);
        }
        // This is the same list as pList. With no entries the time is not set, so a recycled view
        // keeps the text it had before.
        List<CheckData> noNexammtList = list.get(position).getData();
        if (noNexammtList.size() > 0) {
            holder.tv_time.setText(noNexammtList.get(noNexammtList.size() - 1).getCdate());
        }
        // An empty no-data text keeps a chart without data blank.
        holder.lineChart.setNoDataText("");

        // Only these three tids are bound. For any other tid, the hint, range labels, chart and
        // listeners keep whatever the recycled view or the layout already had.
        if (list.get(position).getTid().equals("temperature")) {
            // Fixed range labels for the card; 35 to 39 here, 30 to 100 for weight and 60 to 220
            // for fetal.
            holder.tv_value_max.setText("39");
            holder.tv_value_min.setText("35");
            holder.tv_hint.setText(list.get(position).getName());
            holder.tv_hint.setTextColor(Color.parseColor("#e469ae"));
            // The helper gets 101 here, 102 for weight and 103 for fetal, together with the
            // results and records, and builds the data set from them.
            LineDataSet set1 = ChartDataSetHelperUtils.getLineDataSet(yVals, zVals, 101, context);
            ChartDataSetHelperUtils.setDatasetStyle(set1, Color.parseColor("#e469ae"), Color.parseColor("#FBECF5"), Color.parseColor("#e469ae"), 1, 3);
            // The chart gets data when there are two or more entries, or one entry whose record is
            // not "0". A single entry with record "0" clears the chart, while two entries with
            // record "0" are still drawn.
            if (pList.size() > 1 || (pList.size() > 0 && !pList.get(pList.size() - 1).getRecord().equals("0"))) {
                holder.lineChart.setData(getLineData(set1, xVals));
            } else {
                holder.lineChart.setData(null);
            }
            // After styling, notifyDataSetChanged and invalidate make the chart recompute and
            // redraw. Without them a recycled chart could keep showing the previous row's data.
            ChartHelperUtils.setChartStyle(holder.lineChart, 0);
            holder.lineChart.notifyDataSetChanged();
            holder.lineChart.invalidate();
            // The click listener is replaced on every bind, so a reused view opens the screen for
            // its current tid.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, NiceTemperatureActivity.class);
                    context.startActivity(intent);
                }
            });
            holder.iv_add.setImageResource(R.drawable.nice_preview_add_temperature);
            holder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(context, "HealthData_Add_BasalTemperature");
                    // This must be set before requestBindInfo, because the asynchronous response
                    // reads deviceTag to choose between the two devices.
                    deviceTag = "1";
                    requestBindInfo();
                }
            });

        } else if (list.get(position).getTid().equals("weight")) {
            holder.tv_value_max.setText("100");
            holder.tv_value_min.setText("30");
            holder.tv_hint.setText(list.get(position).getName());
            holder.tv_hint.setTextColor(Color.parseColor("#9c97d8"));
            LineDataSet set1 = ChartDataSetHelperUtils.getLineDataSet(yVals, zVals, 102, context);
            ChartDataSetHelperUtils.setDatasetStyle(set1, Color.parseColor("#9c97d8"), Color.parseColor("#F5F4FC"), Color.parseColor("#9c97d8"), 1, 3);
            if (pList.size() > 1 || (pList.size() > 0 && !pList.get(pList.size() - 1).getRecord().equals("0"))) {
                holder.lineChart.setData(getLineData(set1, xVals));
            } else {
                holder.lineChart.setData(null);
            }
            ChartHelperUtils.setChartStyle(holder.lineChart, 0);
            holder.lineChart.notifyDataSetChanged();
            holder.lineChart.invalidate();
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, NiceWeightActivity.class);
                    context.startActivity(intent);
                }
            });
            holder.iv_add.setImageResource(R.drawable.nice_preview_add_weight);
            holder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(context, "HealthData_Add_Weight");
                    // Weight needs no device lookup, so it goes straight to the manual entry
                    // screen.
                    Intent intent = new Intent(context, NiceAddWeightDataActivity.class);
                    context.startActivity(intent);
                }
            });
        } else if (list.get(position).getTid().equals("fetal")) {
            holder.tv_value_max.setText("220");
            holder.tv_value_min.setText("60");
            holder.tv_hint.setText(list.get(position).getName());
            holder.tv_hint.setTextColor(Color.parseColor("#54cbe4"));
            LineDataSet set1 = ChartDataSetHelperUtils.getLineDataSet(yVals, zVals, 103, context);
            ChartDataSetHelperUtils.setDatasetStyle(set1, Color.parseColor("#54cbe4"), Color.parseColor("#EFF8FA"), Color.parseColor("#54cbe4"), 1, 3);
            if (pList.size() > 1 || (pList.size() > 0 && !pList.get(pList.size() - 1).getRecord().equals("0"))) {
                holder.lineChart.setData(getLineData(set1, xVals));
            } else {
                holder.lineChart.setData(null);
            }
            ChartHelperUtils.setChartStyle(holder.lineChart, 0);
            holder.lineChart.notifyDataSetChanged();
            holder.lineChart.invalidate();
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, NiceFetalActivity.class);
                    context.startActivity(intent);
                }
            });
            holder.iv_add.setImageResource(R.drawable.nice_preview_add_fetal);
            holder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(context, "HealthData_Add_FetalHeart");
                    // Tag "2" makes the response branch open the type "2" device screens.
                    deviceTag = "2";
                    requestBindInfo();
                }
            });
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getTag().toString()) {
            case "temperature":
                break;
            case "weight":
                break;
        }
    }

    private static class ViewHolder {
        LineChart lineChart;
        TextView tv_hint;
        TextView tv_time;
        RelativeLayout rl_number_layout;
        ImageView iv_add;
        TextView tv_number;
        TextView tv_unit;
        TextView tv_value_max;
        TextView tv_value_min;
    }

    /**
     * Empties the shared list and refreshes, so getCount returns 0 and every card disappears.
     */
    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    @NonNull
    private LineData getLineData(LineDataSet set1, ArrayList<String> xVals) {
        List<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1);
        return new LineData(xVals, dataSets);
    }

    /**
     * Loads the cached device list from DeviceData. If the list is null or empty it returns before
     * resetting the MACs, so any earlier values remain.
     */
    private void setDate() {
        itemBeans = deviceData.getDeviceDetailInfoItemBeans(context);
        if (itemBeans == null || itemBeans.size() == 0) {
            return;
        }
        // Resetting first means a device type missing from the new list leaves its MAC null
        // instead of keeping an old address. When several items share a type, the last one in the
        // list wins.
        macZyy = null;
        macTXY = null;
        // device type "1" is the Zyy thermometer, "2" the Txy fetal heart monitor
        for (int i = 0; i < itemBeans.size(); i++) {
            DeviceDetailInfoItemBean item = itemBeans.get(i);
            if ("1".equals(item.getType())) {
                macZyy = item.getMac();
            } else if ("2".equals(item.getType())) {
                macTXY = item.getMac();
            }
        }
    }

    /**
     * Shows the progress dialog, then posts the bind-info request with an empty parameter map.
     * Every path through the response and error listeners hides the dialog again.
     */
    private void requestBindInfo() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        if (deviceData == null) {
            deviceData = new DeviceData();
        }
        if (dialog == null) {
            dialog = new ProgressDialog(context);
        }
        dialog.setMessage("加载中...");
        dialog.show();
        String url = AppConfig.getHostUrl("WomanBind", "get_bind_info");
        HashMap<String, String> params = new HashMap<String, String>();
        // Volley delivers these listeners on the main thread, so they can start activities and
        // hide the dialog directly.
        NormalPostRequestArray getRequest = new NormalPostRequestArray(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Only null, "" and "[]" count as having no bound devices. Any other body is
                // parsed as a JSON array of devices, and a malformed body makes Gson throw.
                if (s != null && !s.equals("[]") && !s.equals("")) {
                    dialog.hide();
                    Type type = new TypeToken<List<DeviceDetailInfoItemBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    itemBeans = gson.fromJson(s, type);
                    deviceData.saveDeviceDetailInfoItemBeans(context, itemBeans);
                    // This must follow the save, because setDate reloads the list through
                    // deviceData rather than using the parsed value. It clears the MACs and then
                    // assigns those of the current list.
                    setDate();
                    // With a known MAC, the measurement activity opens for that address; with
                    // none, the binding screen for that device type opens instead.
                    if (deviceTag.equals("1")) {
                        if (macZyy != null) {
                            Intent intent = new Intent(context, MeasureByDeviceZyy.class);
                            intent.putExtra("device_zy", true);
                            intent.putExtra("device_address", macZyy);
                            context.startActivity(intent);
                        } else {
                            context.startActivity(BindAndInputActivity.getStartIntentZyy(context));
                        }
                    } else if (deviceTag.equals("2")) {
                        if (macTXY != null) {
                            Intent intent = new Intent(context, MeasureByDeviceTxy.class);
                            intent.putExtra("device_tx", true);
                            intent.putExtra("device_address", macTXY);
                            context.startActivity(intent);
                        } else {
                            context.startActivity(BindAndInputActivity.getStartIntentTxy(context));
                        }
                    }
                } else {
                    dialog.hide();
                    if ("1".equals(deviceTag)) {
                        context.startActivity(BindAndInputActivity.getStartIntentZyy(context));
                    } else if ("2".equals(deviceTag)) {
                        context.startActivity(BindAndInputActivity.getStartIntentTxy(context));
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request only hides the dialog, with no navigation and no retry.
                dialog.hide();
            }
        }, params);
        // The request runs asynchronously, so getView returns long before either listener runs.
        requestQueue.add(getRequest);
    }

}
