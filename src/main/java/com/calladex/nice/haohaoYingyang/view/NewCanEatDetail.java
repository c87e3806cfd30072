/*
 * Shows the detail entries for one food in a list, identified by the "fid" and "title" extras of
 * the starting intent. onCreate binds the views, then initDate reads the extras into fid and the
 * title view, and only after that is RequestCanEatDetail called with fid, so the order of these
 * calls matters. On success the response is parsed into NewCanEatDetailBean, and a new adapter is
 * built over its content list each time.
 */
package com.calladex.nice.haohaoYingyang.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.haohaoYingyang.adapter.NewCanEatDetailAdapter;
import com.calladex.nice.haohaoYingyang.model.NewCanEatDetailBean;
import com.calladex.nice.haohaoYingyang.model.haohaoYingyangApi;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewCanEatDetail extends BaseFragmentActivity {

    private ImageView can_eat_detail_back;
    private TextView can_eat_detail_title;
    private ListView can_eat_detail_listview;
    /**
     * Food id read from the intent; it is null if the extra is absent.
     */
    private String fid;
    private NewCanEatDetailAdapter newCanEatDetailAdapter;
    private List<NewCanEatDetailBean.Content> contentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_can_eat_detail);
        initview();
        initDate();
        initListener();
        RequestCanEatDetail(fid);
    }

    private void initview() {
        can_eat_detail_back = (ImageView) findViewById(R.id.can_eat_detail_back);
        can_eat_detail_title = (TextView) findViewById(R.id.can_eat_detail_title);
        can_eat_detail_listview = (ListView) findViewById(R.id.can_eat_detail_listview);

        contentList = new ArrayList<>();
    }

    private void initDate() {
        Intent intent = getIntent();
        String titleString = intent.getStringExtra("title");
        // Must be set before RequestCanEatDetail in onCreate, which receives this field.
        fid = intent.getStringExtra("fid");

        can_eat_detail_title.setText(titleString);
    }

    private void initListener() {
        can_eat_detail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void RequestCanEatDetail(String fid) {
        Map<String, String> params = new HashMap<String, String>();
        // Appending "" turns a null fid into the string "null" rather than putting null into the
        // map.
        params.put("fid", fid + "");
        haohaoYingyangApi.getInstance().requestAskDetail_en(params, new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String resultStr) {
                Log.i("cdcawaeafe", resultStr);
                NewCanEatDetailBean newCanEatDetailBean = new Gson().fromJson(resultStr,
                        NewCanEatDetailBean.class);
                // A null bean or null content falls back to an empty list, so the size log and the
                // adapter never receive null.
                contentList = newCanEatDetailBean == null ? null : newCanEatDetailBean.getContent();
                if (contentList == null) {
                    contentList = new ArrayList<>();
                }
                Log.i("cdcawaeafe", contentList.size() + ">>>");
                // A fresh adapter is created and set on every success instead of updating an
                // existing one.
                newCanEatDetailAdapter = new NewCanEatDetailAdapter(NewCanEatDetail.this, contentList);
                can_eat_detail_listview.setAdapter(newCanEatDetailAdapter);
            }

            @Override
            public void onFail(String error) {
                // On failure the list stays empty and only a toast is shown.
                ToastUtil.showToast("Network disconnected");

            }
        });


    }
}
