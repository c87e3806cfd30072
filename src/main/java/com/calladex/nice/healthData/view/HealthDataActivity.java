/*
 * Health dashboard with five data cards. Each onResume posts an empty parameter map to the
 * Health/getData endpoint and parses the reply with Gson into healthData. On the first successful
 * reply, initDataView picks a layout for each of the five ViewStubs from cur_flag and is_early,
 * inflates them, and looks up the five HealthDataView cards. Every reply then feeds each card its
 * list with a type code, and passes the latest baby weight and length across to each other's
 * cards. The request queue is created lazily and stopped in onDestroy.
 */
package com.calladex.nice.healthData.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.healthData.model.CheckData;
import com.calladex.nice.healthData.model.HealthDataMod;
import com.calladex.nice.healthData.model.HealthDataView;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HealthDataActivity extends BaseFragmentActivity {

    private TextView tvTitle;
    private ImageView imgBack;

    private HealthDataView twView;
    private HealthDataView txView;
    private HealthDataView weightMamaView;
    private HealthDataView weightBabyView;
    private HealthDataView heihtBabyView;
    private HealthDataMod healthData;
    private RequestQueue requestQueue;
    private Gson gson;
    private final String MOD = "Health";
    private final String ACT = "getData";
    /**
     * true until the stubs are inflated; a ViewStub removes itself from its parent when inflated,
     * so it can only be inflated once.
     */
    private boolean flag = true;
    /**
     * The five stubs are slots in screen order; initDataView decides which card goes in each slot.
     */
    ViewStub stub1;
    ViewStub stub2;
    ViewStub stub3;
    ViewStub stub4;
    ViewStub stub5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_health_data);
        initView();
        tvTitle.setText("健康数据");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Data is requested again on every resume, so coming back from another screen reloads the
        // cards.
        requestHealthData();
    }

    @Override
    protected void onDestroy() {
        if(requestQueue != null){
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = view.getId();
        switch (id){
            case R.id.img_back:
                finish();
                break;
            default:
                break;

        }
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title);

        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);


        stub1 = ((ViewStub) findViewById(R.id.stub_health_data_1));
        stub2 = ((ViewStub) findViewById(R.id.stub_health_data_2));
        stub3 = ((ViewStub) findViewById(R.id.stub_health_data_3));
        stub4 = ((ViewStub) findViewById(R.id.stub_health_data_4));
        stub5 = ((ViewStub) findViewById(R.id.stub_health_data_5));
    }

    private void requestHealthData(){
        if(requestQueue == null){
            requestQueue = Volley.newRequestQueue(this);
        }
        if(gson == null){
            gson = new Gson();
        }

        String url = AppConfig.getHostUrl(MOD,ACT);

        HashMap<String,String> map = new HashMap<String, String>();

        NormalPostRequest request = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("healthdata",jsonObject.toString());
                // The JSON object is turned back into a string for Gson; a null result shows a
                // generic error toast and leaves the cards as they were.
                healthData = gson.fromJson(jsonObject.toString(),HealthDataMod.class);
                if(healthData != null){
                    initDataView();
                }else {
                    ToastUtil.showToast("未知错误");
                }

            }
        }, new Response.ErrorListener() {
            // Network errors are ignored: no toast is shown and the cards keep whatever they last
            // showed.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        },map);
        requestQueue.add(request);
    }


    private void initDataView(){
        if (flag){
            flag = false;
            // cur_flag is a string that is parsed here; 0, 2 and 3 each pick an order. Other
            // values set no layout, so inflate uses whatever the stubs already have.
            int hasIsEarly = Integer.parseInt(healthData.getCur_flag());
            switch (hasIsEarly){
                case 0:
                    stub1.setLayoutResource(R.layout.layout_health_data_tw);
                    stub2.setLayoutResource(R.layout.layout_health_data_weight_mama);
                    stub3.setLayoutResource(R.layout.layout_health_data_tx);
                    stub4.setLayoutResource(R.layout.layout_health_data_weight_baby);
                    stub5.setLayoutResource(R.layout.layout_health_data_height_baby);
                    break;
                // For 2 the order depends on is_early: with 1 it matches case 0; with 0 the first
                // and third slots swap, putting the fetal card before the temperature card.
                case 2:
                    if(healthData.getIs_early()==1){
                        stub1.setLayoutResource(R.layout.layout_health_data_tw);
                        stub2.setLayoutResource(R.layout.layout_health_data_weight_mama);
                        stub3.setLayoutResource(R.layout.layout_health_data_tx);
                        stub4.setLayoutResource(R.layout.layout_health_data_weight_baby);
                        stub5.setLayoutResource(R.layout.layout_health_data_height_baby);
                    }else if(healthData.getIs_early()==0){
                        stub1.setLayoutResource(R.layout.layout_health_data_tx);
                        stub2.setLayoutResource(R.layout.layout_health_data_weight_mama);
                        stub3.setLayoutResource(R.layout.layout_health_data_tw);
                        stub4.setLayoutResource(R.layout.layout_health_data_weight_baby);
                        stub5.setLayoutResource(R.layout.layout_health_data_height_baby);
                    }

                    break;
                // For 3 the mother-weight and baby cards come first, and temperature and fetal
                // move to the end.
                case 3:
                    stub1.setLayoutResource(R.layout.layout_health_data_weight_mama);
                    stub2.setLayoutResource(R.layout.layout_health_data_weight_baby);
                    stub3.setLayoutResource(R.layout.layout_health_data_height_baby);
                    stub4.setLayoutResource(R.layout.layout_health_data_tw);
                    stub5.setLayoutResource(R.layout.layout_health_data_tx);

                    break;
            }
            stub1.inflate();
            stub2.inflate();
            stub3.inflate();
            stub4.inflate();
            stub5.inflate();

            // Cards are found by id after inflation, so the lookups work for any slot order as
            // long as each layout carries its id.
            twView = (HealthDataView) findViewById(R.id.health_data_tw);
            txView = (HealthDataView) findViewById(R.id.health_data_tx);
            weightMamaView = (HealthDataView) findViewById(R.id.health_data_weight_mama);
            weightBabyView = (HealthDataView) findViewById(R.id.health_data_weight_baby);
            heihtBabyView = (HealthDataView) findViewById(R.id.health_data_height_baby);
        }


        // 1046 and 1047 are the same values AddBabyDataActivity uses to choose weight or length as
        // its required field.
        twView.setData(1044,healthData.getTemperature(),healthData);
        txView.setData(1048,healthData.getFetal(),healthData);
        weightMamaView.setData(1045,healthData.getWeight(),healthData);
        weightBabyView.setData(1046,healthData.getBabyweight(),healthData);
        heihtBabyView.setData(1047,healthData.getBabyheight(),healthData);


        // Only the last entry of each baby list is read. Record "0" sends "0", record "1" sends
        // that entry's result, and anything else, or an empty list, sends nothing. For example, if
        // the last weight entry has record "1" and result "3.5", the length card gets
        // setBabyWeight("3.5").
        List<CheckData> mBabyWeight = healthData.getBabyweight();
        List<CheckData> mBabyHeight = healthData.getBabyheight();

        if(mBabyWeight !=null && !mBabyWeight.isEmpty()){
            if("0".equals(mBabyWeight.get(mBabyWeight.size()-1).getRecord())){
                heihtBabyView.setBabyWeight("0");
            }else if("1".equals(mBabyWeight.get(mBabyWeight.size()-1).getRecord())){
                heihtBabyView.setBabyWeight(mBabyWeight.get(mBabyWeight.size()-1).getResult());
            }
        }

        if(mBabyHeight != null && !mBabyHeight.isEmpty()){
            if("0".equals(mBabyHeight.get(mBabyHeight.size()-1).getRecord())){
                weightBabyView.setBabyHeight("0");
            }else if("1".equals(mBabyHeight.get(mBabyHeight.size()-1).getRecord())){
                weightBabyView.setBabyHeight(mBabyHeight.get(mBabyHeight.size()-1).getResult());
            }
        }



    }

}
