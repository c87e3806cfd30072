/*
 * Shows a list of frequently searched food names fetched from the server, and opens the search
 * screen either empty or pre-filled with a tapped name. onCreate binds the views and creates the
 * shared list, attaches the adapter to that list, wires the listeners and then fires the request.
 * The success callback refills the same list in place and calls initDate again, which by then only
 * notifies the adapter. highSearchList is the one list shared by the adapter and the item-click
 * handler, so a clicked position indexes straight into it.
 */
package com.calladex.nice.haohaoYingyang.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.haohaoYingyang.adapter.HighSearchAdapter;
import com.calladex.nice.haohaoYingyang.model.YingYangMyOftenBean;
import com.calladex.nice.haohaoYingyang.model.haohaoYingyangApi;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewCanEatActivity extends BaseFragmentActivity {
    private RelativeLayout can_eat_search;
    private ListView can_eat_high_search_listview;
    private HighSearchAdapter highSearchAdapter;
    /**
     * Backing list handed to HighSearchAdapter; it is cleared and refilled but never replaced, so
     * the adapter keeps seeing the current data.
     */
    private List<YingYangMyOftenBean> highSearchList;
    /**
     * Holds the last parsed server response; its items are copied into highSearchList rather than
     * shown directly.
     */
    private List<YingYangMyOftenBean> JsonMyOftenList;
    private ImageView yingyang_chaxun_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_can_eat);
        initView();
        initDate();
        initListener();
        RequestHighSearch();
    }

    private void initView() {
        can_eat_search = (RelativeLayout) findViewById(R.id.can_eat_search);
        can_eat_high_search_listview = (ListView) findViewById(R.id.can_eat_high_search_listview);
        yingyang_chaxun_back = (ImageView) findViewById(R.id.yingyang_chaxun_back);
        // Must exist before initDate runs, because the adapter is built around this exact list
        // instance.
        highSearchList = new ArrayList<>();
    }

    private void initDate() {
        // The first call builds and attaches the adapter; later calls, from the request success
        // path, only refresh it.
        if (highSearchAdapter == null) {
            highSearchAdapter = new HighSearchAdapter(this, highSearchList);
            can_eat_high_search_listview.setAdapter(highSearchAdapter);
        } else {
            highSearchAdapter.notifyDataSetChanged();
        }

    }

    private void initListener() {
        yingyang_chaxun_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        can_eat_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewCanEatActivity.this, NewCanEatSearch.class);
                NewCanEatActivity.this.startActivity(intent);
            }
        });

        can_eat_high_search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewCanEatActivity.this, NewCanEatSearch.class);
                // Passes the tapped name as the "key" extra, which NewCanEatSearch reads to
                // pre-fill its box and run its first search at once.
                intent.putExtra("key", highSearchList.get(position).getName());
                NewCanEatActivity.this.startActivity(intent);
            }
        });
    }


    private void RequestHighSearch() {
        // Empty parameter map, so the request carries no filters.
        HashMap <String, String> params = new HashMap<String, String>();
        haohaoYingyangApi.getInstance().requestCanEatHighSearch(params, new NetRequestUtil.ResultListener() {

            @Override
            public void onSuccess(String resultStr) {
                // Old entries are dropped before parsing, so a repeated request does not append
                // duplicates.
                if (highSearchList != null && highSearchList.size() > 0) {
                    highSearchList.clear();
                }
                Gson gson = new Gson();
                Type type = new TypeToken<List<YingYangMyOftenBean>>() {
                }.getType();
                JsonMyOftenList = gson.fromJson(resultStr, type);
                // Only a non-empty parsed list is copied in and followed by an adapter refresh.
                if (JsonMyOftenList != null && JsonMyOftenList.size() >= 1) {
                    highSearchList.addAll(JsonMyOftenList);
                    initDate();
                }
            }

            @Override
            public void onFail(String error) {
                // A failure leaves the current list as it is and only shows a toast.
                ToastUtil.showToast("Network disconnected");

            }
        });

    }
}
