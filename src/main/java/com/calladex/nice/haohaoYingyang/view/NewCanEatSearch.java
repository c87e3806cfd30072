/*
 * Searches foods by a keyword and shows the matches in a pull-to-refresh, load-more list, with an
 * empty-result panel when the first page returns nothing. The keyword comes from the "key" intent
 * extra or from the search box on an editor action, and is kept in the key field that every
 * request reads. requestSearch takes a paging cursor: "0" for a first page, otherwise the fid of
 * the last item of the previous page, stored in searchFid. Refresh and a new search clear
 * canEatList and ask for "0", load more passes searchFid, and each success appends to canEatList,
 * which the adapter shows.
 */
package com.calladex.nice.haohaoYingyang.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.haohaoYingyang.adapter.CanEatListAdapter;
import com.calladex.nice.haohaoYingyang.model.CanEatListBean;
import com.calladex.nice.haohaoYingyang.model.haohaoYingyangApi;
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

public class NewCanEatSearch extends BaseFragmentActivity {
	private EditText search_home_ask;
	private TextView search_cancle;
	private PullToLoadView3 can_eat_pulltoloadview;
	private ListView canEatListview;
	/**
	 * Current search term, set from the intent and replaced on each editor search; when it is
	 * empty no request is sent.
	 */
	private String key;
	private List<CanEatListBean> JsonCanEatList;
	private CanEatListBean canEatListBean;
	private CanEatListAdapter adapter;
	/**
	 * Paging cursor holding the fid of the last item loaded, sent as from_fid on load more.
	 */
	private String searchFid;
	/**
	 * Shared with CanEatListAdapter; it is cleared and appended in place, never replaced.
	 */
	private ArrayList<CanEatListBean> canEatList;
	private ImageView search_delete;
	private RelativeLayout search_no_result;
	private TextView no_result_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.can_eat_search);
		initView();
		initDate();
		initListener();
		// Runs the first page for a key supplied by the intent; with no key, requestSearch returns
		// early and only ends the loading state.
		requestSearch("0");
	}

	private void initView() {
		search_home_ask = (EditText) findViewById(R.id.search_home_ask);
		search_cancle = (TextView) findViewById(R.id.search_cancle);
		no_result_textview = (TextView) findViewById(R.id.no_result_textview);
		can_eat_pulltoloadview = (PullToLoadView3) findViewById(R.id.search_list);
		search_delete = (ImageView) findViewById(R.id.search_delete);
		search_no_result = (RelativeLayout) findViewById(R.id.search_no_result);
		canEatList = new ArrayList<>();
		// Called from initView because it needs can_eat_pulltoloadview and canEatList, both set
		// above.
		initPullToLoadView();
	}

	private void initDate() {
		Intent intent = getIntent();
		key = intent.getStringExtra("key");
		// With no key from the caller, the box is focused and the keyboard opened so the user can
		// type one.
		if (TextUtils.isEmpty(key)) {
			key = "";
			search_home_ask.setFocusable(true);
			search_home_ask.setFocusableInTouchMode(true);
			search_home_ask.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(search_home_ask, 0);
		}
		// key is never null after this point, because an absent extra has become the empty string.
		search_home_ask.setText(key);
	}

	private void initPullToLoadView() {
		canEatListview = can_eat_pulltoloadview.getListview();

		adapter = new CanEatListAdapter(NewCanEatSearch.this, canEatList, 2);
		canEatListview.setAdapter(adapter);

		can_eat_pulltoloadview.setPullCallback(new PullCallback2() {
			@Override
			public void onLoadMore() {
				requestSearch(searchFid);
			}

			@Override
			public void onRefresh() {
				// Clears and redraws before requesting, so the refresh starts from an empty list
				// and the new page is appended when it arrives.
				if (canEatList != null && canEatList.size() > 0) {
					canEatList.clear();
					adapter.notifyDataSetChanged();
				}
				requestSearch("0");
			}
		});
	}

	private void initListener() {
		search_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search_home_ask.setText("");
			}
		});
		// The editor action makes the box non-focusable, so a tap restores focusability and
		// reopens the keyboard.
		search_home_ask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search_home_ask.setFocusable(true);
				search_home_ask.setFocusableInTouchMode(true);
				search_home_ask.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(search_home_ask, 0);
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
				// The delete button is shown or hidden through its parent view, so its whole
				// container follows whether the box has text.
				if (s != null && s.length() > 0) {
					((View) search_delete.getParent()).setVisibility(View.VISIBLE);
				} else {
					((View) search_delete.getParent()).setVisibility(View.GONE);
				}
			}
		});

		search_home_ask.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Decides the button's visibility on focus from the key field, not from the
					// box's current text.
					if (TextUtils.isEmpty(key)) {
						((View) search_delete.getParent()).setVisibility(View.GONE);
					} else {
						((View) search_delete.getParent()).setVisibility(View.VISIBLE);
					}
				}
			}
		});
		search_home_ask.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only action id 3 is handled; any other action returns false so the default
				// handling applies.
				if (actionId == 3) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					// Dropping focusability keeps the box from taking focus again until it is
					// tapped.
					search_home_ask.setFocusable(false);
					key = search_home_ask.getText() + "";
					// An empty box shows a toast and sends nothing, leaving the result list as it
					// was.
					if (TextUtils.isEmpty(key)) {
						ToastUtil.showToast("Please enter the key words");
						return true;
					} else {
						// A new search clears the old results and restarts paging from "0".
						canEatList.clear();
						adapter.notifyDataSetChanged();
						requestSearch("0");
						return true;
					}
				}
				return false;
			}
		});
	}

	private void requestSearch(final String searchFid2) {
		Map<String, String> params = new HashMap<String, String>();
		Log.i("ksjdksjd", key);
		params.put("key", key);
		params.put("from_fid", searchFid2);
		// Checked after the map is built; an empty key calls setComplete to end the pull view's
		// loading state and returns without a request.
		if (TextUtils.isEmpty(key)) {
			can_eat_pulltoloadview.setComplete();
			return;
		}
		haohaoYingyangApi.getInstance().requestCanEatSearchResult(params, new NetRequestUtil.ResultListener() {
			@Override
			public void onSuccess(String resultStr) {
				Log.i("casdcsad", resultStr + "");
				can_eat_pulltoloadview.setComplete();
				// A null, empty or "[]" body counts as no results; anything else is parsed as a
				// list of CanEatListBean.
				if (resultStr != null && !resultStr.equals("[]") && !resultStr.equals("")) {
					can_eat_pulltoloadview.setVisibility(View.VISIBLE);
					search_no_result.setVisibility(View.GONE);
					Gson gson = new Gson();
					Type type = new TypeToken<List<CanEatListBean>>() {
					}.getType();
					JsonCanEatList = gson.fromJson(resultStr, type);
					if (JsonCanEatList == null || JsonCanEatList.size() < 1) {
						return;
					} else {
						// The last item's fid becomes the cursor: a page ending with fid "120"
						// makes the next load more send from_fid=120.
						canEatListBean = JsonCanEatList.get(JsonCanEatList.size() - 1);
						searchFid = canEatListBean.getFid();
						canEatList.addAll(JsonCanEatList);
						adapter.notifyDataSetChanged();
					}
				} else {
					// An empty first page (cursor "0") swaps the list for the no-result panel
					// showing the key; an empty later page only shows a "No more" toast.
					if (searchFid2.equals("0")) {
						can_eat_pulltoloadview.setVisibility(View.GONE);
						no_result_textview.setText(key);
						search_no_result.setVisibility(View.VISIBLE);
					} else {
						ToastUtil.showToast("No more");
					}
				}
			}

			@Override
			public void onFail(String error) {
				// setComplete is called on both outcomes, so the pull view leaves its loading
				// state either way.
				can_eat_pulltoloadview.setComplete();
				ToastUtil.showToast("Network disconnected");
			}
		});
	}
}
