/*
 * Shows fetal records as a paged list grouped under separator rows. requestFetalList fetches a
 * page through NiceHealthDataApi, adding ctime_stamp when lasttimes holds a cursor; each reply is
 * added to list, the adapter is rebuilt from every group, and lasttimes becomes the ctime of the
 * last item. Scrolling to rest on the footer schedules the next page after five seconds on
 * handler, and refreshData, run from onResume and also the adapter's RefreshCallback, clears the
 * cursor and groups to start again from the first page.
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

public class NiceFetalListActivity extends BaseFragmentActivity implements MyCustomAdapter.RefreshCallback{

	private TextView tv_title;
	private ImageView iv_back;
	private ImageView iv_list;

	private View footView;
	private LayoutInflater inflater;
	private RelativeLayout loading;
	private ListView listView;
	MyCustomAdapter adapter;
	int lastItem;
	/**
	 * Groups from every page loaded since the last refresh, in reply order.
	 */
	List<TemListMod> list = new ArrayList<TemListMod>();
	List<Map<String, ArrayList<TemListCheckData>>> mailList = new ArrayList<Map<String, ArrayList<TemListCheckData>>>();

	/**
	 * Paging cursor: ctime of the last item of the last loaded group, or null/empty to request the
	 * first page.
	 */
	String lasttimes;
	/**
	 * Runs the delayed page load; its callbacks are removed in onDestroy so none runs after the
	 * activity is destroyed.
	 */
	private Handler handler = new Handler();
	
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

		adapter= new MyCustomAdapter(this,103);
		listView.setAdapter(adapter);
		inflater = LayoutInflater.from(this);
		footView = inflater.inflate(R.layout.layout_nice_laoding_footer, null);
		loading = (RelativeLayout) footView.findViewById(R.id.loading_view);
		// The footer sits at position adapter.getCount(), which the scroll listener uses to detect
		// the end; it stays hidden until a non-empty page arrives.
		listView.addFooterView(footView);
		footView.setVisibility(View.GONE);

		listView.setOnScrollListener(onScrollListener);

		requestFetalList();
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

	/**
	 * 请求列表数据
	 */
	private void requestFetalList() {
		loadingDialog.setMessage("加载中..");
		loadingDialog.show();
		Map<String,String> map=new HashMap<>();
		// firstPage is captured before the request because the reply changes lasttimes.
		final boolean firstPage = TextUtils.isEmpty(lasttimes);
		if(!TextUtils.isEmpty(lasttimes)){
			map.put("ctime_stamp",lasttimes);
		}

		NiceHealthDataApi.getInstance().requestFetalList(new NetRequestUtil.ResultListener() {
			@Override
			public void onSuccess(String result) {
				JSONObject json;
				String jsonLists;
				try {
					// The reply must be a JSON object with a "list" array; otherwise JSONException
					// leads to the load-failed toast.
					json = new JSONObject(result);
					jsonLists = json.getJSONArray("list").toString();
					Gson gson = new Gson();
					List<TemListMod> temlistMods = gson.fromJson(jsonLists,
							new com.google.gson.reflect.TypeToken<List<TemListMod>>() {
							}.getType());
					// An empty or missing list hides the footer, and the whole list view when
					// nothing has been loaded.
					if (temlistMods != null && temlistMods.size() != 0) {
						footView.setVisibility(View.VISIBLE);
						// A first page replaces the loaded groups.
						if (firstPage) {
							list.clear();
						}
						list.addAll(temlistMods);

						// The adapter is rebuilt from all loaded groups.
						adapter.clearData();

						for (int i = 0; i < list.size(); i++) {
							adapter.addSeparatorItem(list.get(i).getName());
							for (int j = 0; j < list.get(i).getData().size(); j++) {
								adapter.addItem(list.get(i).getData().get(j));
								// Only the last item of the last group sets the cursor, e.g.
								// groups [a, b] and [c] give c's ctime; if the last group has no
								// items the cursor keeps its old value.
								if (i == list.size() - 1
										&& j == list.get(i).getData().size() - 1) {
									lasttimes = list.get(i).getData().get(j)
											.getCtime();
								}
							}
						}
						adapter.notifyDataSetChanged();
						loadingDialog.dismiss();
					} else {
						footView.setVisibility(View.GONE);
						if (list.isEmpty()) {
							listView.setVisibility(View.GONE);
						}
						ToastUtil.show(NiceFetalListActivity.this, "暂无数据");
						loadingDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(NiceFetalListActivity.this, "加载失败");
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onFail(String msg) {
				ToastUtil.show(NiceFetalListActivity.this, msg);
				loadingDialog.dismiss();
			}
		},map);
	}



	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// With 10 rows the footer is at position 10, so a page loads only when scrolling stops
			// with the footer as the last visible position.
			if (scrollState == SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == adapter.getCount()) {
				loadData();
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	};

	private void loadData() {
		loading.setVisibility(View.VISIBLE);
		// Removing pending callbacks keeps a single timer, so repeated triggers within five
		// seconds restart the wait rather than queue more loads.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
                // load only starts the request; onSuccess rebuilds and notifies the adapter when
                // the reply arrives.
                load();
				loading.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}

		}, 5000);
	}
	
	protected void load() {
		requestFetalList();

	}

	@Override
	public void refreshData() {
		// Clearing the cursor makes requestFetalList treat the reply as a first page.
		lasttimes = null;
		list.clear();
		requestFetalList();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void refreshData(String id) {

	}
}
