/*
 * Shows the user's collected items in a pull-to-refresh list that is fetched page by page from the
 * server. Each request posts a page number, parses the JSON reply with Gson into
 * collectionRecordBean, files that page's items in allCollectMap, and rebuilds the adapter's list
 * from all stored pages. onResume and refresh fetch page one, which clears earlier pages.
 * Load-more asks for the next page until nowPage reaches totalPages. onCreate must call initView
 * before initPullToLoadView and setData, because both use the views that initView finds.
 */
package com.calladex.nice.wiki.view;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import com.calladex.nice.wiki.adapter.CollectionRecyclerAdapter;
import com.calladex.nice.wiki.model.CollectionRecordBean;
import com.calladex.nice.wiki.model.CollectionRecordItemBean;
import com.calladex.nice.wiki.model.UnCloectEvent;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyCollection extends BaseFragmentActivity {

	private TextView mtitle,nodata;

	private CollectionRecordBean collectionRecordBean;

	private RequestQueue requestQueue;
	/**
	 * Keyed by page number; page 1 wipes every entry, and a later page adds or overwrites only its
	 * own entry.
	 */
	private HashMap<Integer, List<CollectionRecordItemBean>> allCollectMap;
	private CollectionRecyclerAdapter adapter;
	/**
	 * Copied from the latest response in setData; it decides whether the empty-state text is
	 * shown.
	 */
	private int totalRows = 0;
	// 加载刷新
	private PullToLoadView2 pullToLoadView;
	private RecyclerView recyclerView;
	private GridLayoutManager layoutManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollection);
		initView();
		initData();
		initPullToLoadView();
		setData();
	}

	public void initView() {
		mtitle = (TextView) findViewById(R.id.title);
		nodata=(TextView)findViewById(R.id.nodatas);
		pullToLoadView = (PullToLoadView2) findViewById(R.id.pull_to_load_View);
	}

	/** 初始化页面的刷新加载功能 */
	private void initPullToLoadView() {
		recyclerView = pullToLoadView.getRecyclerView();
		// A one-column grid set to vertical lays items out as a single vertical list.
		if (layoutManager == null)
			layoutManager = new GridLayoutManager(this, 1);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		pullToLoadView.setPullCallback(new PullCallback2() {

			@Override
			public void onLoadMore() {
				// No response has arrived yet, so there is no page count to compare; only stop the
				// loading indicator.
				if (collectionRecordBean == null) {
					pullToLoadView.setComplete();
					return;
				}
				int nowPage = collectionRecordBean.getNowPage();
				int totalPage = collectionRecordBean.getTotalPages();
				Log.d("yzh", "totalPage="+totalPage +"nowPage="+nowPage+"totalcount="+collectionRecordBean.getTotalRows());
				// Example: nowPage 2 of totalPage 3 requests page 3; at 3 of 3 it stops and shows
				// a toast.
				if (nowPage < totalPage) {
					requestCollectList(nowPage + 1);
				} else {
					pullToLoadView.setComplete();
					ToastUtil.show(MyCollection.this, "没有更多内容了...");
				}
			}

			@Override
			public void onRefresh() {
				requestCollectList(1);
			}
		});
	}

	/** 初始化网络请求队列 */
	public void initData() {
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(this);
	}

	public int getTotalRows() {
		return totalRows;
	}

	/** 设置页面的标题 */
	@Override
	public void setTitle(int id) {
		// Ignores the resource id and always shows the fixed title.
		mtitle.setText("我的收藏");
	}

	/** 设置数据 */
	private void setData() {
		mtitle.setText("我的收藏");

		// Before the first response arrives, only the title is set.
		if (collectionRecordBean == null)
			return;
		totalRows = collectionRecordBean.getTotalRows();
		if(totalRows>0){
			nodata.setVisibility(View.GONE);
		}else{
			nodata.setVisibility(View.VISIBLE);
		}
		// 设置数据添加到recyclerView
		if (adapter == null) {
			adapter = new CollectionRecyclerAdapter(this, getQuestionItems(), requestQueue);
			recyclerView.setAdapter(adapter);
		} else {
			adapter.setList(getQuestionItems());
		}
	}

	/***
	 * 请求显示数据
	 * 
	 * @param page
	 */
	private void requestCollectList(int page) {
		String url = AppConfig.getHostUrl("NewMama",
				"mycollect");
		Map<String, String> params = new HashMap<String, String>();
		// The page number is sent as a string form field, so page 2 becomes "2".
		params.put("page", page + "");
		NormalPostRequest answerRequest = new NormalPostRequest(url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();

						collectionRecordBean = gson.fromJson(response.toString(), CollectionRecordBean.class);
						// Items are filed under the page number the server reports, not the number
						// that was requested.
						addQuestionItems(collectionRecordBean.getNowPage(),
								collectionRecordBean.getData());
						pullToLoadView.setComplete();
						setData();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure only the indicator stops, and previously loaded items stay on
						// screen.
						pullToLoadView.setComplete();
					}
				}, params);
		requestQueue.add(answerRequest);
	}

	/** 按页码保存数据，请求第一页时清空已有数据 */
	private void addQuestionItems(int askType,
			List<CollectionRecordItemBean> list) {
		if (null != allCollectMap) {
			// Page 1 clears the stored pages so that a refresh does not keep stale items.
			if (1 == askType) {
				allCollectMap.clear();
			}
		} else {
			allCollectMap = new HashMap<Integer, List<CollectionRecordItemBean>>();
		}
		allCollectMap.put(askType, list);
	}

	/** 获取data里面的数据 */
	private List<CollectionRecordItemBean> getQuestionItems() {
		// Stays null until the first response; setData returns early before then, and onResponse
		// fills the map before it calls setData.
		if (null == allCollectMap) {
			return null;
		} else {
			List<CollectionRecordItemBean> questionItems = new ArrayList<CollectionRecordItemBean>();
			questionItems.clear();
			// Concatenates every stored page into a fresh list that is handed to the adapter.
			Iterator iterator = allCollectMap.keySet().iterator();
			while (iterator.hasNext()) {
				questionItems.addAll(allCollectMap.get((Integer) iterator
						.next()));
			}
			return questionItems;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading page one on each resume makes the list match the server whenever the screen
		// returns.
		requestCollectList(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			// Stopping the queue halts dispatch of pending requests once the screen is destroyed.
			requestQueue.stop();
		}
	}

	/**
	 * Reloads from page one when an UnCloectEvent arrives, replacing all stored pages.
	 */
	private void onEventMainThread(UnCloectEvent event) {
		requestCollectList(1);
	}
}
