/*
 * Loads pages of items for the lid and name passed in the launching intent, by posting lid and
 * page to the NewWiki getList endpoint through a Volley queue. Each response is parsed with Gson
 * and its items are appended to the shared list field. A response of type "article" shows that
 * list in a pull-to-load list, and type "sort" shows it as groups of an expandable list. Expanding
 * a group fetches that group's children by the group's own lid. Paging reads nowPage and
 * totalPages from the last parsed response, and pull-to-refresh clears the list and reloads page
 * 1.
 */
package com.calladex.nice.todaySearch.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.calladex.nice.todaySearch.adapter.ExpandableListViewAdapter;
import com.calladex.nice.todaySearch.adapter.SearchHomeListviewAdapter;
import com.calladex.nice.todaySearch.model.SearchRemindItemBean;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.pulltoloadview.PullCallback2;
import com.calladex.nice.view.pulltoloadview.PullToLoadView3;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener{
	
	private HaoHaoWikiArticleBean haohaoWikiArticleBean;
	private String lid;
	private String name;
	private RequestQueue requestQueue;
	private List<HaoHaoWikiArticleDateBean> list;
	private SearchRemindItemBean searchRemindItemBean;
	private ImageView haohao_today_search_back;
	private TextView search_home_ask,haohao_today_title;
	private com.calladex.nice.view.pulltoloadview.PullToLoadView3 pullToLoadView;
	private ListView search_home_listview;
	private ExpandableListView search_home_expandableListView;
	private SearchHomeListviewAdapter searchHomeListviewAdapter;
	private HashMap<Integer, List<HaoHaoWikiArticleDateBean>> allCollectMap;
	private ExpandableListViewAdapter expandableListViewAdapter ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.today_search);
		// initView must run first: the calls after it use the views, the request queue and the
		// list that it creates.
		initView();
		initPullToLoadView();
		initDate();
		initListener();
		// This calls the activity's own empty onRefresh, not the pull callback, so the first load
		// comes only from initDate.
		onRefresh();
		MobclickAgent.onEvent(this, "WiKi");
	}
	public void initView(){
		search_home_ask = (TextView) findViewById(R.id.search_home_ask);
		haohao_today_title = (TextView) findViewById(R.id.haohao_today_title);
		haohao_today_search_back = (ImageView) findViewById(R.id.haohao_today_search_back);
		pullToLoadView = (PullToLoadView3) findViewById(R.id.search_home_listview);
		search_home_expandableListView = (ExpandableListView) findViewById(R.id.search_home_expandableListView);
		if(requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		searchRemindItemBean = new SearchRemindItemBean();
		list = new ArrayList<HaoHaoWikiArticleDateBean>();
		
	}
	
	private void initDate(){
		Intent intent = getIntent();
		lid = intent.getStringExtra("lid");
		name = intent.getStringExtra("name");
		haohao_today_title.setText(name);
		// The title is shown from the intent before page 1 is requested.
		RequestListDate(1);
	}
	
	private void initPullToLoadView(){
		search_home_listview = pullToLoadView.getListview();
		pullToLoadView.setPullCallback(new PullCallback2() {

            @Override
            public void onLoadMore() {
            	
				// Paging state comes from haohaoWikiArticleBean, so a response must have arrived
				// first. The child request in RequstExpandChildDate also overwrites this field.
				int nowPage = haohaoWikiArticleBean.getNowPage();
				int totalpage = haohaoWikiArticleBean.getTotalPages();
				Log.d("yzh", "totalPage="+totalpage+"nowPage="+nowPage+"totalcount="+haohaoWikiArticleBean.getTotalRows());
				// With nowPage 2 and totalPages 3, page 3 is requested. At 3 of 3, loading stops
				// and a toast says there is nothing more.
				if (nowPage < totalpage) {
					nowPage++;
					RequestListDate(nowPage);
				} else {
					pullToLoadView.setComplete();
					ToastUtil.show(SearchActivity.this, "没有更多内容了...");
				}
            	
            }

            @Override
            public void onRefresh() {
            	// The list is emptied and redrawn before the request is sent, because responses
            	// append to the list instead of replacing it.
            	list.clear();
            	if (searchHomeListviewAdapter != null) {
            		searchHomeListviewAdapter.notifyDataSetChanged();
            	}
				RequestListDate(1);
            }

        });
	}
	
	
	/**
	 * Stores each page's items under its page number, so fetching the same page again replaces it.
	 * A page 1 call first drops all stored pages.
	 */
	private void addQuestionItems(int page,List<HaoHaoWikiArticleDateBean> list) {
		if(allCollectMap!= null){
			if(page == 1){
				allCollectMap.clear();
			}
		}
		else {
			allCollectMap = new HashMap<Integer, List<HaoHaoWikiArticleDateBean>>();
		}
		allCollectMap.put(page, list);
	}

	/**
	 * Joins the stored pages in the map's key iteration order, and returns null if nothing has
	 * been stored yet.
	 */
	private List<HaoHaoWikiArticleDateBean> getQuestionItems() {
		if (allCollectMap == null) return null;
		List<HaoHaoWikiArticleDateBean> all_live_list = new ArrayList<HaoHaoWikiArticleDateBean>();
		all_live_list.clear();
		for (Integer page : allCollectMap.keySet()) {
			List<HaoHaoWikiArticleDateBean> all_live_list_part = allCollectMap.get(page);
			all_live_list.addAll(all_live_list_part);
		}
		return all_live_list;
	}
	
	/**
	 * The adapter is created only once, on the list field itself, so later calls only need to
	 * notify it after items are appended.
	 */
	private void setListAdapter(){
		if(searchHomeListviewAdapter == null){
			searchHomeListviewAdapter = new SearchHomeListviewAdapter(this, list);
			search_home_listview.setAdapter(searchHomeListviewAdapter);
		}
		else{
			searchHomeListviewAdapter.notifyDataSetChanged();
		}
		
	}
	/**
	 * The first call creates the adapter on the list. Later calls hand the same list to it again
	 * through setGroupList.
	 */
	private void setExpandableListAdapter(){
		if(expandableListViewAdapter == null){
			expandableListViewAdapter = new ExpandableListViewAdapter(this, list);
			
			search_home_expandableListView.setAdapter(expandableListViewAdapter);
		}
		else{
			expandableListViewAdapter.setGroupList(list);
		}
		
	}

	private void RequestListDate(int page) {
		String url = AppConfig.getHostUrl("NewWiki", "getList");
		Map<String, String> params = new HashMap<String, String>();
		params.put("lid", lid);
		// The page number is sent as a decimal string.
		params.put("page", page + "");
		NormalPostRequest normalPostRequest = new NormalPostRequest(url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Both listeners call setComplete, so the pull indicator stops whether the
						// request succeeds or fails.
						pullToLoadView.setComplete();
						initJsonDate(response);

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						pullToLoadView.setComplete();
						ToastUtil.show(SearchActivity.this, R.string.network_request_failed);
					}
				}, params);
		requestQueue.add(normalPostRequest);
	}

	public void initJsonDate(JSONObject response) {
		Gson gson = new Gson();
		haohaoWikiArticleBean = gson.fromJson(response.toString(),
				HaoHaoWikiArticleBean.class);
		String strtype = haohaoWikiArticleBean.getType();
			
		// Items are appended whatever the type is. A type other than "article" or "sort" leaves
		// both views and adapters unchanged.
		list.addAll(haohaoWikiArticleBean.getData());
		if(strtype.equals("article")){
			
			search_home_expandableListView.setVisibility(View.GONE);
			pullToLoadView.setVisibility(View.VISIBLE);
			setListAdapter();
		}else if(strtype.equals("sort")){
			// In the sort view, each appended item becomes one group.
			search_home_expandableListView.setVisibility(View.VISIBLE);
			pullToLoadView.setVisibility(View.GONE);
			setExpandableListAdapter();
		}
				
	}

	
	private void initListener(){
		//搜索界面
		search_home_ask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchActivity.this,SearchHistoryActivity.class);	
				startActivity(intent);
			}
		});
		haohao_today_search_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					finish();			
			}
		});
		
		//展开一组时收起其他组，并加载该组的子项
		search_home_expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			

			@Override
			public void onGroupExpand(int groupPosition) {
				
				for ( int i = 0; i < expandableListViewAdapter.getGroupCount(); i++ ) {
					// All other groups are collapsed, so only one group stays open at a time.
					if ( groupPosition != i ) {
						search_home_expandableListView.collapseGroup(i);
					}
					// Clearing the children first hides the previous group's items until the new
					// response arrives.
					expandableListViewAdapter.setChildList(null);
					RequstExpandChildDate(groupPosition);
				}
			}
		});
	}
	private void RequstExpandChildDate(int groupPosition) {

		String url = AppConfig.getHostUrl("NewWiki", "getList");
		// The group position is used as an index into the list, so it relies on groups matching
		// list order.
		String idstring = list.get(groupPosition).getLid();
		Map<String, String> params = new HashMap<String, String>();
		// No page parameter is sent for child requests.
		params.put("lid", idstring);
		NormalPostRequest normalPostRequest = new NormalPostRequest(
				url, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						Gson gson = new Gson();
						haohaoWikiArticleBean = gson.fromJson(
								response.toString(),
								HaoHaoWikiArticleBean.class);
						// The children are replaced, not appended, with the data from this
						// response.
						expandableListViewAdapter.setChildList(haohaoWikiArticleBean.getData());

						
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(SearchActivity.this, R.string.network_request_failed);
					}
				}, params);
		requestQueue.add(normalPostRequest);
		
	}
	/**
	 * Required by SwipeRefreshLayout.OnRefreshListener. Pull-to-refresh goes through the
	 * PullCallback2 set in initPullToLoadView instead.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(requestQueue != null){
			// Stopping the queue halts its dispatchers, so requests still queued are not sent
			// after the activity is gone.
			requestQueue.stop();
		}
	}
}
