/*
 * Screen for finding and picking a Bluetooth LE device. It first lists devices from
 * DeviceListData; a pull-to-refresh clears that list and runs a 5-second LE scan. Scan results are
 * kept by name substring, chosen by the zy or tx flag from the intent. Choosing a device passes
 * its address, name and flag to ConnectingDevice and closes this screen. A BluetoothLeClass is set
 * up in initData and disconnected and closed in onDestroy.
 */
package com.calladex.nice.device.view;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.device.adapter.SearchBLSListAdapter;
import com.calladex.nice.device.data.DeviceListData;
import com.calladex.nice.device.model.BluetoothLeClass;
import com.calladex.nice.device.model.EventClickConnect;

import java.util.List;

/**
 * 搜索蓝牙主界面
 */
public class ConnectDevice extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener {

	private ImageView bind_close;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView searchList;
	private SearchBLSListAdapter adapter;
	/**
	 * Saved devices loaded in setDate. When this is null or empty, the list starts blank.
	 */
	private List<BluetoothDevice> devices;
	private BluetoothLeClass mBLE;
	/**
	 * If both flags arrive true, the title shows the tx image because it is set second. Scan
	 * filtering and the forwarded extra use zy, because both check it first with else-if.
	 */
	private boolean deviceIsZy;
	private boolean deviceIsTx;
	private TextView tv_title_first;
	private BluetoothManager bluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private boolean mScanning;
	private boolean isRefresh;
	private Handler mHandler;

	/**
	 * Scan length in milliseconds. When it ends, the runnable posted in onRefresh stops the scan
	 * and the spinner.
	 */
	private static final long SCAN_PERIOD = 5000;
	private static final String TAG = "yzh";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_connect);
		// Views must exist before listeners are set, and initData creates the adapter that setDate
		// fills.
		initView();
		initSwipeRefreshLayout();
		initData();
		setDate();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mScanning = false;
		if (mBluetoothAdapter != null) {
			// Stops any scan still running if the screen closes mid-scan.
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		// mBLE is created in initData even when initialize fails, so it exists here.
		mBLE.disconnect();
		mBLE.close();
	}
	
	/**
	 * 加载布局
	 */
	private void initView(){
		bind_close = (ImageView) findViewById(R.id.bind_close);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		searchList = (ListView) findViewById(R.id.search_list);
		tv_title_first = (TextView) findViewById(R.id.tv_title_first);
	}

	/**
	 * 初始化SwipeRefreshLayout
	 */
	private void initSwipeRefreshLayout(){
		// 设置下拉刷新监听
		swipeRefreshLayout.setOnRefreshListener(this);
		// 初始化下拉时的颜色
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
		// 解决滚动冲突
		solveScrollConflict();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		bind_close.setOnClickListener(this);
		Intent intent = getIntent();
		if(intent.hasExtra("device_zy")){
			deviceIsZy = intent.getBooleanExtra("device_zy", false);
		}
		if(intent.hasExtra("device_tx")){
			deviceIsTx = intent.getBooleanExtra("device_tx", false);
		}
		if(deviceIsZy){
			tv_title_first.setBackgroundResource(R.drawable.connect_device_word_zy);
		}
		if(deviceIsTx){
			tv_title_first.setBackgroundResource(R.drawable.connect_device_word_tx);
		}
		mHandler = new Handler();
		bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // The enable request does not block. Setup continues, and a null adapter is handled later
        // in onRefresh.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(enableBtIntent);
        }
        mBLE = new BluetoothLeClass(this);
        if (!mBLE.initialize()) {
            Log.d(TAG, "Unable to initialize Bluetooth");
            // finish() does not return from onCreate, so setDate still runs after this.
            finish();
        }
        adapter = new SearchBLSListAdapter(this);
        searchList.setAdapter(adapter);
	}
	
	/**
	 * 把已有的蓝牙设备设置到list里
	 */
	private void setDate(){
		DeviceListData list = new DeviceListData(this);
		devices = list.getDevices();
		if(devices == null || devices.size() == 0){
			return;
		}
		adapter.setDevices(devices);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bind_close:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		swipeRefreshLayout.setRefreshing(true);
		isRefresh = true;
		// 清空列表
		if(adapter != null){
			// Also clears the saved devices from setDate, so after a refresh only scan results
			// appear.
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
		if (mBluetoothAdapter == null) {
			swipeRefreshLayout.setRefreshing(false);
			isRefresh = false;
			return;
		}
		// Drops the stop timer from an earlier pull. Pulling again 3 s into a scan therefore gets
		// a full 5 s rather than ending 2 s later.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mScanning = false;
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
				swipeRefreshLayout.setRefreshing(false);
				isRefresh = false;
			}
		}, SCAN_PERIOD);
		mScanning = true;
		// The stop timer is scheduled before the scan starts, so every scan is bounded.
		mBluetoothAdapter.startLeScan(mLeScanCallback);
	}
	
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Adapter and view changes are moved to the UI thread because scan results are
			// delivered on another thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The spinner stops at the first result, while the scan itself runs until the
					// timer ends it.
					swipeRefreshLayout.setRefreshing(false);
					isRefresh = false;
					String devivceName = device.getName();
					// With zy, names containing "META-BBTX" are kept; with tx, names containing
					// "META-DFMX" are kept. With neither flag, or a device with no name, nothing
					// is added.
					if(deviceIsZy){
						if(null!= devivceName && devivceName.contains("META-BBTX")){
							adapter.addDevice(device);
							adapter.notifyDataSetChanged();
						}
						
					}else if(deviceIsTx){
						if(null != devivceName && devivceName.contains("META-DFMX")){
							adapter.addDevice(device);
							adapter.notifyDataSetChanged();
						}
					}
				}
			});
		}
	};
	
	/**
	 * 解决滚动冲突（SwipeRefreshLayout和ListView滚动冲突）
	 */
	private void solveScrollConflict() {
		// 设置ListView滚动监听
		searchList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Defaults to true so an empty list can still be pulled to refresh.
				boolean enable = true;
				if (searchList != null && searchList.getChildCount() > 0) {
					// 第一个item是否可见
					boolean firstItemVisible = searchList.getFirstVisiblePosition() == 0;
					// 第一个item的位置与顶部的距离是否为0
					boolean topOfFirstItemVisible = searchList.getChildAt(0).getTop() == 0;
					// Pull-to-refresh is enabled only when the first row is fully at the top.
					// Otherwise a downward swipe scrolls the list up instead of starting a
					// refresh.
					enable = firstItemVisible && topOfFirstItemVisible;
				}
				swipeRefreshLayout.setEnabled(enable);
			}
		});
	}
	
	public void startConnectingDevice(EventClickConnect r){
		Log.d("yzh", "position="+r.getPosition());
		BluetoothDevice cur = r.getDevice();
		// An event without a device is ignored.
		if(cur == null){
			return;
		}
		Intent intent = new Intent(this, ConnectingDevice.class);
		intent.putExtra("device_address", cur.getAddress());
		intent.putExtra("device_name", cur.getName());
		// The flag is forwarded with zy taking precedence, matching the scan filter.
		if(deviceIsZy){
			intent.putExtra("device_zy", true);
		}else if(deviceIsTx){
			intent.putExtra("device_tx", true);
		}
		startActivity(intent);
		// Finishing also runs onDestroy, which stops scanning and releases this screen's mBLE.
		finish();
	}

}
