/*
 * Shows an animated connecting screen while a BluetoothLeClass connects to the address given in
 * the intent. A 5-second timeout (message 288) races a success message (289), which is posted 300
 * ms after the service-connected event. Whichever is handled first wins, guarded by flagHasGo.
 * Success opens BindDevice with the address, name and flag; the timeout only closes the screen.
 * The animation and connection are released in onDestroy.
 */
package com.calladex.nice.device.view;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.device.model.BLEServiceConnettedEvent;
import com.calladex.nice.device.model.BLEServicedisconnettedEvent;
import com.calladex.nice.device.model.BluetoothLeClass;

public class ConnectingDevice extends BaseFragmentActivity {

	private ImageView ivCircleFirst;
	private ImageView ivCircleSecond;
	private ImageView ivCircleThird;
	private ImageView bind_close;
	private TextView deviceTitleSecond;
	private ImageView deviceConntectingLeftPic;
	private AnimationDrawable drawableFirst;
	private AnimationDrawable drawableSecond;
	private AnimationDrawable drawableThrid;
	private String curDeviceAddress;
	private BluetoothLeClass mBLE;
	private BluetoothManager bluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private boolean deviceIsZy;
	private boolean deviceIsTx;
	/**
	 * Defaults to empty so the title shows blank text when no name extra is given.
	 */
	private String curDeviceName = "";
	private static final String TAG = "yzh";
	/**
	 * One-way latch set when the screen leaves by close, timeout or success. Later 288 or 289
	 * messages see it and do nothing.
	 */
	private boolean flagHasGo = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_connecting);
		initView();
		// initData must come before setData because setData reads the flags that initData sets.
		initData();
		setData();
	}
	
	/**
	 * 加载布局
	 */
	private void initView(){
		ivCircleFirst = (ImageView) findViewById(R.id.ivCircleFirst);
		ivCircleSecond = (ImageView) findViewById(R.id.ivCircleSecond);
		ivCircleThird = (ImageView) findViewById(R.id.ivCircleThird);
		deviceConntectingLeftPic = (ImageView) findViewById(R.id.device_conntecting_left_pic);
		bind_close = (ImageView) findViewById(R.id.bind_close);
		deviceTitleSecond = (TextView) findViewById(R.id.device_title_second);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		bind_close.setOnClickListener(this);
		// Needs the ImageViews found in initView.
		playCircleAnim();
		Intent intent = getIntent();
		if(intent.hasExtra("device_address")){
			curDeviceAddress = intent.getStringExtra("device_address");
		}
		if(intent.hasExtra("device_zy")){
			deviceIsZy = intent.getBooleanExtra("device_zy", false);
		}
		if(intent.hasExtra("device_tx")){
			deviceIsTx = intent.getBooleanExtra("device_tx", false);
		}
		if(intent.hasExtra("device_name")){
			curDeviceName = intent.getStringExtra("device_name");
		}
		bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(enableBtIntent);
        }
        mBLE = new BluetoothLeClass(this);
        mBLE.initialize();
        // The result of initialize is ignored and connect runs anyway. The 5*1000 ms timeout
        // posted next limits how long this screen waits.
        mBLE.connect(curDeviceAddress);
        // 连接超时
        handler.sendEmptyMessageDelayed(288,5*1000);
	}
	
	/**
	 * 正在连接中的动画
	 */
	private void playCircleAnim(){
		ivCircleFirst.setImageResource(R.drawable.device_connect_dot_anim_first);
		ivCircleSecond.setImageResource(R.drawable.device_connect_dot_anim_second);
		ivCircleThird.setImageResource(R.drawable.device_connect_dot_anim_third);
		// The casts need these resources to be animation-list drawables.
		drawableFirst = (AnimationDrawable) ivCircleFirst.getDrawable();
		drawableSecond = (AnimationDrawable) ivCircleSecond.getDrawable();
		drawableThrid = (AnimationDrawable) ivCircleThird.getDrawable();
		drawableFirst.start();
		drawableSecond.start();
		drawableThrid.start();
	}
	
	private void setData(){
		if(deviceIsZy){
			deviceConntectingLeftPic.setBackgroundResource(R.drawable.device_connecting_zy);
		}
		if(deviceIsTx){
			deviceConntectingLeftPic.setBackgroundResource(R.drawable.device_connecting_tx);
		}
		deviceTitleSecond.setText(curDeviceName);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bind_close:
			// Setting the latch makes any pending timeout or success message a no-op.
			flagHasGo = true;
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(drawableFirst != null){
			drawableFirst.stop();
		}
		if(drawableSecond != null){
			drawableSecond.stop();
		}
		if(drawableThrid != null){
			drawableThrid.stop();
		}
		// The connection made here is closed on every exit, including after success.
		mBLE.disconnect();
		mBLE.close();
	}
	/**
	 * Field initializers run during construction, so the handler exists before initData posts to
	 * it.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 连接超时
			case 288:
				// If success already moved on, a late timeout must not finish the new flow again.
				if(flagHasGo){
					return;
				}
				finish();
				flagHasGo = true;
				break;
			// 连接成功
			case 289:
				// Example: an event at 4.8 s posts 289 for 5.1 s, but 288 fires at 5.0 s and sets
				// the latch. The screen just closes and BindDevice is never opened.
				if(flagHasGo){
					return;
				}
				Intent intent = new Intent(ConnectingDevice.this, BindDevice.class);
				// The flag is forwarded with zy taking precedence, as in ConnectDevice.
				if(deviceIsZy){
					intent.putExtra("device_zy", true);
				}else if(deviceIsTx){
					intent.putExtra("device_tx", true);
				}
				intent.putExtra("device_address", curDeviceAddress);
				intent.putExtra("device_name", curDeviceName);
				startActivity(intent);
				finish();
				flagHasGo = true;
				break;
			default:
				break;
			}
		}
		
	};
	
	public void onEventMainThread(BLEServiceConnettedEvent r){
        Log.d(TAG, "收到BLE服务连接成功事件");
        // Success waits 300 ms and then goes through the same latch as the timeout.
        handler.sendEmptyMessageDelayed(289, 300);
    }
    
    /**
     * A disconnect is only logged. The timeout still decides when a failed attempt closes the
     * screen.
     */
    public void onEventMainThread(BLEServicedisconnettedEvent r){
        Log.d(TAG, "收到BLE服务断开连接事件");
    }

}
