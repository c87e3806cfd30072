/*
 * Shows the add-device screen for the device kind given by the boolean extras "device_zy" and
 * "device_tx". Both device images slide in together, and only the panels whose extra is true are
 * shown. The buy button opens a web page whose type depends on the kind, with zy taking precedence
 * when both are set. The bind button checks LE support and the adapter state; when Bluetooth is
 * on, it passes the same kind to OpenDevice and closes this screen.
 */
package com.calladex.nice.device.view;

import android.animation.AnimatorSet;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.device.CheckBluetoothState;
import com.calladex.nice.other.WebviewActivity;
import com.calladex.nice.utils.AnimUtils;

public class BuyDevice extends BaseFragmentActivity {


	private ImageView img_back;
	private Button but_buy, but_bind;
	private ImageView mDeviceIv;//设备图片
	private ImageView device_txy;//设备图片-尿排
	private RelativeLayout rlZy;
	private RelativeLayout rlTx;
	/**
	 * Both flags stay false unless the matching extra is present and true, so with no extras no
	 * panel is visible.
	 */
	private boolean isZyy; // 默认不显示章鱼仪
	private boolean isTxy; // 默认不显示童心仪


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activate_device_add);
		initView();
		initData();
		setDate();
	}

	private void initView() {
		rlZy = (RelativeLayout) findViewById(R.id.rl_zy);
		rlTx = (RelativeLayout) findViewById(R.id.rl_tx);

		but_buy = (Button) findViewById(R.id.but_buy);
		but_bind = (Button) findViewById(R.id.but_bind);
		img_back = (ImageView) findViewById(R.id.img_back);
		mDeviceIv = (ImageView) findViewById(R.id.device_img);
		device_txy = (ImageView) findViewById(R.id.device_txy);
	}

	private void initData() {
// 执行设备动画
		AnimatorSet mAnimHotIntros = AnimUtils.getMoveToLeftAnim(mDeviceIv);
		AnimatorSet mAnimHotIntros2 = AnimUtils.getMoveToLeftAnim(device_txy);
		AnimatorSet animatorSet = new AnimatorSet();
		// Plays both slide-in animations at the same time.
		animatorSet.play(mAnimHotIntros).with(mAnimHotIntros2);

		animatorSet.start();
		but_buy.setOnClickListener(this);
		but_bind.setOnClickListener(this);
		img_back.setOnClickListener(this);
		// Shows the bind button as selected from the start.
		but_bind.setSelected(true);

		Intent intent = getIntent();
		if (intent.hasExtra("device_zy")) {
			isZyy = intent.getBooleanExtra("device_zy", false);
		}
		if (intent.hasExtra("device_tx")) {
			isTxy = intent.getBooleanExtra("device_tx", false);
		}

		// Both panels are hidden first, so only a panel whose flag is true becomes visible.
		rlTx.setVisibility(View.GONE);
		rlZy.setVisibility(View.GONE);

		if (isZyy) { // 章鱼仪

			rlZy.setVisibility(View.VISIBLE);
		}
		if (isTxy) { // 童心仪

			rlTx.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.but_buy:
				Intent buyIntent = new Intent(this, WebviewActivity.class);
				// Sends 1054 for zy and otherwise 1055 for tx. When neither flag is set, no
				// webType extra is sent.
				if (isZyy) {
					buyIntent.putExtra("webType", 1054);
				} else if (isTxy) {
					buyIntent.putExtra("webType", 1055);
				}
				startActivity(buyIntent);
				break;
			case R.id.but_bind:
				checkBluetooth();
				break;
			case R.id.img_back:
				finish();
				break;
		}
	}

	/**
	 * Finishes the screen when the LE feature is missing, and returns quietly when there is no
	 * adapter. When Bluetooth is off, it shows the enable dialog and stays on this screen.
	 */
	private void checkBluetooth() {
		// Use this check to determine whether BLE is supported on the device.  Then you can
		// selectively disable BLE-related features.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			finish();
			return;
		}

		// Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
		// BluetoothAdapter through BluetoothManager.
		final BluetoothManager bluetoothManager =
				(BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

		// Checks if Bluetooth is supported on the device.
		if (mBluetoothAdapter == null) {
			return;
		}

		// 判断蓝牙是否打开
		if (!mBluetoothAdapter.isEnabled()) {
			new CheckBluetoothState().showStartBluetoothDialog(this, mBluetoothAdapter);
		} else {
			// 打开设备开启界面
			Intent intent = new Intent(this, OpenDevice.class);
			// Forwards a single kind, zy before tx, matching the buy button's precedence.
			if (isZyy) {
				intent.putExtra("device_zy", true);
			} else if (isTxy) {
				intent.putExtra("device_tx", true);
			}
			startActivity(intent);
			this.finish();
		}

	}


	private void setDate() {

	}

}
