/*
 * Shows temperature records from a network API as a paged list, with a separator row for each
 * group's name followed by its data rows. onCreate sets up the views and a hidden loading footer,
 * then requests the first page, and onResume calls refreshData, which resets the paging cursor and
 * requests the first page again. Each successful page is appended to the adapter, and the ctime of
 * its last record becomes lasttimes, sent as ctime_stamp on the next request. Stopping the scroll
 * at the footer schedules the next page after two seconds on a Handler, whose callbacks are
 * removed when the activity is destroyed.
 */
package com.calladex.nice.healthData.nice;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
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

public class NiceTemperatureListActivity extends BaseFragmentActivity implements MyCustomAdapter.RefreshCallback{


	private ImageView iv_back;
	private TextView tv_title;
	private ListView listView;
	MyCustomAdapter adapter;	
	/**
	 * Holds the groups of every page received since the last refreshData, which clears it.
	 */
	List<TemListMod> list=new ArrayList<>();
	List<Map<String, ArrayList<TemListCheckData>>> mailList=new ArrayList<Map<String, ArrayList<TemListCheckData>>>();
	private ImageView iv_list;
	//加载布局
	private LayoutInflater inflater;
	//底部加载VIew
	private View footView;
	/**
	 * Runs the delayed next-page load on the main thread.
	 */
	private Handler handler=new Handler();
	private RelativeLayout loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nice_temperature_list);
		listView=(ListView) findViewById(R.id.list_view);
		tv_title=(TextView) findViewById(R.id.tv_title);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_list=(ImageView) findViewById(R.id.iv_list);
		iv_list.setVisibility(View.INVISIBLE);
		tv_title.setText("数据列表");
		iv_back.setOnClickListener(this);
		

		adapter=new MyCustomAdapter(this);
		listView.setAdapter(adapter);
		
		inflater=LayoutInflater.from(NiceTemperatureListActivity.this);
		//加载更多
		footView=inflater.inflate(R.layout.layout_nice_laoding_footer, null);
		loading=(RelativeLayout) footView.findViewById(R.id.loading_view);
		
		// The footer counts as a list position after every adapter row, which the end-of-list
		// check in the scroll listener relies on.
		listView.addFooterView(footView);
		footView.setVisibility(View.GONE);
		
		requestTemperatureList();
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NiceTemperatureListActivity.this.finish();
			}
		});
		//设置滚动监听器(用于加载更多)
		listView.setOnScrollListener(onScrollListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshData();
	}

	@Override
	protected void onDestroy() {
		// Drops any pending delayed load so it cannot fire a request after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void requestTemperatureList() {
		// loadingDialog comes from the base activity and is dismissed on every success, empty and
		// failure path below.
		loadingDialog.setMessage("加载中...");
		loadingDialog.show();
		
		final Map<String, String> params=new HashMap<>();
		// A null or empty cursor leaves ctime_stamp out, which marks the request as a first page.
		if (!TextUtils.isEmpty(lasttimes)) {
			params.put("ctime_stamp", lasttimes);
		}
		NiceHealthDataApi.getInstance().requestTemperatureList(new NetRequestUtil.ResultListener() {
			
			@Override
			public void onSuccess(String result) {
				JSONObject jo;
				try {
					jo = new JSONObject(result);
					// If "list" is missing, getJSONArray throws and the catch below reports it.
					String temList = jo.getJSONArray("list").toString();
					Gson gson = new Gson();
					List<TemListMod> list = gson.fromJson(temList, new TypeToken<List<TemListMod>>(){}.getType());
					// An empty page hides the footer, and also the list when it is the first
					// page.
					if (list==null||list.size()==0) {
						footView.setVisibility(View.GONE);
						// params is captured by the callback, so this tests the request that
						// produced this response, not the current value of lasttimes.
						if (!params.containsKey("ctime_stamp")) {
							listView.setVisibility(View.GONE);
						}
						ToastUtil.show(NiceTemperatureListActivity.this, "暂无数据");
						loadingDialog.dismiss();
					} else {
						footView.setVisibility(View.VISIBLE);
						NiceTemperatureListActivity.this.list.addAll(list);
						// A request sent without ctime_stamp is for the first page, so the
						// adapter's old rows are dropped before rebuilding.
						if (!params.containsKey("ctime_stamp")){
							//说明是从初始状态调用继续加载，将之前的数据清空
							adapter.clearData();
						}
						// Walks the newly received page, each group adding a separator row with
						// its name and then its data rows.
						for (int i = 0; i < list.size(); i++) {
							adapter.addSeparatorItem(list.get(i).getName());
							for (int j = 0; j < list.get(i).getData().size(); j++) {
								adapter.addItem(list.get(i).getData().get(j));
								// Only the last record of the last group moves the cursor; with
								// groups of 3 and 2 records that is i=1, j=1. If the last group
								// has no records, lasttimes stays unchanged.
								if (i==list.size()-1&&j==list.get(i).getData().size()-1) {
									lasttimes = list.get(i).getData().get(j).getCtime();
								}
							}
						}
						adapter.notifyDataSetChanged();
						loadingDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(NiceTemperatureListActivity.this, "加载失败");
					loadingDialog.dismiss();
				}
			}
			
			@Override
			public void onFail(String errorMess) {
				// On failure the server message is shown and the list and cursor are left as they
				// were.
				ToastUtil.show(NiceTemperatureListActivity.this, errorMess);
				loadingDialog.dismiss();
			}
		}, params);
	}
	
	private void loadData(){
		loading.setVisibility(View.VISIBLE);
		// Cancels a load scheduled by an earlier idle event, so repeated stops at the bottom
		// within two seconds start only one request.
		handler.removeCallbacksAndMessages(null);
		
		//延迟2秒后加载下一页
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The request is asynchronous, so the notify below runs before the new page
				// arrives; the success path notifies again once rows are added.
				load();
				loading.setVisibility(View.GONE);

				adapter.notifyDataSetChanged();
			}
		}, 2000);
	}
	protected void load() {
		requestTemperatureList();
	}
	
	@Override
	public void refreshData() {
		// Clearing the cursor makes the request a first page, so the adapter's rows are replaced
		// once the response arrives.
		lasttimes = null;
		list.clear();
		requestTemperatureList();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void refreshData(String status) {
		
	}
	
	int lastItem;
	String lasttimes;
	//是否可加载
	AbsListView.OnScrollListener onScrollListener=new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.i("NiceTemperatureListActivity", "view.getLastVisiblePosition()="+view.getLastVisiblePosition()+"---adapter.getCount()="+adapter.getCount());
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { 
					Log.i("NiceTemperatureListActivity", "view.getLastVisiblePosition()="+view.getLastVisiblePosition()+"---adapter.getCount()="+adapter.getCount());
					//可加载
                    if (view.getLastVisiblePosition() == (adapter.getCount())) {
                    	loadData();
  					}
            }
	    }
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItem=firstVisibleItem + visibleItemCount - 1;
		}
	};


}
