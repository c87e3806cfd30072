/*
 * Runs a debug session with one BLE device whose address, name and type flag arrive as Intent
 * extras. After the views and listeners are set up, initData binds to BluetoothLeService. Once the
 * service is bound, the connection callback connects to the address and registers a listener. Each
 * characteristic change is stamped with the time, added to the shared log adapter and passed to
 * the chosen HandlerCommand. Event methods for real-time data, results, connect, disconnect and
 * log lines update labels and append to the same log. Buttons clear or save that log, open
 * DeviceCheckLogActivity or send light commands, and a completed four-character bind code is
 * checked before a bind request is sent.
 */
package com.calladex.nice.device_debug.view;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.device.model.AllKindsCommand;
import com.calladex.nice.device.model.BluetoothLeService;
import com.calladex.nice.device.model.HandlerCommand;
import com.calladex.nice.device.model.HandlerCommandTxy;
import com.calladex.nice.device.model.HandlerCommandZyy;
import com.calladex.nice.device_debug.adapter.LogListAdapter;
import com.calladex.nice.device_debug.model.DeviceRealTimeDataEvent;
import com.calladex.nice.device_debug.model.DeviceResultDataEvent;
import com.calladex.nice.device_debug.util.DeviceConnectedEvent;
import com.calladex.nice.device_debug.util.DeviceDisconnectedEvent;
import com.calladex.nice.device_debug.util.DeviceLogEvent;
import com.calladex.nice.device_debug.util.JudgeBindCode;
import com.calladex.nice.device_debug.util.RequestBindCode;
import com.calladex.nice.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceConnectActivity extends BaseFragmentActivity
{	
	private static final String TAG = "yzh";
	
	/**
	 * Chosen in initData from the device_zy or device_tx extra; if both keys are present, the Txy
	 * handler is set last and wins.
	 */
	private HandlerCommand handlerCommand;
	
	private LogListAdapter adapter;
	
	private ListView logListView;
	
	private TextView device_debug_state;
	private Button btn_clear;
	private Button but_save;
	private Button btn_check;
	private TextView tv_connect_time;
	private TextView tv_disconnect_time;
	private TextView tv_device_name;
	private TextView tv_real_time_data;
	private TextView tv_result_data;
	private EditText ed_bind_code;
	private Button light_orange;
	private Button light_blue;
	
	
	/**
	 * isZyy and isTxy decide whether requestBindDevice gets the type code "1" or "2"; isZyy is
	 * tested first.
	 */
	private boolean isZyy;
	private boolean isTxy;
	
	private String curDeviceAddress;
	private String deviceName;
	
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected, so the light buttons check
	 * it for null before sending.
	 */
	private BluetoothLeService mBluetoothLeService;
	private static final String UUID_KEY_DATA_WRITE = "8a848ace-9082-474e-0090-4f1755c695af";
	
	
	
	/**
	 * Built in initData and used only by getCurrentDateStr.
	 */
	private SimpleDateFormat format;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.device_debug_detial);
		// Both initListener and initData use the views found here, so this call must come first.
		initView();
		initListener();
		initData();
		setData();

	}

	private void initView()
	{
		logListView = (ListView)findViewById(R.id.log_list);
		device_debug_state = (TextView)findViewById(R.id.device_debug_state);
		btn_clear = (Button)findViewById(R.id.btn_clear);
		but_save = (Button)findViewById(R.id.but_save);
		btn_check = (Button)findViewById(R.id.btn_check);
		tv_connect_time = (TextView)findViewById(R.id.tv_connect_time);
		tv_disconnect_time = (TextView)findViewById(R.id.tv_disconnect_time);
		tv_device_name = (TextView)findViewById(R.id.tv_device_name);
		tv_real_time_data = (TextView)findViewById(R.id.tv_real_time_data);
		tv_result_data = (TextView)findViewById(R.id.tv_result_data);
		ed_bind_code = (EditText)findViewById(R.id.ed_bind_code);
		light_orange = (Button)findViewById(R.id.light_orange);
		light_blue = (Button)findViewById(R.id.light_blue);
	}
	
	private void initListener() {
		btn_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cleanLog();
			}
		});
		but_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveLog();
			}
		});
		btn_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeviceConnectActivity.this, DeviceCheckLogActivity.class);
				startActivity(intent);
			}
		});
		ed_bind_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires only when the fourth character is typed at the end, e.g. typing 1,2,3,4
				// one key at a time gives start 3 and length 4 on the last key; pasting "1234"
				// into an empty box gives start 0 and does not trigger the check.
				if(start == 3 && s.length() == 4){
					// Passes the typed text once as-is and once trimmed.
					boolean isCollectBindCode = JudgeBindCode.isCollectBindCode(s.toString(), s.toString().trim());
					if(!isCollectBindCode){
						ToastUtil.show(DeviceConnectActivity.this, "输入的绑定码不对，请重新输入");
						return;
					}
					
					//向服务器请求绑定码
					if(isZyy){
						RequestBindCode.getInstance().requestBindDevice("1", curDeviceAddress, DeviceConnectActivity.this);
					}else if(isTxy){
						RequestBindCode.getInstance().requestBindDevice("2", curDeviceAddress, DeviceConnectActivity.this);
					}
					
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		light_orange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks before the service is bound, or after it drops, are ignored.
				if(mBluetoothLeService == null){
					return;
				}
				mBluetoothLeService.sendCommand(AllKindsCommand.ORANGE_LIGHT);
			}
		});
		light_blue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mBluetoothLeService == null){
					return;
				}
				mBluetoothLeService.sendCommand(AllKindsCommand.BLUE_LIGHT);
			}
		});
	}


	private void initData()
	{
		Intent intent = getIntent();
		// Each extra is optional; a missing address leaves curDeviceAddress null, and
		// onServiceConnected then skips connecting.
		if(intent.hasExtra("device_address")){
			curDeviceAddress = intent.getStringExtra("device_address");
		}
		if(intent.hasExtra("device_name")){
			deviceName = intent.getStringExtra("device_name");
			tv_device_name.setText(deviceName);
		}
		if(intent.hasExtra("device_zy")){
			// The handler is set whenever the key exists, even if its boolean value is false.
			isZyy = intent.getBooleanExtra("device_zy", false);
			this.setHandlerCommand(new HandlerCommandZyy());
		}
		if(intent.hasExtra("device_tx")){
			isTxy = intent.getBooleanExtra("device_tx", false);
			this.setHandlerCommand(new HandlerCommandTxy());
		}
		// The adapter and format are created before bindService so the service callbacks and
		// events can use them.
		adapter = new LogListAdapter(this);
		logListView.setAdapter(adapter);
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		bindGattService();
	}
	
	private void bindGattService(){
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        // BIND_AUTO_CREATE starts the service if needed; the binder arrives later in
        // mServiceConnection.onServiceConnected.
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
	}
	
	//Code to manage Service lifecycle.
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			// A failed initialize calls finish().
			if (!mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
			// Automatically connects to the device upon successful start-up initialization.
			if(curDeviceAddress == null || "".equals(curDeviceAddress)){
				return;
			}
			mBluetoothLeService.connect(curDeviceAddress);
			// The listener is registered right after connect is requested, so characteristic
			// changes are logged and handed to handlerCommand.
			setCallback();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};
	
	private void setCallback(){
		if(mBluetoothLeService == null){
			return;
		}
		mBluetoothLeService.setOnDataCommunicateListener(new BluetoothLeService.OnDataCommunicateListener() {
			
			@Override
			public void onCharacteristicRead(String data) {
				
			}
			
			@Override
			public void onCharacteristicChange(String data) {
				addLogData(data);
				// addLogData posts to the UI thread, but handlerCommand runs on whatever thread
				// the service calls back on.
				handlerCommand.handlerCommand(data);
			}
		});
	}
	
	private String getCurrentDateStr(){
		// The text is the time as "yyyy-MM-dd HH:mm:ss" followed by four dashes, which separate
		// the time from the log text.
		return format.format(new Date()) + "----";
	}
	
	public void setHandlerCommand(HandlerCommand handlerCommand){
		this.handlerCommand = handlerCommand;
	}
	
	private void cleanLog(){
		if(adapter != null){
			adapter.clean();
		}
	}
	
	private void saveLog(){
		if(adapter != null){
			adapter.save();
		}
	}
	
	/**
	 * Callbacks from the service may arrive off the main thread, so the append and the scroll to
	 * the last row (count - 1) are posted with runOnUiThread.
	 */
	private void addLogData(final String log){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				adapter.addData(getCurrentDateStr() + log);
				logListView.smoothScrollToPosition(adapter.getCount() - 1);
			}
		});
	}


	public void onEventMainThread(DeviceRealTimeDataEvent event){
		String realTimeData = event.getRealTimeData();
		// A null payload is dropped, leaving both the label and the log unchanged.
		if(realTimeData == null){
			return;
		}
		
		tv_real_time_data.setText(realTimeData);
		addLogData(realTimeData);
	}
	
	public void onEventMainThread(DeviceResultDataEvent event){
		String result = event.getResult();
		if(result == null){
			return;
		}
		
		tv_result_data.setText(result);
		addLogData(result);
	}
	
	public void onEventMainThread(DeviceConnectedEvent event){
		Log.d(TAG, "收到BLE服务连接成功事件");
		// This appends directly instead of through addLogData, so the list is not scrolled to the
		// new row.
		adapter.addData(getCurrentDateStr() + "状态：已连接");
		device_debug_state.setText("已连接");
		// The time label shows the same dash-suffixed stamp used in the log.
		tv_connect_time.setText(getCurrentDateStr());
	}
	
	public void onEventMainThread(DeviceDisconnectedEvent event){
		Log.d(TAG, "收到BLE服务断开连接事件");
		adapter.addData(getCurrentDateStr() + "状态：已断开");
		device_debug_state.setText("已断开");
		tv_disconnect_time.setText(getCurrentDateStr());
	}
	
	public void onEventMainThread(DeviceLogEvent event){
		addLogData(event.getLog());
	}

	private void setData()
	{

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the binding made in bindGattService.
		unbindService(mServiceConnection);
	}
}
