/*
 * Lets the user pick foods for a meal and post them as one record. Three radio tabs fill one
 * RecyclerView from lists of YingYangMyOftenBean: the my-often list, the collect list (loaded page
 * by page) and the sort grid. Each tab is first drawn from JSON cached in
 * YingYangSharedPreferences, then fetched from the server, which re-caches the JSON and redraws.
 * radioGroupTag holds the tab last drawn and decides whether the layout manager and adapter can be
 * reused. The picked foods live in foodList, which is passed to the search and sort-detail
 * screens, replaced from their results, and posted under the meal taken from the starting Intent.
 */
package com.calladex.nice.haohaoYingyang.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.haohaoYingyang.adapter.MyOftenRecyclerAdapter;
import com.calladex.nice.haohaoYingyang.model.AddFoodSearchEvent;
import com.calladex.nice.haohaoYingyang.model.CollectLongClickEvent;
import com.calladex.nice.haohaoYingyang.model.FoodCheckedListBean;
import com.calladex.nice.haohaoYingyang.model.FoodRecordCommonApi;
import com.calladex.nice.haohaoYingyang.model.YingYangMyOftenBean;
import com.calladex.nice.haohaoYingyang.model.YingYangSharedPreferences;
import com.calladex.nice.haohaoYingyang.model.haohaoYingyangApi;
import com.calladex.nice.loading.LoadingHelper;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogTwoButton;
import com.calladex.nice.view.pop.SelectedFoodPop;
import com.calladex.nice.view.pulltoloadview.PullCallback2;
import com.calladex.nice.view.pulltoloadview.PullToLoadView2;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class jiluAddFood extends BaseFragmentActivity{
	private ImageView jilu_add_food_back,yingyang_search;
	private RadioGroup yingyang_radioGroup1;
	
	private RecyclerView recyclerView;
	/**
	 * One adapter per tab, all MyOftenRecyclerAdapter, built with the mode string "0", "1" or "2"
	 * that matches radioGroupTag for that tab.
	 */
	private MyOftenRecyclerAdapter myOftenBeanAdapter,mySortBeanAdapter,myCollectnBeanAdapter;
	private GridLayoutManager mlayoutManager ;
	/**
	 * JsonMyOftenList is shared scratch for whatever tab was parsed last; the display lists copy
	 * its elements with addAll, so clearing it later leaves them intact.
	 */
	private List<YingYangMyOftenBean> myOftenBeanList,JsonMyOftenList,myCollectList,mySortList;
	private YingYangSharedPreferences yingYangSP;
	private LoadingHelper mLoadingHelper = new LoadingHelper();//页面VIEWshowLoadingView()；隐藏 mLoadingHelper.showContentView()
	private PullToLoadView2 yingyang_pulltoloadview;
	/**
	 * cid of the last item on the latest collect page, sent as from_cid by onLoadMore to get the
	 * next page.
	 */
	private String cid;
	/**
	 * "0" my-often, "1" collect, "2" sort; set at the end of each init method, so during a redraw
	 * it still names the tab shown before.
	 */
	private String radioGroupTag="0";
	private RelativeLayout selected_food;
	private TextView tv_complete,add_food_count,tv_selected_food;
	/**
	 * Foods picked so far; its size drives the counter and whether the complete button does
	 * anything.
	 */
	private List<FoodCheckedListBean> foodList;
	private String meal;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jilu_add_food);
		
		initView();
		initMyOftenJsonDate();
		mLoadingHelper.onCreateView(LayoutInflater.from(this), findViewById(R.id.yingyang_pulltoloadview));
		requestYyMyOften();
		initLitener();
	}
	
	private void initView(){
		jilu_add_food_back = (ImageView) findViewById(R.id.jilu_add_food_back);;
		yingyang_search = (ImageView) findViewById(R.id.yingyang_search);
		selected_food = (RelativeLayout) findViewById(R.id.selected_food);
		yingyang_radioGroup1 = (RadioGroup) findViewById(R.id.yingyang_radioGroup1);
		yingyang_pulltoloadview = (PullToLoadView2) findViewById(R.id.yingyang_pulltoloadview);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		add_food_count = (TextView) findViewById(R.id.add_food_count);
		tv_selected_food = (TextView) findViewById(R.id.tv_selected_food);
		meal = getIntent().getStringExtra("meal");
		
		myOftenBeanList = new ArrayList<>();
		myCollectList = new ArrayList<>();
		mySortList = new ArrayList<>();
		foodList = new ArrayList<>();
		// Sets the recyclerView field, which all three init methods draw into.
		initPullToLoadView();
		if(myOftenBeanList!=null&&myOftenBeanList.size()>0){
			myOftenBeanList.clear();
		}
		yingYangSP = new YingYangSharedPreferences();
		// Dimmed at start because foodList is empty and the complete button ignores taps until a
		// food is picked.
		tv_complete.setAlpha(0.4f);
	}
	
	private void initLitener(){
		jilu_add_food_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving with foods picked asks for confirmation first; OK closes without posting
				// them.
				if(foodList!=null&&foodList.size()>0){
					final DialogTwoButton dialog = new DialogTwoButton(jiluAddFood.this, R.style.dialog2, new DialogCallBack() {
						@Override
						public void OkDown() {
							jiluAddFood.this.finish();
						}});
					dialog.show();
					dialog.setTitle(getString(R.string.notice));
					// In English the dialog title is hidden and only the content is shown.
					if(LanguageUtil.isEnglish()){
						dialog.setTitleVisible(false);
					}
					dialog.setContent(getString(R.string.save_food_yet), true);
				}else{
					jiluAddFood.this.finish();
				}
			}
		});
		yingyang_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(jiluAddFood.this, YYsearchActivity.class);
				intent.putExtra("from", "jiluAddFood");
				// Request code 3; onActivityResult replaces foodList with the list this screen
				// sends back.
				intent.putExtra("foodlist",  (Serializable) foodList);
				startActivityForResult(intent, 3);
			}
		});
		
		yingyang_radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An empty first collect page hides the RecyclerView, so each tab switch shows it
				// again before drawing.
				yingyang_pulltoloadview.getRecyclerView().setVisibility(View.VISIBLE);
				switch (checkedId) {
				case R.id.yingyang_radio0://常吃
					if(myOftenBeanList!=null&&myOftenBeanList.size()>0){
						myOftenBeanList.clear();
					}
					initMyOftenJsonDate();;
					requestYyMyOften();
					break;
				case R.id.yingyang_radio1://收藏
					if(myCollectList!=null&&myCollectList.size()>0){
						myCollectList.clear();
					}
					// The empty string is ignored because from_cid "0" makes initMyCollectJsonDate
					// read the cached first page; the cache is drawn at once and then refreshed
					// from the server.
					initMyCollectJsonDate("","0");
					requestMyCollect("0");
					break;
				case R.id.yingyang_radio2://分类
					if(mySortList!=null&&mySortList.size()>0){
						mySortList.clear();
					}
					initSortJson();
					requestSort();
					break;
				}
			}
		});
		
		selected_food.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SelectedFoodPop(jiluAddFood.this, getWindow().getDecorView(),foodList,"jiluAddFood",new SelectedFoodPop.FoodChangeListener() {
					
					@Override
					public void onFoodChange() {
						// The pop gets this same foodList object, so after it reports a change the
						// counter and button alpha are read back from foodList.
						if (foodList == null || foodList.size() == 0) {
							add_food_count.setText("0");
	
							tv_complete.setAlpha(0.4f);
						} else {
							add_food_count.setText(foodList.size() + "");
	
							tv_complete.setAlpha(1.0f);
						}
					}
				});
			}
		});
		
		tv_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Matches the 0.4 alpha: with no foods the button does nothing.
				if (foodList == null || foodList.size() == 0) {		
					return;
				}
				// loadingDialog is inherited from BaseFragmentActivity; it is dismissed in every
				// callback branch below.
				loadingDialog.setMessage(getString(R.string.loading));
				loadingDialog.show();
				
				FoodRecordCommonApi.getInstance().addFoodRecord(meal, foodList,false, new NetRequestUtil.ResultListener() {

					@Override
					public void onSuccess(String result) {
						Log.i("jiluAddFood", result);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("status").equals("1")) {
								// On status "1" a true flag is stored through
								// SharedPreferencesUtil under today's date in yyyy-MM-dd form with
								// a nutrition suffix, then RESULT_OK goes back to the caller.
								SharedPreferencesUtil.put("object2", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())) + "nutrition", true);
								setResult(RESULT_OK);
								jiluAddFood.this.finish();
							} else {
								ToastUtil.show(jiluAddFood.this, jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String message) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						ToastUtil.showToast(getString(R.string.network_not_connected) + "!");
					}
				});
				
				
				
			}
		});
	}
	
	private void initPullToLoadView(){
		recyclerView = yingyang_pulltoloadview.getRecyclerView();
		yingyang_pulltoloadview.setPullCallback(new PullCallback2() {
			@Override
			public void onLoadMore() {
				// The pull indicator is ended at once on every tab; only the collect tab loads
				// more.
				yingyang_pulltoloadview.setComplete();
				if (radioGroupTag.equals("1")) {//只有在点击 我的收藏时触发
					// Continues from the cid of the last item loaded; an empty reply shows the
					// no-more toast.
					requestMyCollect(cid);
				}
				Log.i("initPullToLoadView", "onLoadMore");
			}
			@Override
			public void onRefresh() {
				yingyang_pulltoloadview.setComplete();
				if (radioGroupTag.equals("1")) {//只有在点击 我的收藏时触发
					// A refresh starts the collect list again from page "0".
					if (myCollectList != null && myCollectList.size() > 0) {
						myCollectList.clear();
					}
					requestMyCollect("0");
					Log.i("initPullToLoadView", "onRefresh");
				}
			}
		});
	}
	
	private void requestYyMyOften() {//营养 常吃
		HashMap<String, String> myParme = new HashMap<>();
		// Each request shows the loading view and restores the content view on success and on
		// failure alike.
		mLoadingHelper.showLoadingView();
		haohaoYingyangApi.getInstance().requestMyOften(myParme, new NetRequestUtil.ResultListener() {
			@Override
			public void onSuccess(String result) {
				yingYangSP.saveMyOftensonn(result);
				int checkedId = yingyang_radioGroup1.getCheckedRadioButtonId();
				// The reply is always cached, but it is drawn only if neither the collect nor the
				// sort tab is checked, so a late reply cannot replace another tab's list.
				if (checkedId != R.id.yingyang_radio1 && checkedId != R.id.yingyang_radio2) {
					initMyOftenJsonDate();
				}
				mLoadingHelper.showContentView();
			}

			@Override
			public void onFail(String message) {
				ToastUtil.showToast(getString(R.string.network_not_connected) + "!");
				mLoadingHelper.showContentView();
			}
		});
	}
	
	private void initMyOftenJsonDate() {
		String myOftenJson = yingYangSP.getMyOftenJson();
		// With nothing cached the view is left as it is; the network reply fills the cache later.
		if(myOftenJson == null || myOftenJson.equals("")){
			return;
		}
		if(JsonMyOftenList!=null&&JsonMyOftenList.size()>0){
			JsonMyOftenList.clear();
		}
		if(myOftenBeanList!=null&&myOftenBeanList.size()>0){
			myOftenBeanList.clear();
		}
		Gson gson= new Gson();
		// A cached empty array hides the whole pull view.
		if (myOftenJson.equals("[]") || myOftenJson.equals("")) {
			yingyang_pulltoloadview.setVisibility(View.GONE);
		}else{
			yingyang_pulltoloadview.setVisibility(View.VISIBLE);
		}
		
		// Unparsable JSON gives null, which leaves myOftenBeanList empty.
		JsonMyOftenList = parseFoods(gson, myOftenJson);
		if (JsonMyOftenList != null) {
			myOftenBeanList.addAll(JsonMyOftenList);
		}
		
		// A new one-column manager is made when switching from another tab; on the same tab the
		// current one is reused.
		if (mlayoutManager == null || !radioGroupTag.equals("0")) {
			mlayoutManager = new GridLayoutManager(this, 1);
		}
		mlayoutManager.setOrientation(OrientationHelper.VERTICAL);
		recyclerView.setLayoutManager(mlayoutManager);// recyclerView 绑定mlayoutManager  
		recyclerView.setItemAnimator(new DefaultItemAnimator());  
		// Reuse means the adapter already holds myOftenBeanList, so notifying it is enough; from
		// another tab a new adapter is bound.
		if (myOftenBeanAdapter != null && radioGroupTag.equals("0")) {
			myOftenBeanAdapter.notifyDataSetChanged();
		} else {
			myOftenBeanAdapter = new MyOftenRecyclerAdapter(this, myOftenBeanList,"0");
			recyclerView.setAdapter(myOftenBeanAdapter);
		}
		radioGroupTag = "0";
	}
	
	private void requestMyCollect(final String from_cid) {//营养收藏
		Map<String, String> myParme = new HashMap<>();
		myParme.put("from_cid", from_cid);
		mLoadingHelper.showLoadingView();
		haohaoYingyangApi.getInstance().requestMyCollect(myParme, new NetRequestUtil.ResultListener() {
			@Override
			public void onSuccess(String result) {
				// Only the first page is cached; later pages are passed straight to
				// initMyCollectJsonDate and appended.
				if (from_cid.equals("0")) {
					yingYangSP.saveMyCollectsonn(result);
				}
				initMyCollectJsonDate(result,from_cid);
				mLoadingHelper.showContentView();
			}

			@Override
			public void onFail(String message) {
				ToastUtil.showToast(getString(R.string.network_not_connected) + "!");
				mLoadingHelper.showContentView();
			}
		});
	}

	private void initMyCollectJsonDate(String myCollectJson,String from_cid) {
		// For page "0" the json argument is replaced by the cache, just written by
		// requestMyCollect or left from an earlier run, and the list is cleared so the page
		// replaces it.
		if (from_cid.equals("0")) {
			myCollectJson = yingYangSP.getMyCollectJson();
			if (myCollectList != null && myCollectList.size() > 0) {
				myCollectList.clear();
			}
		}
		// An empty first page hides the list; an empty later page only shows a no-more toast and
		// keeps the items already shown.
		if (myCollectJson == null || myCollectJson.equals("[]") || myCollectJson.equals("")) {
			if (from_cid.equals("0")) {
				yingyang_pulltoloadview.setVisibility(View.GONE);
				yingyang_pulltoloadview.getRecyclerView().setVisibility(View.GONE);
			}else{
				ToastUtil.showToast(getString(R.string.no_more));
			}
			return;
		}
		yingyang_pulltoloadview.setVisibility(View.VISIBLE);
		if (JsonMyOftenList != null && JsonMyOftenList.size() > 0) {
			JsonMyOftenList.clear();
		}
		Gson gson = new Gson();
		JsonMyOftenList = parseFoods(gson, myCollectJson);
		// The last item's cid becomes the paging cursor: with 20 items, item 20's cid is sent as
		// from_cid for the next load.
		if (JsonMyOftenList != null && JsonMyOftenList.size() >= 1) {
			collectMyOftenBean = JsonMyOftenList.get(JsonMyOftenList.size() - 1);
			cid = collectMyOftenBean.getCid();// collect标识下一页
			myCollectList.addAll(JsonMyOftenList);
		}
		if (mlayoutManager == null || !radioGroupTag.equals("1")) {
			mlayoutManager = new GridLayoutManager(this, 1);
		}
		mlayoutManager.setOrientation(OrientationHelper.VERTICAL);
		recyclerView.setLayoutManager(mlayoutManager);// recyclerView 绑定mlayoutManager
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		if (myCollectnBeanAdapter != null && radioGroupTag.equals("1")) {
			myCollectnBeanAdapter.notifyDataSetChanged();
		} else {
			myCollectnBeanAdapter = new MyOftenRecyclerAdapter(this, myCollectList,"1");
			recyclerView.setAdapter(myCollectnBeanAdapter);
		}
		radioGroupTag = "1";
	}
	
	private void requestSort() {
		HashMap<String, String> myParme = new HashMap<>();
		mLoadingHelper.showLoadingView();
		haohaoYingyangApi.getInstance().requestSort(myParme, new NetRequestUtil.ResultListener() {
			@Override
			public void onSuccess(String result) {
				yingYangSP.saveSortJson(result);
				initSortJson();
				mLoadingHelper.showContentView();
			}

			@Override
			public void onFail(String message) {
				ToastUtil.showToast(getString(R.string.network_not_connected) + "!");
				mLoadingHelper.showContentView();
			}
		});
	}
	
	private void initSortJson() {
		String sortJson = yingYangSP.getSortJson();
		if (sortJson == null || sortJson.equals("")) {
			return;
		}
		yingyang_pulltoloadview.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.VISIBLE);
		if (JsonMyOftenList != null && JsonMyOftenList.size() > 0) {
			JsonMyOftenList.clear();
		}
		if (mySortList != null && mySortList.size() > 0) {
			mySortList.clear();
		}
		Gson gson = new Gson();
		JsonMyOftenList = parseFoods(gson, sortJson);
		if (JsonMyOftenList != null) {
			mySortList.addAll(JsonMyOftenList);
		}
		if (mlayoutManager == null || !radioGroupTag.equals("2")) {
			// The sort tab uses a three-column grid, unlike the one-column lists of the other
			// tabs.
			mlayoutManager = new GridLayoutManager(this, 3);
		}
		mlayoutManager.setOrientation(OrientationHelper.VERTICAL);
		mlayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// In Chinese the last item takes a whole row: with 7 items, positions 0 to 5 fill
				// two rows of three and position 6 spans all three columns.
				if (LanguageUtil.isChinese()) {
					if (position == (mySortList.size() - 1)) {
						return 3;
					} else {
						return 1;
					}
				} else {
					return 1;
				}
			}

		});
		
		recyclerView.setLayoutManager(mlayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		if (mySortBeanAdapter != null && radioGroupTag.equals("2")) {
			mySortBeanAdapter.notifyDataSetChanged();
		} else {
			mySortBeanAdapter = new MyOftenRecyclerAdapter(this, mySortList,"2");
			recyclerView.setAdapter(mySortBeanAdapter);
		}
		radioGroupTag = "2";
	}
	
	/**
	 * Kept from the last long-press event for the confirmation dialog; collectMyOftenBean also
	 * holds the last item of the latest collect page.
	 */
	private int collectPosition;
	private String collectFid;
	private YingYangMyOftenBean collectMyOftenBean;
	/**
	 * Long-pressing a collected food asks whether to remove it from the collection; only the
	 * positive button sends the request.
	 */
	public void onEventMainThread(final CollectLongClickEvent event) {
		collectPosition = event.getPosition();
		collectFid = event.getFid();
		new AlertDialog.Builder(this).setTitle(getString(R.string.confirmation))
				.setMessage(getString(R.string.confirm_cancel_collection))
				.setPositiveButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						UnCollect(collectFid, event.getlType(), collectPosition);
					}
				})
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	public void UnCollect(String fid, String lType, final int position) {
		FoodRecordCommonApi.getInstance().requestUnCollectFood(fid, lType, new NetRequestUtil.ResultListener() {

			@Override
			public void onSuccess(String result) {
				// The item is removed by its fid, as the list may have been reloaded meanwhile, and
				// only after the server accepts the removal.
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("status").equals("1")) {
						// Walking backwards means removing an item does not shift the indexes
						// still to be checked, and every entry with that fid is removed.
						for (int i = myCollectList.size() - 1; i >= 0; i--) {
							if (fid.equals(myCollectList.get(i).getFid())) {
								myCollectList.remove(i);
							}
						}
						myCollectnBeanAdapter.notifyDataSetChanged();
					} else {
						ToastUtil.show(jiluAddFood.this, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String message) {
				// On failure the list is left unchanged.
				ToastUtil.showToast(getString(R.string.network_connect_failed) + "!");
			}
		});
	}

	/**
	 * posion indexes mySortList; request code 4, and the detail screen gets the sort id, its name
	 * as title, the current foodList and the meal.
	 */
	public void startSortXQActivity(int posion) {
		Intent sortIntent = new Intent(jiluAddFood.this, SortXQActivity.class);
		sortIntent.putExtra("sid", mySortList.get(posion).getSid());
		sortIntent.putExtra("title", mySortList.get(posion).getName());
		sortIntent.putExtra("foodlist", (Serializable) foodList);
		sortIntent.putExtra("meal", meal);
		startActivityForResult(sortIntent, 4);
	}
	
	public void onEventMainThread(AddFoodSearchEvent event) {
		// A food added from search goes straight into foodList.
		foodList.add(event.getFoodBean());
		// On the collect tab the list is reloaded from page "0" after a food is added.
		if (radioGroupTag.equals("1")) {//只有在点击 我的收藏时触发
			if (myCollectList != null && myCollectList.size() > 0) {
				myCollectList.clear();
			}
			requestMyCollect("0");
		}
		if (foodList == null || foodList.size() == 0) {
			add_food_count.setText("0");

			tv_complete.setAlpha(0.4f);
		} else {
			add_food_count.setText(foodList.size() + "");

			tv_complete.setAlpha(1.0f);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Same confirmation as the back icon, except the title stays visible in every language.
		if(foodList!=null&&foodList.size()>0){
			final DialogTwoButton dialog = new DialogTwoButton(jiluAddFood.this, R.style.dialog2, new DialogCallBack() {
				@Override
				public void OkDown() {
					jiluAddFood.this.finish();
				}
			});
			dialog.show();
			dialog.setTitle(getString(R.string.notice));
			dialog.setContent(getString(R.string.save_food_yet), true);
		}else{
			jiluAddFood.this.finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A closed screen that returns no Intent also ends this one with RESULT_OK, whatever the
		// request code or result code.
		if (data == null) {
			setResult(RESULT_OK);
			finish();
			return;
		}
		
		// The returned list replaces foodList entirely, so the other screen's list becomes the
		// selection; a missing extra shows a count of 0.
		foodList = (List<FoodCheckedListBean>) data.getSerializableExtra("foodlist");
		if (foodList == null || foodList.size() == 0) {
			add_food_count.setText("0");

			tv_complete.setAlpha(0.4f);
		} else {
			add_food_count.setText(foodList.size() + "");

			tv_complete.setAlpha(1.0f);
		}
		
		
		
	}

	/** The food list in json, or null when json is not such a list. */
	private static List<YingYangMyOftenBean> parseFoods(Gson gson, String json) {
		try {
			// The anonymous TypeToken keeps the generic element type, so Gson builds
			// YingYangMyOftenBean objects rather than plain maps.
			return gson.fromJson(json, new TypeToken<List<YingYangMyOftenBean>>() {}.getType());
		} catch (JsonParseException e) {
			return null;
		}
	}
}
