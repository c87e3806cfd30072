/*
 * Prompt page before connecting. It reads type and title from its Intent and opens Connecting with
 * the same type for a result. An OK result's Intent is passed back unchanged to its own caller
 * before closing. Back finishes without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.calladex.nice.background.bluetooth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calladex.nice.R;

/**
 * 连接前的提示页：提示打开设备，下一步进入 Connecting 搜索连接；连接结果（isconnect、name、mac）
 * 原样返回给打开本页的界面。type 0 助孕仪，1 胎心仪。
 */
public class ConnectBefore extends Activity implements View.OnClickListener {
	private static final int REQUEST_CONNECT = 1;
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_connect_before);
		type = getIntent().getIntExtra("type", 0);
		String title = getIntent().getStringExtra("title");
		// A missing or empty title falls back to a name chosen by type; any type other than 0
		// shows the fetal-heart name.
		if (TextUtils.isEmpty(title)) {
			title = type == 0 ? "助孕仪" : "胎心仪";
		}
		((TextView) findViewById(R.id.title)).setText(title);
		((TextView) findViewById(R.id.connect_before_tip)).setText("请打开设备并靠近手机，然后点击下一步");
		findViewById(R.id.connect_before_next).setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.connect_before_next:
			Intent intent = new Intent(this, Connecting.class);
			intent.putExtra("type", type);
			// Connecting's reply comes back to onActivityResult under REQUEST_CONNECT.
			startActivityForResult(intent, REQUEST_CONNECT);
			break;
		case R.id.img_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result leaves this page open, so the user can press next again.
		if (requestCode == REQUEST_CONNECT && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
