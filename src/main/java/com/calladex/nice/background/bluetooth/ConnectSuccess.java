/*
 * Shows which device type was connected, picked from the "type" extra (0 or missing gives the
 * fertility device, any other value the fetal-heart device), and closes when the confirm button is
 * tapped.
 */
package com.calladex.nice.background.bluetooth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calladex.nice.R;

/**
 * 连接成功提示页，确定后回到连接页。type 0 助孕仪，1 胎心仪。
 */
public class ConnectSuccess extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_connect_success);
		int type = getIntent().getIntExtra("type", 0);
		((TextView) findViewById(R.id.connect_success_tip)).setText("已连接到" + (type == 0 ? "助孕仪" : "胎心仪"));
		findViewById(R.id.connect_success_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.connect_success_ok) {
			finish();
		}
	}
}
