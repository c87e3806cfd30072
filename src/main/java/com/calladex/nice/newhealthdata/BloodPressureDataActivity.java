/*
 * Lists the user's blood pressure records fetched from the server and opens a record's details on
 * tap. onCreate sends one request with from_pid 0. A JSON object reply is taken as a message and
 * toasted, while any other reply is parsed as a list of BloodPressureMod and appended to the list
 * the adapter already holds. Tapping a row passes that record to BloodPressureDetailsActivity
 * under the key SaveBloodPressureMod.
 */
package com.calladex.nice.newhealthdata;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.newhealthdata.adapter.BloodPressureAdapter;
import com.calladex.nice.newhealthdata.model.BloodPressureMod;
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
 * 血压
 */
public class BloodPressureDataActivity extends BaseFragmentActivity {
    private ImageView iv_back;
    private TextView title, tv_save;
    private ListView listView;
    private List<BloodPressureMod> list = new ArrayList<BloodPressureMod>();
    /**
     * The adapter keeps this same list object, so addAll followed by notifyDataSetChanged is
     * enough to refresh the rows. The last argument is 0 here, 1 in the blood sugar list and 2 in
     * the fetal movement list.
     */
    BloodPressureAdapter adapter = new BloodPressureAdapter(
            BloodPressureDataActivity.this, list, 0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressure_data);
        title = (TextView) findViewById(R.id.title);
        tv_save = (TextView) findViewById(R.id.addtw_save);
        listView = (ListView) findViewById(R.id.list_view);
        iv_back = (ImageView) findViewById(R.id.img_back);
        iv_back.setOnClickListener(this);
        title.setText("血压");
        tv_save.setText("完成");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Log.i("onItemClick", position + "");
                // The key must match the one BloodPressureDetailsActivity reads with
                // getSerializable. isFromAdd is not sent, so that screen sets no result.
                startActivity(new Intent(BloodPressureDataActivity.this,
                        BloodPressureDetailsActivity.class).putExtra("SaveBloodPressureMod", list.get(position)));
            }
        });
        listView.setAdapter(adapter);
        requsetBloodPressData();
    }

    private void requsetBloodPressData() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("from_pid", "0");
        NewHealthDataApi.getInstance().requestBloodPressure(new NetRequestUtil.ResultListener() {

            @Override
            public void onSuccess(String response) {
                try {
                    // The shape of the reply decides the branch: an object carries a msg to show,
                    // and anything else is parsed as the record array.
                    if (JsonUtils.getJSONType(response) == JsonUtils.JSON_TYPE.JSON_TYPE_OBJECT) {
                        JSONObject jb = new JSONObject(response);
                        ToastUtil.showToast(jb.getString("msg"));
                    } else {
                        List<BloodPressureMod> tempList = new Gson()
                                .fromJson(
                                        response,
                                        new TypeToken<List<BloodPressureMod>>() {
                                        }.getType());
                        // Gson can return null, for an empty body for instance, so null is
                        // skipped; the rows are still refreshed.
                        if (tempList != null) {
                            // Records are appended rather than replaced, so a second request would
                            // show every row twice.
                            list.addAll(tempList);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; the list keeps its earlier contents and no
                    // message is shown.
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
