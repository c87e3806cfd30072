/*
 * Device selection screen with two device kinds. Each kind can be chosen by its text or by its
 * row, and both open BindAndInputActivity with that kind's start intent. The go-home row opens
 * HomeActivity and clears the other activities. The back key must be pressed twice within one
 * second to finish the screen.
 */
package com.calladex.nice.activate.view.firstlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppActivityManager;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.device.view.BindAndInputActivity;
import com.calladex.nice.home.view.HomeActivity;
import com.calladex.nice.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ChooseDevice extends BaseFragmentActivity {

	private TextView tvAddZyy, tvAddTxy;
	private LinearLayout ll_go_home;
	private RelativeLayout rl_zy_device, rl_tx_device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activate_choose_device);
		initView();
		initData();
		setData();
	}

	private void setData() {

	}

	private void initView() {
		tvAddZyy = (TextView) findViewById(R.id.tv_add_zyy);
		tvAddTxy = (TextView) findViewById(R.id.tv_add_txy);

		ll_go_home = (LinearLayout) findViewById(R.id.ll_go_home);

		rl_zy_device = (RelativeLayout) findViewById(R.id.rl_zy_device);
		rl_tx_device = (RelativeLayout) findViewById(R.id.rl_tx_device);
	}

	private void initData() {
		// All five views use this activity as their listener, so onClick below dispatches on the
		// view id.
		tvAddZyy.setOnClickListener(this);
		tvAddTxy.setOnClickListener(this);
		ll_go_home.setOnClickListener(this);
		rl_zy_device.setOnClickListener(this);
		rl_tx_device.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Text and row share a case, so both start the same binding flow and set the same flag.
		case R.id.tv_add_zyy:
		case R.id.rl_zy_device:
			isZyy = true;
			startActivity(BindAndInputActivity.getStartIntentZyy(this));
			break;
		case R.id.tv_add_txy:
		case R.id.rl_tx_device:
			isTxy = true;
			startActivity(BindAndInputActivity.getStartIntentTxy(this));
			break;
		case R.id.ll_go_home:
			loginedGoto();
			break;
		}
	}

	public void loginedGoto() {
		startActivity(new Intent(this, HomeActivity.class));
		// 清空除HomeActivity之外的所有activity
		AppActivityManager.getScreenManager().popAllActivityExceptOne(HomeActivity.class);
	}

	private boolean isExit = false;

	/**
	 * The first back press only sets isExit and shows a toast; returning true keeps the default
	 * back handling from closing the screen. A Timer clears the flag after 1000 ms, so only a
	 * second press inside that window calls finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isExit) {
				finish();
			} else {
				isExit = true;
				ToastUtil.show(ChooseDevice.this, getString(R.string.press_again_to_exit));
				Timer tExit = new Timer();
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 1000);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean isTxy, isZyy;

}
