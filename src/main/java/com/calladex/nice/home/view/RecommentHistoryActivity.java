/*
 * Shows a paged list of recommended articles fetched by POST from a week-list endpoint, and
 * appends each page to one list that backs the adapter. onCreate wires the views and the scroll
 * listener, then fires the first request. Each response updates isLast and curUpStamp, records the
 * page in a three-slot map, refreshes the adapter and saves the parsed list. Scrolling exactly to
 * the bottom requests the next page with curUpStamp. The back-to-today button clears the list,
 * reloads the current page and scrolls back to the top.
 */
package com.calladex.nice.home.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.home.adapter.HaoHaoTodayMoreAdapter;
import com.calladex.nice.home.model.HomeUserInfoData;
import com.calladex.nice.home.model.Recomment;
import com.calladex.nice.home.model.RecommentList;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 今日精读列表
 */
@Deprecated
public class RecommentHistoryActivity extends BaseFragmentActivity {

    private HaoHaoTodayMoreAdapter adapter;
    private ListView listView;
    private ImageView ivBackToday;
    private ImageView imgBack;
    private RecommentList recommentList;
    private List<Recomment> recomments;
    private ProgressBar progressBarTop;
    private ProgressBar progressBarBottom;
    private TextView tvTitle;

    /**
     * Page flags passed to requestWeekListData; they also pick which progress bar is shown and are
     * the slot keys used by addRecommentItems.
     */
    private final static int UP_PAGE = 0;
    private final static int CUR_PAGE = 1;
    private final static int DOWN_PAGE = 2;
    private final String MOD = "Push";
    private final String ACT = "getWeekList";
    /**
     * Set from each response's is_last; "1" makes UP and DOWN requests stop with a toast, while
     * CUR_PAGE requests still go through.
     */
    private String isLast = "0";
    /**
     * Set by the back-to-today click so that the next setData call scrolls the list back to
     * position 0.
     */
    private boolean clickToday = false;
    /**
     * up_stamp of the latest non-empty response, sent as the paging parameter when the scroll
     * listener asks for the next page.
     */
    private String curUpStamp = "";

