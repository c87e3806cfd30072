/*
 * Lists fetal movement records from the server through the shared adapter in mode 2; rows have no
 * click handling here. onCreate calls initView to attach the adapter first, then sends one request
 * with from_fmid 0. A JSON object reply is toasted as a message, while any other reply is parsed
 * into FetalMovementMod items and appended to the list the adapter holds.
 */
package com.calladex.nice.newhealthdata;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.newhealthdata.adapter.BloodPressureAdapter;
import com.calladex.nice.newhealthdata.model.FetalMovementMod;
import com.calladex.nice.newhealthdata.model.NewHealthDataApi;
import com.calladex.nice.utils.JsonUtils;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 胎动
 */
public class FetalMovementDataActivity extends BaseFragmentActivity {
    private ListView listView;
    private List<FetalMovementMod> list = new ArrayList<FetalMovementMod>();
    /**
     * This is the same list object that onSuccess appends to. Mode 2 is used here, beside 0 for
     * blood pressure and 1 for blood sugar.
     */
    BloodPressureAdapter adapter = new BloodPressureAdapter(this, list, 2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetal_movement_data);
        initView();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("from_fmid", "0");
        NewHealthDataApi.getInstance().requestFetalMove(
                new NetRequestUtil.ResultListener() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            // An object reply is read only for its msg; records come only as an
                            // array.
                            if (JsonUtils.getJSONType(response) == JsonUtils.JSON_TYPE.JSON_TYPE_OBJECT) {
                                JSONObject jb = new JSONObject(response);
                                ToastUtil.showToast(jb.getString("msg"));
                            } else {
                                List<FetalMovementMod> tempList = new Gson()
                                        .fromJson(
                                                response,
                                                new TypeToken<List<FetalMovementMod>>() {
                                                }.getType());
                                // Records are appended, not replaced, and the request runs once
                                // per onCreate.
                                if (tempList != null) {
                                    list.addAll(tempList);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // Malformed replies are only logged and leave the list as it was.
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtil.showToast(msg);
                    }
                }, paramsMap);

    }

    /**
     * Must run before the request is sent, so the adapter is already attached to the list view.
     */
    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                break;
        }
    }
}
