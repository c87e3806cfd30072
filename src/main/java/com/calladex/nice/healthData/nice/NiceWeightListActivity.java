/*
 * Lists weight records in dated sections, loading pages through
 * NiceHealthDataApi.requestWeightList into a MyCustomAdapter. onResume calls refreshData, which
 * clears the cursor and the pages gathered so far and requests the first page. When scrolling
 * stops with the footer visible, loadData waits five seconds and then requests the next page,
 * using lasttimes as ctime_stamp. Each page's sections are appended to list, the adapter is
 * rebuilt from all of them, and lasttimes becomes the ctime of the final item. The adapter can ask
 * for a refresh through RefreshCallback.
 */
package com.calladex.nice.healthData.nice;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.healthData.adapter.MyCustomAdapter;
import com.calladex.nice.healthData.model.NiceHealthDataApi;
import com.calladex.nice.healthData.model.TemListCheckData;
import com.calladex.nice.healthData.model.TemListMod;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NiceWeightListActivity extends BaseFragmentActivity implements MyCustomAdapter.RefreshCallback {

    private ListView listView;
    private ImageView iv_list;
    private ImageView iv_back;
    private TextView tv_title;

    private LayoutInflater inflater;
    private View footView;//加载更多
    private RelativeLayout loading;//加载更多
    MyCustomAdapter adapter;
    /**
     * Sections from every page since the last refresh; the adapter is rebuilt from this whole list
     * after each page.
     */
    List<TemListMod> list = new ArrayList<TemListMod>();
    List<Map<String, ArrayList<TemListCheckData>>> mailList = new ArrayList<Map<String, ArrayList<TemListCheckData>>>();

    /**
     * Runs the delayed page load; onDestroy removes its pending callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Ctime of the last item shown, used as the paging cursor; when empty, the request leaves out
     * ctime_stamp and fetches the first page.
     */
    String lasttimes;
    int lastItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nice_temperature_list);
        listView = (ListView) findViewById(R.id.list_view);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_list = (ImageView) findViewById(R.id.iv_list);
        iv_list.setVisibility(View.INVISIBLE);
        tv_title.setText("数据列表");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 102 is the weight type code also used by the chart screen.
        adapter = new MyCustomAdapter(this, 102);
        listView.setAdapter(adapter);
        inflater = LayoutInflater.from(this);
        footView = inflater.inflate(R.layout.layout_nice_laoding_footer, null);
        loading = (RelativeLayout) footView.findViewById(R.id.loading_view);
        listView.addFooterView(footView);
        // The footer stays hidden until a non-empty page arrives.
        footView.setVisibility(View.GONE);
        listView.setOnScrollListener(onScrollListener);


    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void requestWeightList() {

        loadingDialog.setMessage("加载中...");
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(lasttimes)) {
            params.put("ctime_stamp", lasttimes);
        }
        NiceHealthDataApi.getInstance().requestWeightList(new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String result) {

                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    // A response without a "list" array throws JSONException and ends in the
                    // failure toast.
                    String data = object.getJSONArray("list").toString();

                    List<TemListMod> addlist = new Gson().fromJson(data, new TypeToken<List<TemListMod>>() {
                    }.getType());

                    /*刷新步骤
                     * 1  加载网络到 list 中
                     * 2  如果是刷新adata list清空 list 保存在adapt                   */

                    if (addlist == null || addlist.size() == 0) {
                        footView.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(lasttimes)) {
                            listView.setVisibility(View.GONE);
                        }
                        ToastUtil.show(NiceWeightListActivity.this, "暂无数据");
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        return;
                    }
                    footView.setVisibility(View.VISIBLE);
                    list.addAll(addlist);

                    // The adapter is cleared before all accumulated sections are re-added.
                    adapter.clearData();
                    for (int i = 0; i < list.size(); i++) {
                        adapter.addSeparatorItem(list.get(i).getName());
                        for (int j = 0; j < list.get(i).getData().size(); j++) {
                            adapter.addItem(list.get(i).getData().get(j));
                            // Only the final item of the final section sets the cursor; with
                            // sections of 3 and 2 items it takes the ctime of item index 1 in
                            // section 1.
                            if (i == list.size() - 1 && j == list.get(i).getData().size() - 1) {
                                lasttimes = list.get(i).getData().get(j).getCtime();
                            }

                        }
                    }
                    adapter.notifyDataSetChanged();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ToastUtil.show(NiceWeightListActivity.this, "加载失败");
                }

            }

            @Override
            public void onFail(String error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtil.show(NiceWeightListActivity.this, error);
            }
        }, params);

    }


    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            //滚动停止并且达到adapter总数
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (view
                    .getLastVisiblePosition() == adapter.getCount())) {
                loadData();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            lastItem = firstVisibleItem + visibleItemCount - 1;
        }
    };

    /** 重新加载数据 刷新 */
    @Override
    public void refreshData() {
        // Clearing the cursor and list makes the next response the first page and rebuilds the
        // adapter from it alone.
        lasttimes = null;
        list.clear();
        requestWeightList();
        adapter.notifyDataSetChanged();
    }

    /** 加载更多 */
    private void loadData() {
        loading.setVisibility(View.VISIBLE);
        // Pending loads are dropped first, so repeated idle scrolls within five seconds lead to a
        // single request.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            public void run() {
                // load only starts the request, so the spinner is hidden and the adapter notified
                // before that page arrives.
                load();
                loading.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }, 5000);

    }

    /** 加载下一页数据 */
    protected void load() {


        requestWeightList();

    }

    @Override
    public void refreshData(String timeString) {

    }
}
