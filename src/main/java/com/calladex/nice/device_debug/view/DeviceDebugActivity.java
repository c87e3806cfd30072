/*
 * Scans for BLE devices, lists them, and opens DeviceConnectActivity for a chosen or matching
 * device. initData checks BLE support and gets the adapter. onResume asks the user to enable
 * Bluetooth if it is off and starts a timed scan. Scan results are added to
 * SearchDeviceListAdapter on the UI thread. While scanning, a device whose name ends in four
 * characters that JudgeBindCode accepts against the bind-code box stops the scan and is connected
 * automatically. A list tap arrives as EventClickConnect and connects the same way. Typing four
 * MAC characters shows a computed bind code, and the checkbox decides whether device_zy or
 * device_tx is sent.
 */
package com.calladex.nice.device_debug.view;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.device.model.EventClickConnect;
import com.calladex.nice.device_debug.adapter.SearchDeviceListAdapter;
import com.calladex.nice.device_debug.util.JudgeBindCode;

public class DeviceDebugActivity extends BaseFragmentActivity
{
	/**
	 * Set in initData; onResume, scanLeDevice and the scan callback all use it.
	 */
	private BluetoothAdapter mBluetoothAdapter;
	private SearchDeviceListAdapter adapter;
	private boolean isZyy;
	private ListView device_list;
	private Handler mHandler;
	/**
	 * True only between a scan start and its stop; the auto-connect in onLeScan requires it.
	 */
	private boolean mScanning;
	private ProgressBar progressbar;
	private EditText ed_bind_code;
	
	private EditText ed_mac;
	private TextView tv_bind_code;
	private String macCode;
	private String calculateBindCode;
	private String inputBindCode;
	private CheckBox cb_is_zyy;
	private Button but_unbind;
	private Button but_search;
	private Button but_stop;
	// Stops scanning after 10 seconds.
	private static final long SCAN_PERIOD = 10000;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.device_debug);
		initView();
		initData();
		initListener();

	}
	@Override
	protected void onResume(){
		super.onResume();
		
		// Ensures Bluetooth is enabled on the device.  If Bluetooth is not currently enabled,
        // fire an intent to display a dialog asking the user to grant permission to enable it.
        if (!mBluetoothAdapter.isEnabled()) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The user's answer comes back in onActivityResult under REQUEST_ENABLE_BT.
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        }
        // A scan starts on every resume, including a return from DeviceConnectActivity.
        scanLeDevice(true);
	}
	private void scanLeDevice(final boolean enable) {
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                	progressbar.setVisibility(View.GONE);
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }, SCAN_PERIOD);
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

	private static final int REQUEST_ENABLE_BT = 1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		 // User chose not to enable Bluetooth.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_CANCELED) {
            finish();
            return;
        }
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void initView()
	{
		ed_mac = (EditText)findViewById(R.id.ed_mac);
		tv_bind_code = (TextView)findViewById(R.id.tv_bind_code);
		but_unbind = (Button)findViewById(R.id.but_unbind);
		but_search = (Button)findViewById(R.id.but_search);
		but_stop = (Button)findViewById(R.id.but_stop);
		cb_is_zyy = (CheckBox)findViewById(R.id.cb_is_zyy);
		device_list = (ListView)findViewById(R.id.device_list);
		ed_bind_code = (EditText)findViewById(R.id.ed_bind_code);
		progressbar = (ProgressBar)findViewById(R.id.progressbar_1);
	}

	private void initData()
	{
		// Checked by default, so gotoConnect sends device_zy unless the user unchecks the box.
		cb_is_zyy.setChecked(true);
		progressbar.setVisibility(View.GONE);
		adapter = new SearchDeviceListAdapter(this);
		device_list.setAdapter(adapter);
		mHandler = new Handler();
		
		// Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "请检查你的手机是否支持蓝牙4.0", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        
        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "未知错误，开启蓝牙失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
	}
	private void initListener()
	{
		
		ed_mac.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Uses the same rule as the bind-code box: it triggers when the fourth character
				// is typed at the end, with start 3 and length 4.
				if(start == 3 && s.length() == 4){
					macCode = ed_mac.getText().toString().trim();
					calculateBindCode = JudgeBindCode.getCollectBindCode(macCode);
					// A null result leaves the previously shown bind code in place.
					if(calculateBindCode != null){
						tv_bind_code.setText(calculateBindCode);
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
		
		but_unbind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		but_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scanLeDevice(true);
			}
		});
		but_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stop empties the list as well as ending the scan.
				adapter.clear();
				adapter.notifyDataSetChanged();
				scanLeDevice(false);
			}
		});
		
		
		ed_bind_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Completing a four-character bind code shows the progress bar and restarts the
				// scan, so results can now match that code and connect automatically.
				if(start == 3 && s.length() == 4){
					progressbar.setVisibility(View.VISIBLE);
					scanLeDevice(true);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	
	public void onEventMainThread(EventClickConnect event) {
		
		Log.d("yzh",""+"position="+event.getPosition());
		BluetoothDevice device = event.getDevice();
		// Events without a device are ignored.
		if(device == null){
			return;
		}
		
		gotoConnect(device);
	}

	public void gotoConnect(BluetoothDevice device) {
		// The checkbox is read at connect time, so the current choice applies to both automatic
		// and tapped connections.
		isZyy = cb_is_zyy.isChecked();
		
		Intent intent = new Intent(this, DeviceConnectActivity.class);
		// DeviceConnectActivity.initData reads these extras by the same keys.
		intent.putExtra("device_address", device.getAddress());
		intent.putExtra("device_name", device.getName());
		if(isZyy){
			intent.putExtra("device_zy", true);
		}else{
			intent.putExtra("device_tx", true);
		}
		startActivity(intent);
	}
	
	// Device scan callback.
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // The scan callback is not guaranteed to run on the main thread, so adapter and view
            // work is posted with runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	if (adapter != null) {
        				adapter.addDevice(device);
        				String name = device.getName();
        				adapter.notifyDataSetChanged();
        				// Null names or names shorter than four characters are listed but never
        				// matched.
        				if(name == null || name.length() < 4){
        					return;
        				}
        				int length = name.length();
        				// Takes the last four characters, e.g. a name "AB-1234" (length 7) gives
        				// substring(3, 7) = "1234", which is compared with the bind-code box text.
        				String subStr = name.substring(length - 4, length);
        				Log.d("yzh", "subStr = " + subStr);
        				boolean isCollectBindCode = JudgeBindCode.isCollectBindCode(subStr, ed_bind_code.getText().toString().trim());
        				// The mScanning test stops results already queued after a stop from
        				// launching DeviceConnectActivity a second time.
        				if(isCollectBindCode && mScanning){
        					progressbar.setVisibility(View.GONE);
        					scanLeDevice(false);
        					gotoConnect(device);
        				}
        			}
                }
            });
        }
    };

	private void setData()
	{

	}
}
