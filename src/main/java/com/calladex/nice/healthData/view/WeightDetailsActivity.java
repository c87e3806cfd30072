/*
 * Shows one day's weight detail. The launching intent's "ctime" extra is a Unix time in seconds;
 * it sets the title and is posted to the Weight getDayList endpoint. The JSON array that comes
 * back is parsed into DayTemperatureMod items and appended to the list that the list adapter and
 * the chart view both read, and then both are refreshed. A response object carrying "status" is
 * shown as a toast instead, and a network error shows a failure toast.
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
import com.calladex.nice.view.WeightDetailView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeightDetailsActivity extends HealthChartActivity {

    private WeightDetailView detailView;
    private TWmodle	 tWmodle;
    /**
     * Backing list owned by this activity; the same instance goes to the adapter and to
     * detailView.bindDate, so the rows and the chart read one collection.
     */
    private List<DayTemperatureMod> list=new ArrayList<DayTemperatureMod>();
    private String ctime;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weightdetail);
        detailView = findViewById(R.id.tWDetailView1);
        listview = findViewById(R.id.twlistview);

        adapter = new ChartDetailsAdapter(this,list);
        title = findViewById(R.id.title);
        ctime = getIntent().getStringExtra("ctime");

        listview.setAdapter(adapter);

        // Without a ctime extra nothing is loaded, and the title keeps whatever the layout gives
        // it.
        if(ctime!=null){

            try {
                // ctime is in seconds but Date takes milliseconds, so "60" becomes 60000 ms.
                Date date = new Date(Long.parseLong(ctime)*1000);
                title.setText(TimeHelper.getStandardTimeWithYeay(Long.parseLong(ctime))+"("+TimeHelper.getWeekOfDate(date)+")");
            }catch (Exception e){
                // A ctime that is not a number throws above, so the title and the request fall
                // back to the current time, again in seconds.
                ctime=System.currentTimeMillis()/1000+"";
                Date date = new Date(System.currentTimeMillis());
                title.setText(TimeHelper.getStandardTimeWithYeay(Long.parseLong(ctime))+"("+TimeHelper.getWeekOfDate(date)+")");
            }

            startLoadData(ctime, true);

        }

    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    public void updateView(int index) {
        detailView.updateView(index);
    }

    @Override
    public void startLoadData(String ctime, boolean head) {
        String url = AppConfig.getHostUrl("Weight", "getDayList");
        Map<String, String> params = new HashMap<String, String>();
        params.put("ctime_stamp", ctime);


        NormalPostRequestArray request = new NormalPostRequestArray(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // A JSONObject only parses when the server answers with an object. A normal
                    // array answer throws JSONException, which is caught here so the code falls
                    // through to the Gson parse below.
                    JSONObject o = new JSONObject(response);
                    if(o.has("status")){
                        ToastUtil.show(getBaseContext(),new JSONObject(response).get("status").toString());
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                List<DayTemperatureMod> temp = new Gson().fromJson(response,new TypeToken<ArrayList<DayTemperatureMod>>(){}.getType());
                // New items are appended to whatever the list already holds, and then the adapter
                // and the chart redraw from it.
                list.addAll(temp);
                adapter.notifyDataSetChanged();
                detailView.bindDate(list);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.print(error);
                ToastUtil.show(getBaseContext(), R.string.network_request_failed);
            }
        }, params);
        requestQueue.add(request);
    }
}
