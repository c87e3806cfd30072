/*
 * Two-list region picker. Opening the screen requests the province list. Tapping a province, or a
 * preselected one passed in the "province" extra, requests its cities and fills the second list.
 * Tapping a city posts its area_id as "country" to the set-area action, refreshes the profile in
 * the background and closes. All requests share one Volley queue that is created lazily and
 * stopped in onDestroy.
 */
package com.calladex.nice.userInfo.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.NormalPostRequestArray;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.userInfo.adapter.ProvinceAdapter;
import com.calladex.nice.userInfo.model.ChinaCity;
import com.calladex.nice.userInfo.model.ChinaProvince;
import com.calladex.nice.userInfo.model.RequestUserInfoBackground;
import com.calladex.nice.userInfo.model.UserInfoModAndAct;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.LoadingView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CitySelectActivity extends BaseFragmentActivity {

    private TextView tvTitle;

    private TextView tvChoosedProvince;

    private ListView lvProvince;

    private ListView lvCity;

    private LoadingView loading;

    private ProgressDialog dialog;

    private ProvinceAdapter pAdapter, cAdapter;

    private List<ChinaProvince> chinaProvinces;

    private ChinaProvince selectedChinaProvince;

    /**
     * Holds the latest parsed city response; setCityData reads its data list.
     */
    private ChinaCity chinaCitie;

    /**
     * A null value or "0" means no province was preselected. Otherwise the value is looked up in
     * the province adapter and passed to requestCity as an area id.
     */
    private String choosedProvince; // 已选省

    private String choosedCity; // 已选城市

    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        initView();

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    public void initView() {
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText("选择地区");

        tvChoosedProvince = (TextView) findViewById(R.id.tv_choosed_province);
        lvProvince = (ListView) findViewById(R.id.lv_province);
        lvCity = (ListView) findViewById(R.id.lv_city);
        choosedProvince = getIntent().getStringExtra("province");
        choosedCity = getIntent().getStringExtra("city");
        // The response arrives asynchronously, so registering the click listeners after this call
        // still happens before the lists can be filled.
        requestProvince();

        lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Covers a tap that happens before the province list has loaded.
                if (pAdapter == null) {
                    ToastUtil.showToast("adapter为null");
                    return;
                }
                ChinaProvince province = (ChinaProvince) pAdapter.getItem(position);
                tvChoosedProvince.setText(province.getTitle());
                pAdapter.setSelected(position);
                // Each tap issues a new city request and cancels the previous one. The city list is
                // replaced when that response arrives.
                requestCity(province.getArea_id());
            }
        });

        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // City items are read as ChinaProvince because the city list also uses
                // ProvinceAdapter.
                selectedChinaProvince = (ChinaProvince) cAdapter.getItem(position);
                saveArea(selectedChinaProvince.getArea_id());
            }
        });
    }

    /**
     * The selected city's id is sent as the "country" parameter.
     */
    private void saveArea(String id) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }

        String url = AppConfig.getHostUrl("WomanMama", UserInfoModAndAct.ACT_SET_AREA);
        Map<String, String> params = new HashMap<>();
        params.put("country", id);
        // 生成请求对象
        NormalPostRequest normalPostRequest = new NormalPostRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply without "msg" throws here, so the refresh and finish are skipped and
                    // the screen stays open.
                    String msg = response.getString("msg");
                    ToastUtil.show(CitySelectActivity.this, msg);
                    // Starts a background profile request and then closes, so the screen does not
                    // wait for the refreshed profile.
                    new RequestUserInfoBackground(CitySelectActivity.this).requestUserInfo();
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(CitySelectActivity.this, R.string.network_request_failed);
            }
        }, params);
        // 加入请求队列，发起请求
        requestQueue.add(normalPostRequest);
    }

    private void requestProvince() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }

        // The province list needs no parameters, so null is passed as the params map.
        String url = AppConfig.getHostUrl(UserInfoModAndAct.MOD_AREA, UserInfoModAndAct.ACT_GET_PROVINCE);
        // 生成请求对象
        NormalPostRequestArray normalPostRequestArray = new NormalPostRequestArray(url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("yzh", response);
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<ChinaProvince>>(){}.getType();
                        // A TypeToken keeps the generic element type, because the province reply
                        // is a bare JSON array of provinces.
                        chinaProvinces = gson.fromJson(response, type);
                        setProvinceData();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(CitySelectActivity.this, R.string.network_request_failed);
                    }
                }, null);
        // 加入请求队列，发起请求
        requestQueue.add(normalPostRequestArray);
    }

    private void requestCity(String id) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }

        String url = AppConfig.getHostUrl(UserInfoModAndAct.MOD_AREA, UserInfoModAndAct.ACT_GET_CITYLIST);
        Map<String, String> params = new HashMap<>();
        params.put("area_id", id);
        // 生成请求对象
        NormalPostRequestArray normalPostRequestArray = new NormalPostRequestArray(url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("yzh", response);
                        Gson gson = new Gson();
                        // Unlike the province reply, the city reply is an object wrapping the
                        // list, so it is parsed into ChinaCity.
                        chinaCitie = gson.fromJson(response, ChinaCity.class);
                        setCityData();
                    }
                }, new Response.ErrorListener() {

                    // Errors are ignored, so the city list keeps whatever it showed before.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, params);
        // 加入请求队列，发起请求
        requestQueue.cancelAll("city");
        // cancelAll runs before this request is tagged and added, so only earlier city requests
        // are dropped and their listeners do not fire.
        normalPostRequestArray.setTag("city");
        requestQueue.add(normalPostRequestArray);
    }

    private void setProvinceData() {
        if (pAdapter == null) {
            // The adapter is created once and then only has its list replaced, but it is set on
            // the ListView again on every call.
            pAdapter = new ProvinceAdapter(this, chinaProvinces);
        } else {
            pAdapter.setList(chinaProvinces);
        }
        lvProvince.setAdapter(pAdapter);
        // The preselected province is only applied when it is found in the adapter. A position of
        // -1 means no highlight and no city request.
        if (choosedProvince != null && !"0".equals(choosedProvince)) {
            int position = pAdapter.getPosition(choosedProvince);
            if (position >= 0) {
                pAdapter.setSelected(position);
                lvProvince.setSelection(position);
                // Loads the preselected province's cities without a tap.
                requestCity(choosedProvince);
            }
        }
    }

    private void setCityData() {
        if (cAdapter == null) {
            // Cities reuse ProvinceAdapter, so they are shown and selected the same way as
            // provinces.
            cAdapter = new ProvinceAdapter(this, chinaCitie.getData());
        } else {
            cAdapter.setList(chinaCitie.getData());
        }
        lvCity.setAdapter(cAdapter);
    }
}
