/*
 * Shows a "take out your device" step for one of two device kinds, chosen by boolean intent
 * extras, then hands off to a binding screen. onCreate runs initView, initData and setDate in that
 * order, because setDate uses the views found by initView and the flags set by initData. The Next
 * button leads to checkBluetooth, which needs Bluetooth LE support and an enabled adapter before
 * it starts the next activity and closes this one. The close icon asks for confirmation before
 * finishing.
 */
package com.calladex.nice.device.view;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.device.CheckBluetoothState;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogTwoButton;

//打开设备
//Open device
public class OpenDevice extends BaseFragmentActivity {

	private FrameLayout deviceOpenPicFlZy;
	private LinearLayout deviceOpenPicLlTx;
	private ImageView deviceOpenZy;
	private ImageView deviceOpenTx;
	private Button butNext;
	private ImageView bind_close;
	private TextView tv_title1;
	private TextView tv_title2;
	/**
	 * Both flags stay false unless the starting intent carries the matching extra. If both are
	 * true, the tx flag wins: setDate overwrites the zy texts and visibility, and checkBluetooth
	 * tests tx first.
	 */
	private boolean deviceIsZy = false;
	private boolean deviceIsTx = false;// 胎心设备，默认false
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_open);
		initView();// 初始化View
		initData();// 初始化数据
		setDate();
	}

	private void initView() {
		deviceOpenPicFlZy = (FrameLayout) findViewById(R.id.device_open_pic_fl_zy);
		deviceOpenPicLlTx = (LinearLayout) findViewById(R.id.device_open_pic_ll_tx);
		deviceOpenZy = (ImageView) findViewById(R.id.device_open_zy);
		deviceOpenTx = (ImageView) findViewById(R.id.device_open_tx);
		butNext = (Button) findViewById(R.id.but_next);
		bind_close = (ImageView) findViewById(R.id.bind_close);
		tv_title1 = (TextView) findViewById(R.id.tv_title1);
		tv_title2 = (TextView) findViewById(R.id.tv_title2);
	}

	private void initData() {
		// The button starts out selected. Both views route their clicks to onClick below, with
		// this activity as the listener.
		butNext.setSelected(true);
		butNext.setOnClickListener(this);
		bind_close.setOnClickListener(this);
		Intent getIntent = getIntent();
		if (getIntent.hasExtra("device_zy")) {
			deviceIsZy = getIntent.getBooleanExtra("device_zy", false);
		}
		if (getIntent.hasExtra("device_tx")) {
			deviceIsTx = getIntent.getBooleanExtra("device_tx", false);//如果为True，则为胎心Device
		}
	}

	/**
	 * When neither flag is set, the titles and layout visibility keep whatever the layout file
	 * defines, and no animation starts.
	 */
	private void setDate() {
		if (deviceIsZy) {// 如果为True，则为备孕设备
			tv_title1.setText(R.string.take_out_fertility_tracker);
			tv_title2.setText(R.string.take_out_fertility_tracker_tips);
			deviceOpenPicFlZy.setVisibility(View.VISIBLE);
			deviceOpenPicLlTx.setVisibility(View.GONE);
			Animation loadAnimation = AnimationUtils.loadAnimation(this,
					R.anim.device_measure_alpha);
			deviceOpenZy.startAnimation(loadAnimation);
		}
		if (deviceIsTx) {
			tv_title1.setText(R.string.take_out_fetal_monitor);
			tv_title2.setText(R.string.take_out_fetal_monitor_tips);
			deviceOpenPicFlZy.setVisibility(View.GONE);
			deviceOpenPicLlTx.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.but_next:
			checkBluetooth();
			break;
		case R.id.bind_close:
			// Only the dialog's OK callback finishes the activity. The title and content are set
			// after show().
			DialogTwoButton dialog = new DialogTwoButton(OpenDevice.this,
					R.style.dialog2, new DialogCallBack() {

						@Override
						public void OkDown() {
							finish();
						}
					});
			dialog.show();
			dialog.setTitle(getString(R.string.binding_quit));
			dialog.setContent("", false);
			break;
		default:
			break;
		}
	}
	
	private void checkBluetooth() {
		// A device without Bluetooth LE support leaves this screen at once, with no message.
		if (!getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				finish();
				return;
			}
		// 使用BluetoothAdapter前先检查蓝牙是否打开，如果未打开先打开蓝牙
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
			// A null adapter returns without leaving the screen or showing anything.
			if (mBluetoothAdapter == null) {
				return;
			}
			// When Bluetooth is off, only the prompt dialog is shown, and this call neither moves
			// on nor finishes.
			if (!mBluetoothAdapter.isEnabled()) {
				new CheckBluetoothState().showStartBluetoothDialog(this, mBluetoothAdapter);
				return;
			} else {
				if (deviceIsTx) {
					Intent intent = new Intent(OpenDevice.this,
							BindDevice.class);
					intent.putExtra("device_tx", true);
					startActivity(intent);
				} else if (deviceIsZy) {
					startActivity(SearchAndBindActivity.getStartIntent(OpenDevice.this, 1, false));
				}
				// This runs even when neither flag is set, so the screen then closes without
				// starting another activity.
				finish();
			}
	}

}
