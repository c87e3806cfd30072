/*
 * Shows one kind of health record as a paged list, chosen by the "healthDataType" extra that
 * selects the request module and action. Each server page is a JSON object holding a "list" of
 * named groups and a "ctime_stamp" cursor; `lastLoad` keeps that cursor so load-more continues
 * from it, and clearing it makes the next request fetch the first page again. Each group becomes a
 * separator row followed by its entries in the adapter. Deletions reported by a child screen or by
 * the adapter's callback are kept in `del_id`, trigger a full reload, and are passed back to the
 * caller when leaving.
 */
package com.calladex.nice.healthData.nice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.healthData.adapter.MyCustomAdapter;
import com.calladex.nice.healthData.model.TemListMod;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.pulltoloadview.PullCallback2;
import com.calladex.nice.view.pulltoloadview.PullToLoadView3;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthDataListCommonActivity extends BaseFragmentActivity implements  MyCustomAdapter.RefreshCallback{

    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_list;
    private ListView listview;
    private PullToLoadView3 pulltoloadview;

    /**
     * Paging cursor from the last response; null or empty means the next request fetches the first
     * page.
     */
    private String lastLoad;
    /**删除数据后返回的ID标识*/
    private String del_id;

    /** 自定义适配器 **/
    MyCustomAdapter adapter;
    /**模块*/
    private int healthDataType=101;
    /**
     * Default module and action, kept by `initData` for type 101 and for any type it does not
     * match.
     */
    private String request_mod="WomanTemperature";
    private String request_act="getList";
    //dataList为数据源
    private List<TemListMod> dataList = new ArrayList<TemListMod>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_data_list_common);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.data_list);

        iv_list = (ImageView) findViewById(R.id.iv_list);
        iv_list.setVisibility(View.INVISIBLE);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the last deleted id to the caller only when one was recorded; otherwise
                // the result carries no extra.
                if(!TextUtils.isEmpty(del_id)){
                    Intent i = new Intent();
                    i.putExtra("detele_id",del_id);
                    setResult(RESULT_OK, i);
                    finish();
                }else{
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });


        pulltoloadview =(PullToLoadView3)findViewById(R.id.load_view);
        listview = pulltoloadview.getListview();

        //确定是体温函数日志，或者体重数据
        healthDataType = getIntent().getIntExtra("healthDataType", 101);
        adapter = new MyCustomAdapter(HealthDataListCommonActivity.this,healthDataType);
        listview.setAdapter(adapter);
        initData();
        setCallBack();
        requestDataList();


    }

    /**
     * Three-valued result: the extra's boolean when present, or null when there is no intent or
     * the extra is absent, so callers can tell "not given" from false.
     */
    public Boolean isForBaby(){
        Intent intent = getIntent();
        if(intent!=null&&intent.hasExtra("forBaby")){
            return intent.getBooleanExtra("forBaby",false);
        }
        return null;
    }

    /**
     * Maps the record type to the server module and action: 101 temperature, 102 weight (its
     * postpartum action when `UserInfoData.afterPregnant()` is true), 103 fetal, 104 fetal
     * movement with "get", 105 weight with "baby_getList".
     */
    private void initData() {
        switch (healthDataType){
            case 101:
                request_mod="WomanTemperature";
                break;
            case 102:
                if(UserInfoData.afterPregnant()){
                    request_mod="WomanWeight";
                    request_act="postpartum_getList";
                }else {
                    request_mod="WomanWeight";
                }
                break;
            case 103:
                request_mod="WomanFetal";
                break;
            case 104:
                request_mod="NewFetalmove";
                request_act="get";
                break;
            case 105:
                request_mod="WomanWeight";
                request_act="baby_getList";
                break;
        }
    }

    private void setCallBack() {
        pulltoloadview.setPullCallback(new PullCallback2() {
            @Override
            public void onLoadMore() {
                requestDataList();
            }

            @Override
            public void onRefresh() {
                // Clearing the cursor makes `requestDataList` omit "ctime_stamp" and treat the
                // response as the first page.
                lastLoad = null;
                requestDataList();
            }
        });

    }

    /**
     * Posts to the module/action URL, adding "ctime_stamp" only when a cursor is held; e.g. after
     * a response with ctime_stamp "X", the next load-more sends ctime_stamp=X.
     */
    private void requestDataList() {
        Map<String,String> map =new HashMap<>();
        if(!TextUtils.isEmpty(lastLoad)){
            map.put("ctime_stamp",lastLoad);
        }
        String reqUrl = AppConfig.getHostUrl(request_mod, request_act);
        NetRequestUtil.getInstance().postRequest(reqUrl, map, new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String result) {
                Log.i("requestDataList",result);
                if(pulltoloadview!=null){
                    pulltoloadview.setComplete();
                }
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                // A null, empty or "[]" body is shown as "no more data" rather than parsed.
                if(result!=null&&!result.equals("[]")&&!result.equals("")){
                    try {
                        // Must be computed before `lastLoad` is overwritten below, or every
                        // response would look like a later page and the old rows would never be
                        // cleared.
                        boolean firstPage = TextUtils.isEmpty(lastLoad);
                        JSONObject jsonObject = new JSONObject(result);
                        String list = jsonObject.getJSONArray("list").toString();
                        lastLoad = jsonObject.getString("ctime_stamp").toString();
                        // Only a first-page response replaces the rows; later pages are appended.
                        if(firstPage){
                            adapter.clearData();
                        }

                        Gson gson = new Gson();
                        List<TemListMod> weekList = gson.fromJson(list, new TypeToken<List<TemListMod>>() {
                        }.getType());
                        if(weekList==null||weekList.size()==0){
                            ToastUtil.showToast(R.string.health_data_no_more);
                            return;
                        }
                        dataList.addAll(weekList);
                        // Each group adds one separator with its name, then one row per entry; two
                        // groups of 3 and 2 entries give 7 rows.
                        for(int i=0;i<weekList.size();i++){
                            adapter.addSeparatorItem(weekList.get(i).getName());
                            for(int j=0;j<weekList.get(i).getData().size();j++){
                                adapter.addItem(weekList.get(i).getData().get(j));
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show(HealthDataListCommonActivity.this, R.string.network_request_failed);
                    }
                }else{
                    ToastUtil.showToast(R.string.health_data_no_more);
                    return;
                }
            }

            @Override
            public void onFail(String failString) {
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                if(pulltoloadview!=null){
                    pulltoloadview.setComplete();
                }
                ToastUtil.show(HealthDataListCommonActivity.this, R.string.network_request_failed);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if(!TextUtils.isEmpty(del_id)){
            Intent i = new Intent();
            i.putExtra("detele_id",del_id);
            setResult(RESULT_OK, i);
            finish();
        }else{
            setResult(RESULT_OK);
            finish();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 is the child screen whose result may carry a deleted id; the list is
        // then emptied and reloaded from the first page.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (data != null) {
                del_id = data.getStringExtra("detele_id");
                Log.i("del_id",""+del_id);
                lastLoad = null;
                dataList.clear();
                adapter.clearData();
                adapter.notifyDataSetChanged();
                requestDataList();
            }
        }

    }

    @Override
    public void refreshData(String id) {
        del_id = id;
        lastLoad = null;
        dataList.clear();
        adapter.clearData();
        requestDataList();
        adapter.notifyDataSetChanged();
        Log.i("del_id","refreshData  del_id="+del_id);
    }

    @Override
    public void refreshData() {

    }
}
