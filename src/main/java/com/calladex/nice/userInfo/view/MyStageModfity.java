/*
 * Lets the user pick a stage. The row matching the stored stage flag is highlighted, and a tap on
 * a row opens ModifyRegMes with the received UserInfo and that row's flag. When ModifyRegMes
 * returns RESULT_OK under request code 1040 with a "flag" extra, the highlight moves to that flag.
 */
package com.calladex.nice.userInfo.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.userInfo.model.UserInfo;
import com.calladex.nice.userInfo.model.UserInfoData;

/**
 * 修改状态
 * 
 */
public class MyStageModfity extends BaseFragmentActivity {

	private TextView mtitle;
	/**
	 * Static, so the last UserInfo received is shared across instances until the next initData
	 * overwrites it.
	 */
	private static UserInfo userInfo;
	private RelativeLayout r_state1, r_state3;
	private String state_flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystagemodfity);
		initView();
		initData();
	}
	@Override
	public void onClick(View v) {
		// The intent is built on every click, including the back button, which does not use it.
		Intent intent = new Intent(MyStageModfity.this, ModifyRegMes.class);
		switch (v.getId()) {
		case R.id.img_back:
			// The title-bar back reports RESULT_OK, while the hardware back key below finishes
			// without setting a result.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.user_stage_1:
			intent.putExtra("user_info", userInfo);
			// Row 1 sends flag "0" and row 3 sends "2"; no row sends "3".
			intent.putExtra("state_flag", "0");
			startActivityForResult(intent, 1040);
			break;
		case R.id.user_stage_3:
			intent.putExtra("user_info", userInfo);
			intent.putExtra("state_flag", "2");
			startActivityForResult(intent, 1040);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void initView() {
		this.mtitle = (TextView) findViewById(R.id.title);
		this.r_state1 = (RelativeLayout) findViewById(R.id.user_stage_1);
		this.r_state3 = (RelativeLayout) findViewById(R.id.user_stage_3);
	}

	public void initData() {
		state_flag = UserInfoData.getUserStage();
		userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");
		this.mtitle.setText("个人状态");
		setStageStatus(state_flag);
	}
	//设置个人状态
	public void setStageStatus(String flag){
		// Flag "3" clears both rows; any other value, null included, leaves the selection
		// unchanged.
		if ("0".equals(flag)) {
			r_state1.setSelected(true);
			r_state3.setSelected(false);
		}
		if ("2".equals(flag)) {
			r_state1.setSelected(false);
			r_state3.setSelected(true);
		}
		if("3".equals(flag)){
			r_state1.setSelected(false);
			r_state3.setSelected(false);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The flag comes from the child's result rather than from UserInfoData, so the highlight
		// follows the choice just made.
		if(resultCode == RESULT_OK &&requestCode == 1040 && data.hasExtra("flag")){
			setStageStatus(data.getStringExtra("flag"));
		}
	}

}