    private boolean isSmoothing;
    private RequestQueue requestQueue;
    /**
     * Holds up to three pages keyed 0, 1 and 2, arranged by addRecommentItems.
     */
    private HashMap<Integer, List<Recomment>> allCollectMap; //全部收藏对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recomment_history);
        initView();
        initListViewScrollListener();
        // Both bars start hidden; requestWeekListData shows one only while a request is in flight.
        setProgressbarGone();
        // The request is asynchronous, so its response is handled after onCreate returns, by which
        // time recomments below has been created.
        initData();
        HomeUserInfoData homeUserInfoData = new HomeUserInfoData();
        recommentList = homeUserInfoData.getRecommentList();
        recomments = new ArrayList<>();
        // recomments is still empty here, so setData returns at once and only shows the login
        // toast when no user is logged in.
        setData();
        MobclickAgent.onEvent(this, "TodayRead");
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so queued requests are not processed once the
        // activity is gone.
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title);

        ivBackToday = (ImageView) findViewById(R.id.back_to_today);
        imgBack = (ImageView) findViewById(R.id.img_back);
        listView = (ListView) findViewById(R.id.pull_rec_history);
        progressBarTop = (ProgressBar) findViewById(R.id.progressbar_top);
        progressBarBottom = (ProgressBar) findViewById(R.id.progressbar_bottom);
    }

    private void initData() {
        // Created only once, so repeated calls reuse the same queue.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        tvTitle.setText("今日精读");
        ivBackToday.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        requestWeekListData(CUR_PAGE, "");

    }

    private void setProgressbarGone() {
        progressBarTop.setVisibility(View.GONE);
        progressBarBottom.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_to_today:
                // Clearing and notifying first empties the visible list before the reload; the
                // response then refills it starting from the current page.
                recomments.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                // clickToday makes setData scroll to the top, and CUR_PAGE skips the isLast check,
                // so this reload runs even after the last page was reached.
                clickToday = true;
                requestWeekListData(CUR_PAGE, "");
                break;
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取周内的推文
     *
     * @param flag     向上和向下的标示
     * @param upStamp  分页时间戳，为空时请求当前页
     */
    private void requestWeekListData(final int flag, String upStamp) {

        // Without a login, no request is made and no progress bar is shown.
        if (!Token.getInstance().isHasLogin()) {
            return;
        }
        if (isLast.equals("1") && flag != CUR_PAGE) {
            ToastUtil.showToast("没有更多了");
            return;
        }
        // UP and CUR use the top bar and DOWN uses the bottom one; both callbacks hide them again.
        if (flag == UP_PAGE || flag == CUR_PAGE) {
            progressBarTop.setVisibility(View.VISIBLE);
        } else
            progressBarBottom.setVisibility(View.VISIBLE);

        // An empty stamp means the current page, so the back-to-today container is hidden; any
        // stamp means an older page, so it is shown.
        if (upStamp == null || upStamp.equals("")) {
            ((View) ivBackToday.getParent()).setVisibility(View.GONE);
        } else {
            ((View) ivBackToday.getParent()).setVisibility(View.VISIBLE);
        }
        String url = AppConfig.getHostUrl("NewHome", ACT);

        Map<String, String> params = new HashMap<String, String>();
        // The current page is requested with no parameters at all.
        if (upStamp != null && !"".equals(upStamp))
            params.put("up_stamp", upStamp);
        NormalPostRequest normalPostRequest =
                new NormalPostRequest(url, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        setProgressbarGone();
                        Gson gson = new Gson();
                        recommentList = gson.fromJson(jsonObject.toString(), RecommentList.class);
                        // is_last is read before the empty check, so even an empty final page
                        // stops later paging.
                        isLast = recommentList.getIs_last();
                        // Every page, whatever its flag, is appended to the end of the same list
                        // the adapter holds.
                        recomments.addAll(recommentList.getData());
                        // If nothing has been loaded, curUpStamp keeps its old value and the
                        // adapter and the saved list are left untouched.
                        if (recomments == null || recomments.size() == 0) {
                            return;
                        }
                        curUpStamp = recommentList.getUp_stamp();
                        // 加入解析规则
                        switch (flag) {
                            case UP_PAGE:
                                addRecommentItems(UP_PAGE, recomments);
                                break;
                            case CUR_PAGE:
                                addRecommentItems(CUR_PAGE, recomments);
                                break;
                            case DOWN_PAGE:
                                addRecommentItems(DOWN_PAGE, recomments);
                                break;
                        }
                        setData();
                        // 保存列表
                        HomeUserInfoData homeUserInfoData = new HomeUserInfoData();
                        // Saves the latest parsed response, the same kind of object that onCreate
                        // reads back through getRecommentList.
                        homeUserInfoData.saveRecommentList(recommentList);
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        setProgressbarGone();
                        // The list keeps whatever was loaded before, and nothing is retried.
                        ToastUtil.show(getApplicationContext(), "加载失败");
                    }
                }, params);
        requestQueue.add(normalPostRequest);
    }

    private void setData() {
        // An empty list means there is nothing to bind; the toast explains the empty screen only
        // when the user is logged out.
        if (recomments == null || recomments.size() == 0) {
            if (!Token.getInstance().isHasLogin())
                ToastUtil.show(this, "登陆后再访问");
            return;
        }
        if (null == adapter) {
            // The adapter is built on recomments itself, so later additions only need
            // notifyDataSetChanged.
            adapter = new HaoHaoTodayMoreAdapter(this, recomments);
            listView.setAdapter(adapter);
        } else {
            // The back-to-today flag is consumed once, so only the reload it started scrolls the
            // list to the top.
            if (clickToday) {
                clickToday = false;
                isSmoothing = true;
                listView.smoothScrollToPosition(0);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 将不同状态下的集合处理一下
     */
    private void addRecommentItems(int type, List<Recomment> addRecomments) {
        if (allCollectMap == null) {
            allCollectMap = new HashMap<Integer, List<Recomment>>();
        }
        // 向上滚动
        if (type == UP_PAGE) {
            // Example from {1:A}: slot 2 is dropped, 2 takes A, 1 takes the empty slot 0 (null)
            // and 0 gets the new page, giving {0:new, 1:null, 2:A}.
            allCollectMap.remove(2);
            allCollectMap.put(2, allCollectMap.get(1));
            allCollectMap.put(1, allCollectMap.get(0));
            allCollectMap.put(0, addRecomments);
        }
        // 向下滚动
        if (type == DOWN_PAGE) {
            // Mirror of the upward case: from {1:A} the result is {0:A, 1:null, 2:new}, because
            // slot 2 was empty before the shift.
            allCollectMap.remove(0);
            allCollectMap.put(0, allCollectMap.get(1));
            allCollectMap.put(1, allCollectMap.get(2));
            allCollectMap.put(2, addRecomments);
        }
        // 当前页
        if (type == CUR_PAGE) {
            // A current-page load discards both neighbours and puts the page in the middle slot.
            allCollectMap.clear();
            allCollectMap.put(1, addRecomments);
        }
    }

    /***
     * 将多页的集合处理然后合并
     * @return
     */
    private List<Recomment> getRecommentItems() {
        if (allCollectMap == null) {
            // Returns null, not an empty list, when no page has been recorded yet.
            return null;
        }
        List<Recomment> retItems = new ArrayList<Recomment>();
        // Null or empty slots, such as the null left by a shift, are skipped; the rest are joined
        // in the map's key iteration order.
        for (Integer key : allCollectMap.keySet()) {
            List<Recomment> keyRecommentItems = allCollectMap.get(key);
            if (keyRecommentItems == null || keyRecommentItems.size() <= 0) {
                continue;
            }
            retItems.addAll(allCollectMap.get(key));
        }
        return retItems;
    }

    int listViewTop;
    int listViewBottom;
    List<View> outViews = new ArrayList<View>();

    private void initListViewScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The list's bounds are in its parent's coordinates, while child bounds below are
                // relative to the list.
                listViewTop = listView.getTop();
                listViewBottom = listView.getBottom();
                // Nothing is done until scrolling stops; paging also needs the last item visible
                // and more than three items in the list.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //向下滚动
                    if (listView.getLastVisiblePosition() == (listView.getCount() - 1) && listView.getCount() - 1 > 2) {
                        View v = view.getChildAt(view.getChildCount() - 1);
                        int top = v.getTop();
                        int bottom = v.getBottom();
                        // The sum equals the list bottom only when the last child ends exactly at
                        // the list edge, e.g. top 100, bottom 900, child bottom 800 gives 900 ==
                        // 900 and loads the next page, while child bottom 780 loads nothing.
                        if (listViewTop + bottom == listViewBottom) { //最后一项底部与列表底部对齐时加载下一页
                            requestWeekListData(DOWN_PAGE, curUpStamp);
                        }
                        Log.d("RecommentHistory", "listViewTop=" + listViewTop + ",listViewBottom=" + listViewBottom + "," + (
                                "vBottom=" +
                                        bottom + ",vTop=" + top));

                    }
                    // The back-to-today container is hidden whenever the first row is visible and
                    // shown otherwise.
                    if (listView.getFirstVisiblePosition() == 0) {
                        ((View) ivBackToday.getParent()).setVisibility(View.GONE);
                    } else {
                        ((View) ivBackToday.getParent()).setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                /**
                 * 设置从详情返回当前列表除今天列表所有的都显示"回到今天"按钮
                 * 列表滑到Today时候设置隐藏“回到今天”按钮
                 */

                Log.i("onScroll", "firstVisibleItem=" + firstVisibleItem + "------visibleItemCount=" + visibleItemCount);

                // findViewById returns the first matching descendant, so the check uses the first
                // date label currently laid out in the list.
                final TextView tvData = (TextView) view.findViewById(R.id.tv_recomment_data);
                if (tvData != null) {
                    Log.i("tv_recomment_data", "" + tvData.getTag());
                    if (tvData.getTag() != null) {
                        // Hidden only when that label is tagged isToday and reads Today; if no
                        // label is found, visibility is left unchanged.
                        if (tvData.getTag().toString().equals("isToday") && tvData.getText().toString().equals("Today"))
                            ((View) ivBackToday.getParent()).setVisibility(View.GONE);
                        else
                            ((View) ivBackToday.getParent()).setVisibility(View.VISIBLE);
                    } else {
                        ((View) ivBackToday.getParent()).setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

}
