/*
 * Lets the user choose one of three ringtone sources and stores the choice under the key
 * SELECTED_RINGTON in the "config" preferences. Each option row has a check image. A tap saves the
 * option's constant first and then shows only that option's check. On opening, the stored value is
 * read back to restore the check.
 */
package com.calladex.nice.home.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.MetaAbstractActivity;
import com.calladex.nice.metamodel.MetaObject;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 *铃声选择的
 * 
 *
 */
public class RingSelection extends MetaAbstractActivity {

	private TextView title;
	private ImageView meta;
	private ImageView other;
	private ImageView sys;
	/**
	 * Values written to preferences; 0 matches none of them and is the read default, meaning
	 * nothing has been saved.
	 */
	private static final int META = 1;
	private static final int SYS = 2;
	private static final int OTHER = 3;

	/**
	 * Last saved choice, starting at SYS; it is written on each save but never read in this class.
	 */
	private int cureentSelected=2;
	@Override
	public int getLayoutId() {

		return R.layout.ringselection;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.ringmeta:
			saveSelectRington(META);
			initSelectedWhichItem(META);
			
			break;
		case R.id.ringsys:
			saveSelectRington(SYS);
			initSelectedWhichItem(SYS);
			break;
		case R.id.ringother:
			saveSelectRington(OTHER);
			initSelectedWhichItem(OTHER);
			break;
		}
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.title);
		
		meta = (ImageView) findViewById(R.id.metaring);
		other = (ImageView) findViewById(R.id.otherring);
		sys = (ImageView) findViewById(R.id.sysring);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		title.setText("铃声设置");
		// A missing entry reads as 0, so a first visit stores SYS and checks it.
		int which = SharedPreferencesUtil.get("config", "SELECTED_RINGTON", 0, Integer.class);
		if(which==0){
			saveSelectRington(SYS);
			initSelectedWhichItem(SYS);
		}else{
			initSelectedWhichItem(which);
		}
	}
	
	/**
	 * 把选择的选项更新
	 */
	private void initSelectedWhichItem(int which){
		// Hides all three checks first so that at most one is shown; a stored value other than 1,
		// 2 or 3 leaves all of them hidden.
		other.setVisibility(View.GONE);
		meta.setVisibility(View.GONE);
		sys.setVisibility(View.GONE);
		switch (which) {
		case META:
			meta.setVisibility(View.VISIBLE);
			break;
		case OTHER:
			other.setVisibility(View.VISIBLE);
			break;
		case SYS:
			sys.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * 保存选择的
	 * @param current 当前的值
	 */
	private void saveSelectRington(int current){
		cureentSelected = current;
		SharedPreferencesUtil.put("config", "SELECTED_RINGTON", cureentSelected);
	}

	@Override
	public MetaObject refresh() {
		return null;
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException, IOException, Exception {
		return null;
	}

	@Override
	public MetaObject loadData() {
		return null;
	}

}
