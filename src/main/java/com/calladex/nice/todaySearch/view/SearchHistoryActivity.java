/*
 * Runs a search screen that shows stored past keywords while the text box has focus and fetches
 * paged results for a chosen keyword. A keyword can come from the keyboard's search action or from
 * a tap on a past keyword. Either way it goes through RequestDate, which stores it at the front of
 * the saved history, posts the keyword and page number with Volley, and parses the JSON reply with
 * Gson into a page bean. The bean's items are appended to the list behind the pull-to-load view.
 * Refresh clears that list and asks for page 1, while load-more asks for the page after the last
 * bean's current page. All paths share the key, resultList and resultbean fields.
 */
package com.calladex.nice.todaySearch.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.newhome.model.HaoHaoWikiArticleBean;
import com.calladex.nice.newhome.model.HaoHaoWikiArticleDateBean;
import com.calladex.nice.todaySearch.adapter.SearchListviewAdapter;
import com.calladex.nice.todaySearch.adapter.SearchResultListviewAdapter;
import com.calladex.nice.todaySearch.model.SearchListLocalDate;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.MyListview;
import com.calladex.nice.view.pulltoloadview.PullCallback2;
import com.calladex.nice.view.pulltoloadview.PullToLoadView3;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The view and listener callbacks all read these fields. Visibility switches between three areas:
 * the history panel, the result panel and the no-result panel.
 */
public class SearchHistoryActivity extends BaseFragmentActivity {
    private TextView search_cancle, search_Listview_clear, no_result_textview;
    private ImageView search_delete;
    private LinearLayout search_baike, search_Listview_linearLayout;
    private RelativeLayout search_no_result;
    private EditText search_home_ask;
    private ProgressDialog dialog;

    private RequestQueue requestQueue;
    private SearchListviewAdapter searchListviewAdapter;
    /**
     * key holds the keyword of the latest request and is reused by refresh and load-more.
     * moreHospitalKey is set to the same keyword on each submit and each response.
     */
    private String key, moreHospitalKey;
    private MyListview search_Listview;
    /**
     * Reloaded from searchListLocalDate on focus and at each request, so positions in the history
     * list index into it.
     */
    private List<String> search_List_Local;
    private SearchListLocalDate searchListLocalDate;
    /**
     * Scratch flags for RequestDate. Both must be true when a call starts, and a call that gets
     * past the checks sets them back to true.
     */
    private boolean search_List_Local_Date_flag = true;
    private boolean isKeyEmpty = true;

