/*
 * Shows one fetal movement record fetched from the server by its id, and lets the user delete it.
 * onCreate reads the id from the launch intent, binds the views, wires the back, more and scroll
 * listeners, then posts a details request whose success fills the screen through setViewData. The
 * more button opens a popup whose delete action asks for confirmation and then posts a delete
 * request. On success the screen returns RESULT_OK with the deleted id and closes. Scrolling fades
 * the measurement-time label out as the top background fades in.
 */
package com.calladex.nice.device.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseAppActivity;
import com.calladex.nice.healthData.model.NiceHealthDetailsMod;
import com.calladex.nice.healthData.model.NiceHealthDetailsMod.WikiEntity;
import com.calladex.nice.home.view.MyScrollView;
import com.calladex.nice.home.view.MyScrollView.ScrollViewListener;
import com.calladex.nice.http.AsyncTaskListener;
import com.calladex.nice.http.FailureBean;
import com.calladex.nice.http.NormalBean;
import com.calladex.nice.http.VolleyHttpClient;
import com.calladex.nice.http.VolleyHttpListener;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.pop.DeletePopupWindow;
import com.calladex.nice.wiki.view.WikiDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FetalMoveResultActivity extends BaseAppActivity implements ScrollViewListener{
	
	/**
	 * Holds the last successfully loaded details; it stays null until a details request succeeds
	 * with a non-null body.
	 */
	private NiceHealthDetailsMod mDetailsMod;
	/**
	 * Created on the first tap of the more button and reused on later taps.
	 */
	private DeletePopupWindow mDeletePopupWindow;
	
	private TextView mDateTv;
	private TextView mTimeTv;
	private TextView mResultTv;
	private TextView mStatusTv;
	private TextView mSuggestTv;
	private TextView mWikiOneTv;
	private TextView mWikiTwoTv;
	private ImageView mBackIv;
	private ImageView mMoreIv;
	private ImageView mStatusAbnormalIv;
	private View mTopBg;
	private MyScrollView mScrollView;
	
	/**
	 * Server id of the record, sent as "fmid" in both the details and the delete requests.
	 */
	private String mFmid;
	
	/**
	 * Puts the id under the "id" extra, which is the key handleIntent reads back.
	 */
	public static Intent getStartIntent(Context context, String fmid) {
		Intent intent = new Intent(context, FetalMoveResultActivity.class);
		intent.putExtra("id", fmid);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fetal_move_result_activity);
		handleIntent();
		initView();
		initLister();
		loadData();
	}

	/**
	 * mFmid is set only from a non-empty "id" extra; a missing intent or an empty extra leads to
	 * finish being called.
	 */
	private void handleIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			String fmid = intent.getStringExtra("id");
			if (!TextUtils.isEmpty(fmid)) {
				mFmid = fmid;
			}
		}
		
		if (TextUtils.isEmpty(mFmid)) {
			finish();
		}
	}
	
	private void initView() {
		mDateTv = (TextView)findViewById(R.id.tv_date);
		mTimeTv = (TextView)findViewById(R.id.tv_time);
		mResultTv = (TextView) findViewById(R.id.tv_result);
		mStatusTv = (TextView) findViewById(R.id.tv_status);
		mSuggestTv = (TextView) findViewById(R.id.tv_suggest);
		mWikiOneTv = (TextView) findViewById(R.id.tv_wiki1);
		mWikiTwoTv = (TextView) findViewById(R.id.tv_wiki2);
		mBackIv = (ImageView)findViewById(R.id.iv_back);
		mMoreIv = (ImageView)findViewById(R.id.iv_more);
		mStatusAbnormalIv = (ImageView) findViewById(R.id.iv_status_abnormal);
		mTopBg = findViewById(R.id.top_bg);
		mScrollView = (MyScrollView) findViewById(R.id.scroll_view);
	}
	
	private void initLister(){
		mBackIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back returns RESULT_OK with no data, whereas a deletion also attaches the
				// deleted id, so the caller can tell the two apart.
				setResult(RESULT_OK);
				mActivity.finish();
			}
		});
		
		mMoreIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDelDialog();
			}
		});
		
		mScrollView.setScrollViewListener(this);
	}
	
	private void loadData() {
		// The onStart and onFinish callbacks open and close the progress dialog around the
		// request; a null success body leaves the views as laid out.
		String url = AppConfig.getHostUrl("NewFetalmove", "details");
		Map<String, String> params = new HashMap<String, String>();
		params.put("fmid", mFmid);
		VolleyHttpClient.post(url, params, new VolleyHttpListener<NiceHealthDetailsMod>(NiceHealthDetailsMod.class, new AsyncTaskListener<NiceHealthDetailsMod>() {
			
			@Override
			public void onStart() {
				showProgressDialog("正在加载数据...");
			}

			@Override
			public void onSuccess(NiceHealthDetailsMod h) {
				if (h != null) {
					mDetailsMod = h;
					setViewData();
				}
			}

			@Override
			public void onFailure(FailureBean f) {
				showToast("加载失败...");
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}
		}));
	}
	
	/**
	 * ctime and normal are parsed as numbers, so a non-numeric value throws here. A normal of 0
	 * means abnormal: orange status, the warning icon shown and ">120" in place of the duration.
	 * For example, normal "1" with during "35" shows "胎动正常" in teal and "35".
	 */
	private void setViewData() {
		mDateTv.setText(TimeHelper.getStandardTimeWithYeay2(Long
				.parseLong(mDetailsMod.getCtime())));
		mTimeTv.setText("测量于:" + TimeHelper.getStandardTimeWithHour12(Long
				.parseLong(mDetailsMod.getCtime())));
		boolean isAbnormal = Integer.parseInt(mDetailsMod.getNormal()) == 0;
		mStatusTv.setText(isAbnormal ? "胎动异常" : "胎动正常");
		mStatusTv.setTextColor(Color.parseColor(isAbnormal ? "#f1a64d" : "#15c9b9"));
		mStatusAbnormalIv.setVisibility(isAbnormal ? View.VISIBLE : View.GONE);
		mResultTv.setText(isAbnormal ? ">120" : mDetailsMod.getDuring());
		mSuggestTv.setText(mDetailsMod.getSuggest());
		// Only the first two wiki entries are used. With a single entry, the second view keeps its
		// layout text and gets no listener, and a null or empty list leaves both views untouched.
		List<WikiEntity> wikis = mDetailsMod.getWiki();
		if (wikis != null) {
			int size = wikis.size();
			if (size > 0) {
				final WikiEntity wikiOne = mDetailsMod.getWiki().get(0);
				SpannableString spannableString = new SpannableString(wikiOne.getTitle());
		        // The whole title is underlined so it reads as a tappable link.
		        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        mWikiOneTv.setText(spannableString);
		        mWikiOneTv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startWikiDetailActivity(String.valueOf(wikiOne.getAid()), wikiOne.getTitle());
					}
				});
			}
			if (size > 1) {
				final WikiEntity wikiTwo = mDetailsMod.getWiki().get(1);
				SpannableString spannableString = new SpannableString(wikiTwo.getTitle());
		        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mWikiTwoTv.setText(spannableString);
				mWikiTwoTv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startWikiDetailActivity(String.valueOf(wikiTwo.getAid()), wikiTwo.getTitle());
					}
				});
			}
		}
	}
	
	/**
	 * The aid arrives already converted to a string, and it is passed along with the title and the
	 * fixed "from" and "isFromDetail" extras.
	 */
	private void startWikiDetailActivity(String aid, String title) {
		Intent intent = new Intent(mActivity, WikiDetailActivity.class);
		intent.putExtra("from", 1056);
		intent.putExtra("aid", aid);
		intent.putExtra("title",title);
		intent.putExtra("isFromDetail", true);

		startActivity(intent);
	}
	
	  /**
	   * The popup is anchored to the decor view and shown at the bottom, and backgroundAlpha(0.3F)
	   * dims the window behind it. Its share callback is empty, so delete is its only action.
	   */
	  private void showDelDialog() {
	      if (mDeletePopupWindow == null) {
	          mDeletePopupWindow = new DeletePopupWindow(this,
	                  getWindow().getDecorView(), 0X68,
	                  new DeletePopupWindow.delAndShareListener() {
	                      @Override
	                      public void onDelete() {
	                          showDelDataDialog();
	                      }

	                      @Override
	                      public void onShare() {
	                      }

	                  });
	      }
	      mDeletePopupWindow
	              .showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0,
	                      0);
	      mDeletePopupWindow.backgroundAlpha(0.3F);
	      mDeletePopupWindow.update();

	  }
	  
	  /*
	    * 显示删除确认对话框
	    */
	   public void showDelDataDialog(){
		   // Only the confirm button leads to deleteItem; cancel just dismisses the dialog.
		   new AlertDialog.Builder(this)
	       .setTitle("提示")
	       .setMessage("确定删除数据?")
	       .setPositiveButton("确定",new DialogInterface.OnClickListener(){
	               @Override
	               public void onClick(DialogInterface dialog, int which) {
	            	   deleteItem();
	               }

	       }).setNegativeButton("取消",new DialogInterface.OnClickListener(){
	               @Override
	               public void onClick(DialogInterface dialog, int which) {
	                  dialog.dismiss();
	               }
	       }).show();
	   }
	  
	/**
	 * On success it toasts, returns RESULT_OK with the id under the "detele_id" key, and finishes.
	 * On failure it shows the server's message and the screen stays open.
	 */
	private void deleteItem() {
		String url = AppConfig.getHostUrl("NewFetalmove", "del");
		Map<String, String> params = new HashMap<String, String>();
		params.put("fmid", mFmid);
		VolleyHttpClient.post(url, params, new VolleyHttpListener<NormalBean>(NormalBean.class, new AsyncTaskListener<NormalBean>() {
			
			@Override
			public void onSuccess(NormalBean h) {
				ToastUtil.show(mActivity, "删除成功");
				Intent intent = new Intent();
				intent.putExtra("detele_id", mFmid);
				setResult(RESULT_OK, intent);
				finish();
			}
			
			@Override
			public void onStart() {
				showProgressDialog("删除中");
			}
			
			@Override
			public void onFinish() {
				dismissProgressDialog();
			}
			
			@Override
			public void onFailure(FailureBean f) {
				ToastUtil.show(mActivity, f.getMsg());
			}
		}));
	  }

	@Override
	public void onScrollChanged(MyScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// The threshold is 20dp converted to pixels. At a density of 2 this gives top = 40. At y =
		// 10 the factor is 0.75, so the time label has alpha 0.75 and the background 0.25. At y =
		// 40 the label is visible at alpha 0 with the background fully opaque, and beyond 40 the
		// label is gone.
		int top = DensityUtil.dip2px(this, 20);
		if (y > top) {
			mTimeTv.setVisibility(View.GONE);
			mTopBg.setAlpha(1.0F);
		} else {
			float factor = 1 - (float)y / top;
			mTimeTv.setVisibility(View.VISIBLE);
			mTimeTv.setAlpha(factor);
			mTopBg.setAlpha(1 - factor);
		}
	}
}
