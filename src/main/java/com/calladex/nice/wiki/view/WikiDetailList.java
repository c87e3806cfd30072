/*
 * Lists the articles of one category, given by the lid extra, in a pull-to-refresh RecyclerView.
 * Refresh asks the Repository getArticle endpoint for page 1, and load-more asks for the next
 * page, decided from the page counts in the last parsed reply. Each reply is parsed with Gson into
 * WikiArticleSort, its items are stored by page number, the reply is saved through WikiData, and
 * the items of all stored pages together are pushed to the adapter.
 */
package com.calladex.nice.wiki.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.pulltoloadview.PullCallback2;
import com.calladex.nice.view.pulltoloadview.PullToLoadView2;
import com.calladex.nice.wiki.adapter.WikiDetailRecyclerAdapter;
import com.calladex.nice.wiki.model.WikiArticleSort;
import com.calladex.nice.wiki.model.WikiArticleSortItem;
import com.calladex.nice.wiki.model.WikiData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WikiDetailList extends BaseFragmentActivity {

	private TextView title;
	private String lid;
	private RequestQueue requestQueue;
	/**
	 * Latest page reply. It is seeded in onCreate with whatever WikiData returns, and onLoadMore
	 * reads its page counts.
	 */
	private WikiArticleSort wikiArticleSort;
	private RecyclerView recyclerView ;
	GridLayoutManager layoutManager;
	private PullToLoadView2 pullToLoadView;
	private WikiDetailRecyclerAdapter recyclerAdapter;
	private List<WikiArticleSortItem> items; 
	int page = 1;
	/**
	 * Items per page number. It is null until the first reply and is cleared whenever page 1
	 * arrives.
	 */
	private HashMap<Integer, List<WikiArticleSortItem>> allCollectMap;
	
	private String titleString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wikidetaillist);
		initView();
		initData();
		initPullToLoadView();
		// setData shows nothing at this point because allCollectMap is still null, so items appear
		// only after a page request answers.
		wikiArticleSort = new WikiData().getWikiArticleSort();
		setData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		pullToLoadView = (PullToLoadView2) findViewById(R.id.lv_wiki_detail);
		recyclerView = pullToLoadView.getRecyclerView();
	}

	private void initData() {
		Intent i = getIntent();
		lid = i.getStringExtra("lid");
		titleString = i.getStringExtra("title");
		if(title != null){
			title.setText(titleString);
		}
	}
	
	private void initPullToLoadView(){
        recyclerView = pullToLoadView.getRecyclerView();
        if (layoutManager == null) {
            // A single span makes the grid a one-column vertical list.
            layoutManager = new GridLayoutManager(this, 1);
        }
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        pullToLoadView.setPullCallback(new PullCallback2() {
            @Override
            public void onLoadMore() {
            	try {
            	// Page counts arrive as strings. A null or unparsable value is swallowed below, so
            	// load-more then only stops the indicator.
            	int nowPage = Integer.valueOf(wikiArticleSort.getNowPage());	
            	int totalPage = Integer.valueOf(wikiArticleSort.getTotalPages());
            	int totalcount = Integer.valueOf(wikiArticleSort.getTotalRows());	
            	Log.d("yzh", "totalPage=" + totalPage + "nowPage=" + nowPage + "totalcount=" + totalcount);
            	// For example, nowPage 2 of 5 requests page 3; at 5 of 5 the indicator stops and a
            	// toast says there is nothing more.
            	if(nowPage < totalPage){
            		loadPage(nowPage + 1);
            	}
            	else{
            		pullToLoadView.setComplete();
            		ToastUtil.show(WikiDetailList.this, "没有更多内容了...");
            	}
            	}
            	catch(Exception e){
            		pullToLoadView.setComplete();
            		
                	}
            }
            @Override
            public void onRefresh() {
                loadPage(1);
            }
        });
        pullToLoadView.initLoad();
    }
	
	private void loadPage(int pageIndex){
		// Without a category id no request is made.
		if(lid == null)
			return;
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        }
		String url = AppConfig.getHostUrl("Repository", "getArticle");
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("lid", lid);
    	params.put("page", "" + pageIndex);
    	Gson gson = new Gson();
    	NormalPostRequest req = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
    		 @Override
             public void onResponse(JSONObject response) {
    			 // The reply replaces wikiArticleSort even when its page number cannot be parsed.
    			 // In that case addItems is skipped, but the view update, the save and the
    			 // indicator stop still run.
    			 wikiArticleSort = gson.fromJson(response.toString(), WikiArticleSort.class);
    			 try {
					addItems(Integer.valueOf(wikiArticleSort.getNowPage()), wikiArticleSort.getData());
				} catch (Exception e) {
				}
    			 setData();
    			 new WikiData().saveWikiArticleSort(wikiArticleSort);
    			 pullToLoadView.setComplete();
             }
          }, 
    	  new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
            	  ToastUtil.show(getApplicationContext(), "加载失败");
            	  pullToLoadView.setComplete();
              }
          }, params);
          requestQueue.add(req);
	}
	
	/**
	 * Keying by page means a reloaded page replaces its list rather than adding a second copy.
	 * Page 1 clears everything first, so after pages 1–3 a refresh leaves only the new page 1.
	 */
	private void addItems (int nowPage, List<WikiArticleSortItem> list) {
		if (allCollectMap != null) {
			if (nowPage == 1) {
				allCollectMap.clear();
			}
		}
		else {
			allCollectMap = new HashMap<Integer, List<WikiArticleSortItem>>();
		}
		allCollectMap.put(nowPage, list);
	}
	
	/**
	 * Returns null before any page is stored. Otherwise it returns a new list joining every stored
	 * page's items in the map's key iteration order.
	 */
	private List<WikiArticleSortItem> getItems () {
		if (allCollectMap == null) return null;
		List<WikiArticleSortItem> list = new ArrayList<WikiArticleSortItem>();
		for (int key : allCollectMap.keySet()) {
			list.addAll(allCollectMap.get(key));
		}
		return list;
	}
	
	private void setData(){
		if(wikiArticleSort == null)
			return;
		List<WikiArticleSortItem> items = getItems();
		// With no items and no adapter yet there is nothing to show; an existing adapter is emptied.
		if(items == null || (items.size() == 0 && recyclerAdapter == null))
			return;
		// The adapter is created once, with the first non-empty list; later updates go through its
		// setData.
		if(recyclerAdapter == null){
			recyclerAdapter = new WikiDetailRecyclerAdapter(this, items);
			recyclerView.setAdapter(recyclerAdapter);
		}
		else{
			recyclerAdapter.setData(items);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		}
	}
}