    private PullToLoadView3 pullToLoadView;
    private ListView search_baike_list;
    private List<HaoHaoWikiArticleDateBean> resultList;//结果集
    private SearchResultListviewAdapter resultAdapter;//浩浩百科知识
    /**
     * Pages keyed by page number. addQuestionItems fills the map and getQuestionItems flattens it.
     */
    private HashMap<Integer,List<HaoHaoWikiArticleDateBean>> allCollectMap;//全部结果集
    /**
     * The last parsed page. onLoadMore reads its page counts, so a response must have arrived
     * before load-more can work.
     */
    private HaoHaoWikiArticleBean resultbean;//分页加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_search);
        // Views must be found before initlistener attaches listeners to them.
        initView();
        initlistener();
    }

    private void initView() {
        search_cancle = findViewById(R.id.search_cancle);
        search_Listview_clear = findViewById(R.id.search_Listview_clear);
        no_result_textview = findViewById(R.id.no_result_textview);
        search_home_ask = findViewById(R.id.search_home_ask);
        search_baike = findViewById(R.id.search_baike);
        search_Listview_linearLayout = findViewById(R.id.search_Listview_linearLayout);
        search_no_result = findViewById(R.id.search_no_result);
        search_Listview = findViewById(R.id.search_Listview);
        pullToLoadView = findViewById(R.id.search_baike_list);
        search_delete = findViewById(R.id.search_delete);
        resultList = new ArrayList<HaoHaoWikiArticleDateBean>();
        // Backing store for the search history list. The second argument is passed through as
        // given.
        searchListLocalDate = new SearchListLocalDate(this, 2001);

        // The null guards keep a second call from replacing an existing dialog or request queue.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        // Needs pullToLoadView and resultList, which are set above.
        initPullToLoadView();
    }

    private void initPullToLoadView() {
        search_baike_list = pullToLoadView.getListview();
        // key is still null here. Each successful response later passes the real keyword to the
        // adapter through setKey.
        resultAdapter = new SearchResultListviewAdapter(this, resultList,key);
        search_baike_list.setAdapter(resultAdapter);
        pullToLoadView.setPullCallback(new PullCallback2() {
            @Override
            public void onLoadMore() {
                int nowPage = resultbean.getNowPage();
                int totalPage = resultbean.getTotalPages();
                Log.d("yzh", "totalPage=" + totalPage + "nowPage=" + nowPage + "totalcount=" + resultbean.getTotalRows());
                // For example, nowPage 2 of totalPage 5 requests page 3. nowPage 5 of 5 only stops
                // the loading indicator and shows a toast.
                if (nowPage < totalPage) {
                    RequestDate(key, nowPage + 1);
                } else {
                    pullToLoadView.setComplete();
                    ToastUtil.show(SearchHistoryActivity.this, "没有更多内容了...");
                }
            }

            @Override
            public void onRefresh() {
                // Clearing before asking for page 1 makes the reply replace the list instead of
                // being appended after old items.
                resultList.clear();
                resultAdapter.notifyDataSetChanged();
                RequestDate(key, 1);
            }
        });
    }


    private void initlistener() {
        search_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        search_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search_home_ask.setText("");
            }
        });

        search_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped entry becomes the keyword, and the list is cleared so page 1 starts
                // fresh. Making the box unfocusable drops its focus, which runs the focus
                // listener's branch that hides the history panel and keyboard.
                key = search_List_Local.get(position);
                resultList.clear();//清空
                RequestDate(key, 1);//请求加载搜索结果
                search_Listview_linearLayout.setVisibility(View.GONE);
                moreHospitalKey = search_List_Local.get(position);
                search_home_ask.setFocusable(false);
            }
        });
        search_Listview_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SearchHistoryActivity.this);
                alertDialog.setTitle("提示");
                alertDialog.setMessage("确定要清空记录吗？");
                alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Empties the history in memory and saves the empty list so it stays
                        // cleared.
                        search_List_Local.clear();
                        searchListLocalDate.saveList(search_List_Local);
                        search_Listview_linearLayout.setVisibility(View.GONE);
                    }
                });
                alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.create().show();
            }
        });

        search_home_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click restores the focusability that a submit removed, so the focus listener
                // runs again and shows the history.
                search_Listview.setVisibility(View.VISIBLE);
                search_home_ask.setFocusable(true);
                search_home_ask.setFocusableInTouchMode(true);
                search_home_ask.requestFocus();
            }
        });
        search_home_ask.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete button's parent container is shown only while there is text to
                // delete.
                if(s!=null && s.length()>0){
                    ((View) search_delete.getParent()).setVisibility(View.VISIBLE);
                }else{
                    ((View) search_delete.getParent()).setVisibility(View.GONE);
                }
            }
        });
        search_home_ask.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus, results are hidden and the history is reloaded from storage.
                // The history panel, with a new adapter each time, appears only when the history
                // has entries.
                if (hasFocus) {
                    search_baike.setVisibility(View.GONE);//隐藏结果
                    search_no_result.setVisibility(View.GONE);
                    search_List_Local = searchListLocalDate.getList();
                    if(search_home_ask.getText()!=null && search_home_ask.getText().length()>0){
                        ((View) search_delete.getParent()).setVisibility(View.VISIBLE);
                    }else{
                        ((View) search_delete.getParent()).setVisibility(View.GONE);
                    }
                    if (search_List_Local.size() != 0) {
                        search_Listview_linearLayout.setVisibility(View.VISIBLE);
                        searchListviewAdapter = new SearchListviewAdapter(SearchHistoryActivity.this, search_List_Local);
                        search_Listview.setAdapter(searchListviewAdapter);
                    } else {
                        search_Listview_linearLayout.setVisibility(View.GONE);
                    }
                } else {
                    ((View) search_delete.getParent()).setVisibility(View.GONE);
                    // On losing focus, the history panel and delete button are hidden and the soft
                    // keyboard is closed.
                    search_Listview_linearLayout.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                }
            }
        });
        //软键盘事件
        search_home_ask.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed. Returning false for
                // other actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Appending "" turns the Editable into a String of its current text.
                    moreHospitalKey = search_home_ask.getText() + "";
                    search_home_ask.setFocusable(false);
                    key = search_home_ask.getText() + "";
                    resultList.clear();//清空
                    RequestDate(key, 1);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 加载搜索结果
     *
     * @param key   搜索关键字
     * @param index 页码
     */

    public void RequestDate(final String key, final int index) {
        this.key = key;
        // An empty keyword is rejected before any history change or network request.
        if (key.equals("")) {
            ToastUtil.showToast("请输入关键字");
            return;
        }
        // Any character other than a plain space clears isKeyEmpty. So "  a" goes on, while "   "
        // keeps the flag true and is rejected. Only the space character counts as blank here.
        char[] chars = key.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (!(chars[i] + "").equals(" ")) {
                isKeyEmpty = false;
            }
        }
        if (isKeyEmpty) {
            ToastUtil.showToast("请输入关键字");
            return;
        }

        // A keyword already in the history is left where it is. A new one goes to index 0 and is
        // saved. For example, history [b, a] with "c" becomes [c, b, a], while "a" leaves it as
        // [b, a].
        search_List_Local = searchListLocalDate.getList();
        for (String search_List_Local_data : search_List_Local) {
            if (search_List_Local_data.equals(key)) {
                search_List_Local_Date_flag = false;
            }
        }
        if (search_List_Local_Date_flag) {
            search_List_Local.add(0, key);
            searchListLocalDate.saveList(search_List_Local);
        }
        // Resetting both flags readies them for the next call.
        search_List_Local_Date_flag = true;
        isKeyEmpty = true;

        if (dialog != null) {
            dialog.setMessage("请稍候...");
            dialog.show();
        }

        String url = AppConfig.getHostUrl("NewWiki", "search");
        search_Listview.setVisibility(View.GONE);
        // Writing the keyword back into the box fires the text watcher, which shows the delete
        // button. The response handler hides it again.
        search_home_ask.setText(key);
        Map<String, String> params = new HashMap<>();
        // The server receives the keyword and the page number as form fields. The page number is
        // sent as a decimal string.
        params.put("key", key);
        params.put("page", index + "");
        NormalPostRequest request = new NormalPostRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Stops the pull indicator whether this was a refresh, a load-more or a direct
                // search.
                pullToLoadView.setComplete();//刷新完毕
                if (dialog != null) {
                    dialog.dismiss();
                }
                moreHospitalKey = key;
                ((View) search_delete.getParent()).setVisibility(View.GONE);
                search_home_ask.setFocusable(false);
                Gson gson = new Gson();
                // The whole reply is mapped onto the page bean. Its items are appended, so page 2
                // lands after page 1 unless a caller cleared the list first.
                resultbean =  gson.fromJson(response.toString(), HaoHaoWikiArticleBean.class);
                resultList.addAll(resultbean.getData());
                // An empty list shows the no-result panel, and no_result_textview gets the keyword
                // in both cases.
                if (resultList != null && resultList.size() > 0) {
                    search_no_result.setVisibility(View.GONE);
                    search_baike.setVisibility(View.VISIBLE);
                    resultAdapter.setKey(key);
                    resultAdapter.notifyDataSetChanged();
                } else {
                    search_no_result.setVisibility(View.VISIBLE);
                    search_baike.setVisibility(View.GONE);
                }
                no_result_textview.setText(key);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the loading state is cleared and a retry message is shown, while the
                // existing result list is left untouched.
                pullToLoadView.setComplete();
                if (dialog != null) {
                    dialog.dismiss();
                }
                ToastUtil.showToast("加载失败，请重试");
            }
        }, params);
        requestQueue.add(request);
    }

    /**
     * 添加答案列表项
     *
     * @param nowPage      当前的页码
     * @param answerBeans 加载到的列表项，将要加入全部列表项中
     */
    private void addQuestionItems(int nowPage,
                                  List<HaoHaoWikiArticleDateBean> answerBeans) {
        // Page 1 wipes every stored page so a new search does not mix with old pages. Storing a
        // page number again overwrites its earlier items.
        if (allCollectMap != null) {
            if (nowPage == 1) {
                allCollectMap.clear();
            }
        } else {
            allCollectMap = new HashMap<Integer,List<HaoHaoWikiArticleDateBean>>();
        }
        allCollectMap.put(nowPage, answerBeans);
    }

    /**
     * 获取全部列表项
     */
    private List<HaoHaoWikiArticleDateBean> getQuestionItems() {
        // Returns null when no page was ever stored. Otherwise it concatenates pages in the map's
        // iteration order, which HashMap does not promise to be ascending.
        if (allCollectMap == null) {
            return null;
        } else {
            List<HaoHaoWikiArticleDateBean> allCollentArticleBeans = new ArrayList<HaoHaoWikiArticleDateBean>();
            allCollentArticleBeans.clear();
            for (int nowPage : allCollectMap.keySet()) {
                allCollentArticleBeans.addAll(allCollectMap.get(nowPage));
            }
            return allCollentArticleBeans;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here avoids leaving its window attached to a destroyed activity.
        // Stopping the queue halts its dispatch threads.
        if (searchListviewAdapter != null) {
            searchListviewAdapter = null;
        }
        if (searchListLocalDate != null) {
            searchListLocalDate = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

}
