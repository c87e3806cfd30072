/*
 * Two independent entry points. requestSync hands the upload to DataSyncHelper. requestTiWen posts
 * to the WomanSync sync_temperature action through one shared Volley queue, parses the response as
 * a JSON array, turns each element into a TiWenBean, sorts the list newest first by its ctime
 * stamp and passes it to TiWenData. Parse errors and request failures are only logged, and in that
 * case TiWenData is not updated.
 */
package com.calladex.nice.device.model;

import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.calladex.engine.net.volley.toolbox.NormalPostRequestArray;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.MetaComperApplication;
import com.calladex.nice.device.data.TiWenBean;
import com.calladex.nice.device.data.TiWenData;
import com.calladex.nice.greendao.DataSyncHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础体温请求：requestSync 把本地未同步的体温推到服务器；requestTiWen 从服务器取回全部体温，
 * 存入 TiWenData（基础体温算法读取的全局数据，最新的在前）。
 */
public class ApiBasicBodyTiWen {
    private final static String TAG = "ApiBasicBodyTiWen";
    private final static String MOD_SYNC = "WomanSync";
    private final static String ACT_SYNC_TEMPERATURE = "sync_temperature";
    private static RequestQueue sRequestQueue;

    /**
     * There is one queue per process, built on first use from the application context;
     * synchronized, so concurrent first calls still create a single queue.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(MetaComperApplication.getContext());
        }
        return sRequestQueue;
    }

    /**
     * 同步本地未上传的体温
     */
    public void requestSync() {
        DataSyncHelper.getInstance().updataTemperature();
    }

    /**
     * 请求全部体温（max_stid 为 0）到 TiWenData
     */
    public void requestTiWen() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("max_stid", "0");
        String url = AppConfig.getHostUrl(MOD_SYNC, ACT_SYNC_TEMPERATURE);
        NormalPostRequestArray request = new NormalPostRequestArray(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    saveTiWen(new JSONArray(response));
                } catch (JSONException e) {
                    Log.w(TAG, "体温数据解析失败 " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w(TAG, "体温数据请求失败 " + error);
            }
        }, params);
        getRequestQueue().add(request);
    }

    private void saveTiWen(JSONArray array) throws JSONException {
        List<TiWenBean> list = new ArrayList<TiWenBean>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            TiWenBean bean = new TiWenBean();
            // optString returns an empty string for a missing key, so no bean field is null here;
            // an empty ctime sorts as 0.
            bean.setCtime_stamp(item.optString("ctime"));
            bean.setTiwen(item.optString("tiwen"));
            // tiwen 为摄氏度
            bean.setSheshi(item.optString("tiwen"));
            bean.setIs_bbt(item.optString("is_bbt"));
            bean.setIs_manual(item.optString("is_manual"));
            list.add(bean);
        }
        Collections.sort(list, new Comparator<TiWenBean>() {
            @Override
            public int compare(TiWenBean a, TiWenBean b) {
                // b is compared before a to give descending order: stamps 1600 and 1700 end up
                // with 1700 first. Stamps that cannot be parsed count as 0 and move to the end.
                return Long.compare(toLong(b.getCtime_stamp()), toLong(a.getCtime_stamp()));
            }
        });
        new TiWenData().updataTiWenBeans(list);
    }

    /**
     * Returns 0 for null, empty or non-numeric text instead of throwing, so one bad stamp cannot
     * abort the sort.
     */
    private static long toLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
