/*
 * Shows the foods of one category or of one search query, chosen by the "from" extra, as a paged
 * list. onCreate reads the intent extras, builds the adapter, shows the loading view and requests
 * the first page with from_fid "0". Each page's last item fid becomes the cursor for the next
 * load-more request: fromFid for category mode, searchFid for search mode. Pull-to-refresh clears
 * the list and starts again from "0". Both request callbacks hide the loading view, end the pull
 * animation and append to the canEatList that the adapter holds.
 */
package com.calladex.nice.haohaoYingyang.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.haohaoYingyang.adapter.CanEatListAdapter;
import com.calladex.nice.haohaoYingyang.model.CanEatListBean;
import com.calladex.nice.haohaoYingyang.model.haohaoYingyangApi;
import com.calladex.nice.loading.LoadingHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.pulltoloadview.PullCallback2;
import com.calladex.nice.view.pulltoloadview.PullToLoadView3;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CanEatListActivity extends BaseFragmentActivity {
    private ImageView can_eat_list_back;
    private TextView can_eat_list_title;
    private PullToLoadView3 can_eat_pulltoloadview;
    private ListView canEatListview;
    private CanEatListBean canEatListBean;
    private ArrayList<CanEatListBean> canEatList;
    private ArrayList<CanEatListBean> canEatSearchList;
    private List<CanEatListBean> JsonCanEatList;
    private LoadingHelper mLoadingHelper;
    private TextView un_defind;
    /**
     * Cursor for category paging; starts at "0", the value that asks for the first page.
     */
    private String fromFid = "0";
    /**
     * Cursor for search paging, set only after a search page arrives.
     */
    private String searchFid;
    private Intent intent;
    private String from;
    private String key;
    private String sid;
    private String title;
    /**
     * Stage from the launching screen, default 0, handed to the adapter when it is built.
     */
    private int flag;
    private CanEatListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.can_eat_list);
        initView();
        // initDate must run before initPullToLoadView, because the adapter takes flag and the
        // callbacks read from.
        initDate();
        initPullToLoadView();
        // The loading helper has to exist before a request starts, since every callback calls
        // showContentView on it.
        initLoadingView();
        // A "from" value other than "search" or "sort" sends no request, and the loading view
        // stays shown.
        if (from.equals("search")) {
            requestSearch("0");
        } else if (from.equals("sort")) {
            requestSort("0");
        }
        initListener();
    }

    private void initView() {
        can_eat_list_back = (ImageView) findViewById(R.id.can_eat_list_back);
        can_eat_list_title = (TextView) findViewById(R.id.can_eat_list_title);
        un_defind = (TextView) findViewById(R.id.un_defind);
        can_eat_pulltoloadview = (PullToLoadView3) findViewById(R.id.can_eat_pulltoloadview);
        canEatList = new ArrayList<>();
        canEatSearchList = new ArrayList<>();
    }

    private void initPullToLoadView() {
        canEatListview = can_eat_pulltoloadview.getListview();
        // The adapter is built once over canEatList, so later pages are added to that list rather
        // than replacing it.
        adapter = new CanEatListAdapter(CanEatListActivity.this, canEatList, flag);
        canEatListview.setAdapter(adapter);

        can_eat_pulltoloadview.setPullCallback(new PullCallback2() {
            @Override
            public void onLoadMore() {
                if (from.equals("search")) {
                    requestSearch(searchFid);
                } else if (from.equals("sort")) {
                    // Sends the fid of the last item already shown. If the previous page ended
                    // with fid "57", the next request asks from "57".
                    requestSort(fromFid);
                }
                Log.i("initPullToLoadView", "onLoadMore");
            }

            @Override
            public void onRefresh() {
                // Clearing first keeps the refreshed first page from being appended after the old
                // rows.
                if (canEatList != null && canEatList.size() > 0) {
                    canEatList.clear();
                    adapter.notifyDataSetChanged();
                }
                if (from.equals("search")) {
                    requestSearch("0");
                } else if (from.equals("sort")) {
                    requestSort("0");
                }
                Log.i("initPullToLoadView", "onRefresh");
            }

        });
    }

    private void initLoadingView() {
        if (mLoadingHelper == null) {
            mLoadingHelper = new LoadingHelper();
            mLoadingHelper.onCreateView(LayoutInflater.from(CanEatListActivity.this), can_eat_pulltoloadview);
        }
        mLoadingHelper.showLoadingView();
    }

    private void initDate() {
        intent = getIntent();
        from = intent.getStringExtra("from");
        if (from.equals("search")) {
            // Only the extra for the current mode is read, so key stays null in category mode and
            // sid stays null in search mode.
            key = intent.getStringExtra("key");
        } else if (from.equals("sort")) {
            sid = intent.getStringExtra("sid");
        }
        title = intent.getStringExtra("title");
        flag = intent.getIntExtra("flag", 0);
        // A search launch sends no title, so the fixed heading is used instead.
        if (title != null && title.length() > 0) {
            can_eat_list_title.setText(title);
        } else {
            can_eat_list_title.setText("食物搜索");
        }
    }

    private void initListener() {
        can_eat_list_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //按分类请求食物列表
    private void requestSort(String sortFid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", sid);
        params.put("from_fid", sortFid);
        haohaoYingyangApi.getInstance().requestAskGetList(params, new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String response) {
                mLoadingHelper.showContentView();
                can_eat_pulltoloadview.setComplete();
                // An empty body or "[]" counts as the end of the list, which here shows only a "no
                // more" toast, even on the first page.
                if (null != response && !response.equals("[]") && !response.equals("")) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<CanEatListBean>>() {
                    }.getType();
                    JsonCanEatList = gson.fromJson(response, type);
                    if (JsonCanEatList != null && JsonCanEatList.size() >= 1) {
                        // Undoes the empty state that a search with no results may have set on
                        // this shared layout.
                        un_defind.setVisibility(View.GONE);
                        can_eat_pulltoloadview.setVisibility(View.VISIBLE);
                        // Takes the last item's fid as the cursor for the next load-more.
                        canEatListBean = JsonCanEatList.get(JsonCanEatList.size() - 1);
                        fromFid = canEatListBean.getFid();
                        canEatList.addAll(JsonCanEatList);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToast(getString(R.string.nutrition_no_more));
                }
            }

            @Override
            public void onFail(String error) {
                mLoadingHelper.showContentView();
                can_eat_pulltoloadview.setComplete();
                ToastUtil.showToast(getString(R.string.network_not_connected));
            }
        });
    }

    private void requestSearch(final String search_Fid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        params.put("from_fid", search_Fid);

        haohaoYingyangApi.getInstance().requestAskSearch(params, new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String response) {
                mLoadingHelper.showContentView();
                can_eat_pulltoloadview.setComplete();
                if (null != response && !response.equals("[]") && !response.equals("")) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<CanEatListBean>>() {
                    }.getType();
                    JsonCanEatList = gson.fromJson(response, type);
                    if (JsonCanEatList != null && JsonCanEatList.size() >= 1) {
                        canEatListBean = JsonCanEatList.get(JsonCanEatList.size() - 1);
                        searchFid = canEatListBean.getFid();
                        canEatList.addAll(JsonCanEatList);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty first page means the query matched nothing, so the list is swapped
                    // for the "not found" view. An empty later page only reports that there is no
                    // more.
                    if (search_Fid.equals("0")) {
                        can_eat_pulltoloadview.setVisibility(View.GONE);
                        un_defind.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.showToast(getString(R.string.no_more));
                    }

                }
            }

            @Override
            public void onFail(String error) {
                mLoadingHelper.showContentView();
                can_eat_pulltoloadview.setComplete();
                ToastUtil.showToast(getString(R.string.network_not_connected));
            }
        });
    }
}
