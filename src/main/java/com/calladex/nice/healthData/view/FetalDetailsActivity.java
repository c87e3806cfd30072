/*
 * Shows one day's fetal records, taking the day from the "ctime" extra, a seconds timestamp.
 * onCreate titles the screen with that date and its weekday, then calls startLoadData.
 * startLoadData posts the timestamp to the Fetal/getDayList endpoint and parses the JSON array
 * reply with Gson. The parsed records are appended to a list that the adapter and the detail view
 * share. The request queue, list view and adapter fields come from HealthChartActivity, so
 * super.onCreate has to run before loading starts. If no ctime extra is given, nothing is loaded.
 */
package com.calladex.nice.healthData.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequestArray;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.healthData.adapter.ChartDetailsAdapter;
import com.calladex.nice.healthData.model.DayTemperatureMod;
import com.calladex.nice.metamodel.TWmodle;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.TXDetailView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FetalDetailsActivity extends HealthChartActivity {

    private TWmodle tWmodle;
    /**
     * Shared by the adapter and detailView; startLoadData only appends to it and never clears it.
     */
    private List<DayTemperatureMod> list = new ArrayList<>();
    private TextView title;
    private String ctime;
    private TXDetailView detailView;

    /**
     * This replaces the base class handler, so only img_back is handled here and the base iv_back
     * branch doesn't run.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.txdetail);
        detailView=(TXDetailView)this.findViewById(R.id.tWDetailView1);
        listview=(ListView)this.findViewById(R.id.twlistview);
        adapter=new ChartDetailsAdapter(this,list);
        title = (TextView)findViewById(R.id.title);
        ctime=getIntent().getStringExtra("ctime");
        listview.setAdapter(adapter);
        if(ctime!=null) {
            try{
                // ctime is in seconds, so it is multiplied by 1000 for Date; TimeHelper is given
                // the raw seconds value.
                Date date=new Date(Long.parseLong(ctime)*1000l);
                title.setText(TimeHelper.getStandardTimeWithYeay(Long.parseLong(ctime))+"("+ TimeHelper.getWeekOfDate(date)+")");
            }catch (Exception e){
                ctime=System.currentTimeMillis() / 1000+"";
                Date date=new Date(System.currentTimeMillis());
                title.setText(TimeHelper.getStandardTimeWithYeay(Long.parseLong(ctime))+"("+ TimeHelper.getWeekOfDate(date)+")");
            }
           // isReflush has no effect in this implementation.
           startLoadData(ctime, true);
        }
    }

    @Override
    public void startLoadData(String ctime, boolean isReflush) {
        String url = AppConfig.getHostUrl("Fetal", "getDayList");
        Map<String, String> map = new HashMap<String, String>();
        map.put("ctime_stamp", ctime);
        NormalPostRequestArray postRequest = new NormalPostRequestArray(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String array) {
                        try {
                            // An error reply is a JSON object carrying "status"; its value is
                            // toasted and parsing stops. A normal array reply makes the JSONObject
                            // constructor throw, and once that is caught, execution falls through
                            // to parse the array.
                            if(new JSONObject(array).has("status")){
                                ToastUtil.show(getBaseContext(),new JSONObject(array).get("status").toString());
                                return;
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        Gson gson = new Gson();
                        List<DayTemperatureMod> mod1 = gson.fromJson(array,
                                new TypeToken<ArrayList<DayTemperatureMod>>() {
                                }.getType());
                        list.addAll(mod1);
                        adapter.notifyDataSetChanged();
                        // The detail view is rebound with the whole accumulated list, not just the
                        // newly added records.
                        detailView.bindDate(list);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                System.out.print(arg0);
                ToastUtil.show(getBaseContext(), R.string.network_request_failed);
            }
        }, map);
        requestQueue.add(postRequest);
    }
    /**
     * Passes a position straight to the detail view's own updateView.
     */
    public void updateView(int position){
        detailView.updateView(position);
    }

}
