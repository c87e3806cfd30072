/*
 * Lists blood sugar records from the server with the same request-and-parse steps as the blood
 * pressure list, but with no row click handling. onCreate wires the views, attaches the adapter to
 * the shared list, then sends one request with type 1 and from_sid 0. A JSON object reply is
 * toasted as a message; any other reply is parsed into BloodSuagrMod items and appended to the
 * list the adapter holds.
 */
package com.calladex.nice.newhealthdata;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.newhealthdata.adapter.BloodPressureAdapter;
import com.calladex.nice.newhealthdata.model.BloodSuagrMod;
import com.calladex.nice.newhealthdata.model.NewHealthDataApi;
import com.calladex.nice.utils.JsonUtils;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血糖
 */
public class BloodSugarDataActivity extends BaseFragmentActivity {
    private ListView listView;
    private ImageView iv_back;
    private TextView title, tv_save;
    List<BloodSuagrMod> list = new ArrayList<BloodSuagrMod>();
    /**
     * This is mode 1 of the shared adapter. It is fed the same list object that onSuccess fills,
     * so notifyDataSetChanged is the only refresh needed.
     */
    BloodPressureAdapter adapter = new BloodPressureAdapter(this, list, 1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_sugar_data);
        title = (TextView) findViewById(R.id.title);
        tv_save = (TextView) findViewById(R.id.addtw_save);
        listView = (ListView) findViewById(R.id.list_view);
        iv_back = (ImageView) findViewById(R.id.img_back);
        iv_back.setOnClickListener(this);
        title.setText("血糖");
        tv_save.setText("完成");
        // The adapter is attached before the request is sent, so rows appear as soon as the reply
        // is added, whenever it arrives.
        listView.setAdapter(adapter);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("type", "1");
        paramsMap.put("from_sid", "0");
        NewHealthDataApi.getInstance().requestBloodSugar(
                new NetRequestUtil.ResultListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // An object reply is read only for its msg; anything else is treated
                            // as the record array.
                            if (JsonUtils.getJSONType(response) == JsonUtils.JSON_TYPE.JSON_TYPE_OBJECT) {
                                JSONObject jb = new JSONObject(response);
                                ToastUtil.showToast(jb.getString("msg"));
                            } else {
                                List<BloodSuagrMod> tempList = new Gson()
                                        .fromJson(
                                                response,
                                                new TypeToken<List<BloodSuagrMod>>() {
                                                }.getType());
                                // A null result from Gson is skipped, and the list is then
                                // refreshed unchanged.
                                if (tempList != null) {
                                    list.addAll(tempList);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (JsonParseException e) {
                            // JsonParseException is Gson's base parse exception, so this also
                            // covers JsonSyntaxException. Errors are only logged.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // Failures show the message passed to onFail, with this activity as the
                        // context.
                        ToastUtil.show(BloodSugarDataActivity.this, msg);
                    }
                }, paramsMap);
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
