/*
 * Abstract base for the health chart screens. It creates the Volley request queue in onCreate,
 * stops it in onDestroy, and holds the list view and adapter fields that subclasses fill in.
 * Subclasses must implement startLoadData, which posts through that queue. It also tracks
 * delete_id: the id arrives from a child started with request code 101, is kept across recreation
 * through saved state, and is handed back to the caller when the screen was opened with
 * isFromDetail. The back key and iv_back both go through goBack.
 */
package com.calladex.nice.healthData.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppActivityManager;
import com.calladex.nice.baseclass.BaseAppActivity;
import com.calladex.nice.baseclass.MetaAbstractActivity;
import com.calladex.nice.baseclass.MetaAbstractFragment;
import com.calladex.nice.healthData.adapter.ChartDetailsAdapter;

public abstract class HealthChartActivity extends BaseAppActivity implements
		View.OnClickListener {
	/** 通用错误 */
	public static final int ERRCODE = -103;
	/** 刷新数据 */
	public static final int META_MSG_REFRESH = 0;
	/** 加载数据 */
	public static final int META_MSG_LOADDATA = 1;
	/** 初始化数据 */
	public static final int META_MSG_INITDATE = 2;
	public MetaAbstractActivity.ActivityUIHanlder uiHanlder;
	public ChartDetailsAdapter adapter;
	protected static final String TAG = "MetaAbstractActivity";
	public ListView listview;
	public ProgressBar progressBar;
	private AppActivityManager appActivityManager;
	public MetaAbstractFragment currentFragment;
	/**
	 * Set from the "isFromDetail" extra; it decides whether goBack returns delete_id as a result.
	 */
	private boolean isFromDetail=false;
	
	public ListView getListView() {
		return listview==null?null:listview;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		

		case R.id.iv_back:
			goBack();
			break;
		}
	}


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFromDetail=getIntent().getBooleanExtra("isFromDetail", false);
		// Subclasses post through this queue in startLoadData, so they must call super.onCreate
		// before loading.
		if(requestQueue==null)
			requestQueue = Volley.newRequestQueue(this);
			// Restores the id that onSaveInstanceState stored before recreation.
			if(savedInstanceState!=null){
				delete_id=savedInstanceState.getString("delete_id");
				Log.i("del_id", "del_id"+delete_id);
			}
	}

	@Override
	protected void onDestroy() {
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only a non-empty id is saved, so a restore leaves delete_id null otherwise.
		if(!TextUtils.isEmpty(delete_id)){
			outState.putString("delete_id", delete_id);
		}
	};

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * From a detail screen, it returns delete_id and closes. Otherwise, a landscape screen is
	 * first rotated to portrait instead of closing, so a second back is needed. In every other
	 * case it just closes.
	 */
	private void goBack() {
		if (isFromDetail) {
			Intent intent = new Intent();
			// The key spelled "detele_id" is the same one onActivityResult reads, so the id can
			// travel back up a chain of these screens.
			intent.putExtra("detele_id", delete_id);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}else if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else 	{
			finish();
		} 
	}
    protected String delete_id;
    protected RequestQueue requestQueue;
    /**
     * The subclass loads data for the given ctime timestamp string; what the boolean means is up
     * to each subclass.
     */
    public abstract void startLoadData(String ctime, boolean isFlush);
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only an OK result with data for request 101 updates the id; other results keep the
    	// current value.
    	if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
    		delete_id = data.getStringExtra("detele_id");
    		Log.i("del_id", "HealthChartActivity"+delete_id);
    	}

    }

}
