/*
 * Shows the detail of one diet-library food entry. It reads a title, an id and a stage flag from
 * the launching Intent, shows a loading view, and requests the detail using the id and flag. The
 * reply fills one of three verdict texts, a list of detail rows and an optional collapsible list
 * of references. onCreate fixes the order: views are found first, then the extras are read and the
 * title is set, then the listeners and loading view are set up. The request goes out last because
 * it needs fid and flag.
 */
package com.calladex.nice.haohaoYingyang.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.haohaoYingyang.adapter.CanEatDetailAdapter;
import com.calladex.nice.haohaoYingyang.adapter.CanEatWenxianAdapter;
import com.calladex.nice.haohaoYingyang.model.haohaoYingyangApi;
import com.calladex.nice.loading.LoadingHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.MyListview;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 饮食库 类表详情界面
* */
public class CanEatListDetailActivity extends BaseFragmentActivity {
	private ImageView can_eat_detail_back, can_eat_wenxian_image;
	private TextView can_eat_detail_title, can_eat_detail_nengchi, can_eat_detail_shenchi, can_eat_detail_bunengchi;
	private MyListview can_eat_detail_Listview, can_eat_wenxian_Listview;
	private LinearLayout can_eat_wenxian, mContentLl;
	private CanEatDetailAdapter canEatDetailAdapter;
	private CanEatWenxianAdapter canEatWenxianAdapter;
	private String title, fid;
	/**
	 * Sent as stage_flag; getIntExtra makes it 0 when the launcher passes no "flag" extra.
	 */
	private int flag;
	private LoadingHelper mLoadingHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.can_eat_detail);
		initView();
		initDate();
		initListener();
		RequestCanEatDetail(fid);
	}

	private void initView() {
		can_eat_detail_back = (ImageView) findViewById(R.id.can_eat_detail_back);
		can_eat_wenxian_image = (ImageView) findViewById(R.id.can_eat_wenxian_image);
		can_eat_detail_title = (TextView) findViewById(R.id.can_eat_detail_title);
		can_eat_detail_nengchi = (TextView) findViewById(R.id.can_eat_detail_nengchi);
		can_eat_detail_shenchi = (TextView) findViewById(R.id.can_eat_detail_shenchi);
		can_eat_detail_bunengchi = (TextView) findViewById(R.id.can_eat_detail_bunengchi);
		can_eat_detail_Listview = (MyListview) findViewById(R.id.can_eat_detail_Listview);
		can_eat_wenxian_Listview = (MyListview) findViewById(R.id.can_eat_wenxian_Listview);
		can_eat_wenxian = (LinearLayout) findViewById(R.id.can_eat_wenxian);
		mContentLl = (LinearLayout) findViewById(R.id.ll_content);
	}

	private void initDate() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		fid = intent.getStringExtra("fid");
		flag = intent.getIntExtra("flag", 0);
		can_eat_detail_title.setText(title);
	}

	private void initListener() {
		can_eat_detail_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Toggles the references list. wenxianFlag starts true, so the first tap flips it to false
		// and shows the list with the up arrow; the next tap hides it again with the down arrow.
		can_eat_wenxian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				wenxianFlag = !wenxianFlag;
				if (wenxianFlag) {
					can_eat_wenxian_Listview.setVisibility(View.GONE);
					can_eat_wenxian_image.setImageResource(R.drawable.back_down);
				} else {
					can_eat_wenxian_Listview.setVisibility(View.VISIBLE);
					can_eat_wenxian_image.setImageResource(R.drawable.back_up);
				}
			}
		});
		// The helper is attached to the content layout once and left in the loading state; both
		// request callbacks switch it back to content.
		if(mLoadingHelper==null) {
			mLoadingHelper=new LoadingHelper();
			mLoadingHelper.onCreateView(LayoutInflater.from(this),mContentLl);
		}
		mLoadingHelper.showLoadingView();
	}

	private boolean wenxianFlag = true;

	/**
	 * 请求类表详情数据
	 */
	private void RequestCanEatDetail(String fid1) {
		Map<String, String> params = new HashMap<String, String>();
		// String concatenation turns a missing id into the text "null" rather than failing here.
		params.put("fid", "" + fid1);
		params.put("stage_flag", "" + flag);
		haohaoYingyangApi.getInstance().requestAskDetail(params, new NetRequestUtil.ResultListener() {
			@Override
			public void onSuccess(String data) {
				mLoadingHelper.showContentView();
				Log.i("ddsddsscdssdsgtredfasd",""+data);
				JSONObject jsonObject = null;
				try {
					// A non-object reply or a missing key throws JSONException, which is caught
					// below; views updated before the throw keep their new state, and the later
					// sections are skipped.
					jsonObject = new JSONObject(data);
					JSONObject prompt = jsonObject.getJSONObject("prompt");
					String val = (String) prompt.get("val");
					// prompt.val picks the verdict line: "0" shows the bunengchi text, "1" the
					// shenchi text and "2" the nengchi text, each filled with prompt.content while
					// the other two are hidden; any other value leaves all three as they were.
					if (val.equals("0")) {
						can_eat_detail_bunengchi.setText((String) prompt.get("content"));
						can_eat_detail_bunengchi.setVisibility(View.VISIBLE);
						can_eat_detail_nengchi.setVisibility(View.GONE);
						can_eat_detail_shenchi.setVisibility(View.GONE);
					} else if (val.equals("1")) {
						can_eat_detail_shenchi.setText((String) prompt.get("content"));
						can_eat_detail_bunengchi.setVisibility(View.GONE);
						can_eat_detail_nengchi.setVisibility(View.GONE);
						can_eat_detail_shenchi.setVisibility(View.VISIBLE);
					} else if (val.equals("2")) {
						can_eat_detail_nengchi.setText((String) prompt.get("content"));
						can_eat_detail_bunengchi.setVisibility(View.GONE);
						can_eat_detail_nengchi.setVisibility(View.VISIBLE);
						can_eat_detail_shenchi.setVisibility(View.GONE);
					}
					JSONArray content = jsonObject.getJSONArray("content");
					// The request runs once, from onCreate, so the adapter is built here on the
					// first reply; the else branch only invalidates an existing adapter and does
					// not hand it the new array.
					if (canEatDetailAdapter == null) {
						canEatDetailAdapter = new CanEatDetailAdapter(CanEatListDetailActivity.this, content);
						can_eat_detail_Listview.setAdapter(canEatDetailAdapter);
					} else {
						canEatDetailAdapter.notifyDataSetInvalidated();
					}
					// 参考文献列表
					JSONArray ckwx = jsonObject.getJSONArray("ckwx");
					// A reference array with at least one entry shows the references header and
					// list; an empty array hides the header.
					if (ckwx != null && !ckwx.equals("[]") && ckwx.length() > 0 && !ckwx.equals("")) {
						can_eat_wenxian.setVisibility(View.VISIBLE);
						if (canEatWenxianAdapter == null) {
							canEatWenxianAdapter = new CanEatWenxianAdapter(CanEatListDetailActivity.this, ckwx);
							can_eat_wenxian_Listview.setAdapter(canEatWenxianAdapter);
						} else {
							canEatWenxianAdapter.notifyDataSetInvalidated();
						}
					} else {
						can_eat_wenxian.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFail(String cause) {
				// Failure also clears the loading view, so the screen is not left loading, and a
				// toast reports that there is no network.
				mLoadingHelper.showContentView();
				ToastUtil.showToast(getString(R.string.network_not_connected));
			}
		});

	}
}
