/*
 * Shows the binding and online state of two Bluetooth LE devices: type "1", whose MAC is in
 * MacByy, and type "2", whose MAC is in MacTxy. On each resume of a logged-in user,
 * requestBindInfo first resets both slots to unbound, then loads the stored MACs, marks each bound
 * slot offline and starts a 10-second LE scan. The scan callback compares every found address with
 * the stored MACs and posts a DeviceBlueOnlineEvent, which onEventMainThread turns into the online
 * state. Clicks open the bind screen for an unbound slot and DeviceDetail for a bound one, and a
 * StopScanningEvent ends the scan early.
 */
package com.calladex.nice.device.view;

import android.animation.AnimatorSet;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.android.volley.RequestQueue;
import com.calladex.nice.R;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.device.CheckBluetoothState;
import com.calladex.nice.device.data.DeviceData;
import com.calladex.nice.device.data.DeviceDetailInfoItemBean;
import com.calladex.nice.device.model.DeviceBlueOnlineEvent;
import com.calladex.nice.device.model.DeviceInfoDatesBean;
import com.calladex.nice.device.model.StopScanningEvent;
import com.calladex.nice.userInfo.view.ShowNotifyView;
import com.calladex.nice.utils.AnimUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * @ClassName: DeviceActivity
 * @Description: 设备页面
 */
public class DeviceActivity extends BaseFragmentActivity {

	private ImageView imgBack;
	private TextView title;
	private View device_zy, device_tx; //外包层
	private LinearLayout ll_area_device_zy; private View view_area_device_tx;//有设备时跳转外包层
	
	private ImageView ivZyy, ivTxy;
	private TextView tvZyyAddOrModify,tvTxyAddOrModify;//添加修改
	private TextView tvZyName,tvTxName;//设备名字
	private ImageView iv_zyy_connect, iv_txy_connect; //设备名字左边的对钩
	private TextView zyStatee,txState;  //在线或离线
	private ImageView by_jiantou,tx_jiantou;//有绑定设备时显示的箭头


	private RequestQueue requestQueue;
	private DeviceData deviceData;
	private List<DeviceDetailInfoItemBean> itemBeans;

	/**
	 * MAC of the type "1" device, taken from the stored DeviceInfoDatesBean; null or empty means
	 * unbound, which decides both click routing and scan matching.
	 */
	private String MacByy;
	private String MacTxy;

	private TextView by_fangkuai,device_tx_fangkuai; //上面的小方块，设备有无设备小方块

	/**
	 * Set when at least one slot is bound; gates the scan start in requestBindInfo and setData.
	 */
	private boolean needSearch = false;//需要去搜索蓝牙在设备信息状态

	private BluetoothAdapter mBluetoothAdapter;
	private boolean mScanning;
	/**
	 * Created in initData and used only to schedule the scan stop SCAN_PERIOD (10000 ms) after a
	 * start.
	 */
	private Handler mHandler;
	// 扫描10秒
	private static final long SCAN_PERIOD = 10000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_frag_item);
		initView();
		initListener();
		// Runs after initView because it animates and sets text on views that initView looks up.
		initData();
	}

	private ProgressDialog dialog;

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every resume, so a bound slot shows offline until a fresh scan hit arrives in
		// this resume.
		onlineFlagzy = false;//在线状态初始化
		onlineFlagtx = false;

		// Without a login no stored binding is read, so the slots keep their layout defaults and
		// no scan starts.
		if (Token.getInstance().isHasLogin()) {
			requestBindInfo();
		}
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.img_back);
		title = (TextView) findViewById(R.id.title);
		device_zy = findViewById(R.id.device_zy);
		device_tx = findViewById(R.id.device_tx);

		ivZyy = (ImageView) device_zy.findViewById(R.id.iv_zyy);
		tvZyName = (TextView) device_zy.findViewById(R.id.zy_name);
		tvZyyAddOrModify = (TextView) device_zy.findViewById(R.id.tvZyyAddOrModify);
		zyStatee = (TextView) device_zy.findViewById(R.id.zy_statee);
		ll_area_device_zy = (LinearLayout) device_zy.findViewById(R.id.ll_area_device_zy);


		ivTxy = (ImageView) device_tx.findViewById(R.id.iv_txy);
		tvTxyAddOrModify = (TextView) device_tx.findViewById(R.id.tvTxyAddOrModify);
		tvTxName = (TextView) device_tx.findViewById(R.id.tx_name);
		view_area_device_tx = device_tx.findViewById(R.id.view_area_device_tx);
		txState=(TextView) device_tx.findViewById(R.id.tx_state);

		iv_zyy_connect = (ImageView) findViewById(R.id.iv_zyy_connect);
		iv_txy_connect = (ImageView) findViewById(R.id.iv_txy_connect);
		by_jiantou=(ImageView) findViewById(R.id.by_jiantou);
		tx_jiantou=(ImageView) findViewById(R.id.tx_jiantou);

		by_fangkuai=(TextView) findViewById(R.id.by_fangkuai);
		device_tx_fangkuai=(TextView) findViewById(R.id.device_tx_fangkuai);

		device_zy = findViewById(R.id.device_zy);
		device_tx = findViewById(R.id.device_tx);

	}

	private void initListener() {
		device_zy.setOnClickListener(this);
		device_tx.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		tvTxyAddOrModify.setOnClickListener(this);
		tvZyyAddOrModify.setOnClickListener(this);
		tvZyName.setOnClickListener(this);
		tvTxName.setOnClickListener(this);
		ll_area_device_zy.setOnClickListener(this);
		view_area_device_tx.setOnClickListener(this);
	}

	private void initData() {
		title.setVisibility(View.VISIBLE);
		title.setText("设备");
		mHandler = new Handler();

		final AnimatorSet animatorSetZyyFromRight = AnimUtils.getMoveToLeftAnim(ivTxy);
		final AnimatorSet animatorSetTxyFromLeft = AnimUtils.getMoveToLeftAnim(ivZyy);


		final AnimatorSet animatorSetMoveToLeft = new AnimatorSet();
		// Both move-to-left animations play at the same time, one on each device image.
		animatorSetMoveToLeft.play(animatorSetZyyFromRight).with(animatorSetTxyFromLeft);
		animatorSetMoveToLeft.start();

		if (deviceData == null)
			deviceData = new DeviceData();
		// Only setData reads this list.
		itemBeans = deviceData.getDeviceDetailInfoItemBeans(this);
		// 使用此检查确定BLE是否支持该设备
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			// Returning here leaves mBluetoothAdapter null, so onDestroy skips unregistering a
			// receiver that was never registered.
			finish();
			return;
		}

		// 初始化一个蓝牙适配器。 对于API级别18及更高，可通过BluetoothManager获得引用。
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();

		// 检查设备是否支持蓝牙，不支持则直接返回
		if (mBluetoothAdapter == null) {
			// Same pairing as above: no adapter means no receiver is registered.
			return;
		}
		// A disabled adapter only triggers the enable dialog; setup continues and the receiver is
		// still registered.
		if(!mBluetoothAdapter.isEnabled()){
			CheckBluetoothState mCheckBluetoothState = new CheckBluetoothState();
			mCheckBluetoothState.showStartBluetoothDialog(DeviceActivity.this,mBluetoothAdapter);
		}
		registerPhoneBluetoothStateReceiver();

	}

	/**
	 * Marks the slots bound from the types in itemBeans ("1" for the first, "2" for the second)
	 * instead of from stored MACs.
	 */
	private void setData() {
		cleanOldMac();
		tvZyyAddOrModify.setVisibility(View.VISIBLE);
		tvTxyAddOrModify.setVisibility(View.VISIBLE);
		iv_zyy_connect.setVisibility(View.GONE);
		iv_txy_connect.setVisibility(View.GONE);
		// An empty or null list leaves both slots in the unbound state set just above, with no
		// scan.
		if (itemBeans == null || itemBeans.size() == 0) {

		} else {
			for (int i = 0; i < itemBeans.size(); i++) {
				DeviceDetailInfoItemBean info = itemBeans.get(i);
				if ("1".equals(info.getType())) {
					needSearch = true;
					iv_zyy_connect.setVisibility(View.VISIBLE);
					tvZyyAddOrModify.setVisibility(View.GONE);
					by_jiantou.setVisibility(View.VISIBLE);
					if (onlineFlagzy==false) {//如果收到了在线的广播就不能被显示离线
						Log.i("fajkdsflbas", "离线");
						zyStatee.setText("离线");
					}
				} else if ("2".equals(info.getType())) {
					needSearch = true;
					iv_txy_connect.setVisibility(View.VISIBLE);
					tvTxyAddOrModify.setVisibility(View.GONE);
					tx_jiantou.setVisibility(View.VISIBLE);
					if (onlineFlagtx==false) {
						txState.setText("离线");
					}
				}
			}
			if (needSearch) {
				scanLeDevice(true);
			}
		}


	}

    //蓝牙状态监听器
	BroadcastReceiver blueStateBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields 0, which matches no state and falls to default.
			int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);

			switch (blueState) {
				case BluetoothAdapter.STATE_TURNING_ON:
					Log.i("yzh", "blueState: STATE_TURNING_ON");
					break;
				case BluetoothAdapter.STATE_ON:
					Log.i("yzh", "blueState: STATE_ON");
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					Log.i("yzh", "blueState: STATE_TURNING_OFF");
					break;
				case BluetoothAdapter.STATE_OFF:
					Log.i("yzh", "blueState: STATE_OFF");
					break;
				default:
					break;
			}
		}
	};

	private void registerPhoneBluetoothStateReceiver() {
		IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(blueStateBroadcastReceiver, intentFilter);
	}

	/**
	 * With enable true, removeCallbacksAndMessages(null) drops any earlier pending stop, so a scan
	 * restarted on a later resume runs a full 10 s instead of being cut short by the older timer.
	 */
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);
			mHandler.removeCallbacksAndMessages(null);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mScanning = false;
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
				}
			}, SCAN_PERIOD);

		} else {
			// Immediate stop, used when a StopScanningEvent arrives.
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the scan when the screen leaves the foreground; a pending delayed stop may still
		// run later and call stopLeScan again.
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	private boolean searchZyySuccess = false;
	private boolean searchTxySuccess = false;

	/**
	 * Called for each advertisement found, possibly many times for the same device; each match
	 * posts another event, which onEventMainThread handles the same way every time, so repeats are
	 * harmless.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
							 byte[] scanRecord) {
			//蓝牙搜索到的设备都在这里返回
			Log.d("yzh", "扫描到的设备名称" + device.getName());
			// The match below is an exact, case-sensitive string compare, so a stored MAC must use
			// the same form as getAddress.
			final String mac = device.getAddress();
			//当前是否有保存的MAC地址
			if (!TextUtils.isEmpty(MacByy)) {
				//扫描到的设备是否跟自己保存的一致
				if (MacByy.equals(mac)) {
					searchZyySuccess = true;
					DeviceBlueOnlineEvent t1 = new DeviceBlueOnlineEvent();
					// Tag "1" goes with MacByy and tag "2" with MacTxy, the same pairing that
					// onEventMainThread uses.
					t1.setDeviceTag("1");
					EventBus.getDefault().post(t1);
				}
			}
			if (!TextUtils.isEmpty(MacTxy)) {
				if (MacTxy.equals(mac)) {
					searchTxySuccess = true;
					DeviceBlueOnlineEvent t1 = new DeviceBlueOnlineEvent();
					t1.setDeviceTag("2");
					EventBus.getDefault().post(t1);
				}
			}
		}
	};

	/**
	 * Resets both slots to unbound: MACs null, arrows hidden, squares grey (#cccccc) and status
	 * "未绑定". requestBindInfo and setData call it first so bindings from an earlier pass do not
	 * survive.
	 */
	private void cleanOldMac() {
		MacByy = null;
		MacTxy = null;
		by_jiantou.setVisibility(View.GONE);
		tx_jiantou.setVisibility(View.GONE);
		device_tx_fangkuai.setBackgroundColor(Color.parseColor("#cccccc"));
		by_fangkuai.setBackgroundColor(Color.parseColor("#cccccc"));
		zyStatee.setText("未绑定");
		txState.setText("未绑定");
	}

	@Override
	public void onClick(View v) {
		// Without a login every click only shows the login notice; no navigation happens.
		if(!Token.getInstance().isHasLogin()){
			ShowNotifyView.getInstance().setLoginInfo(this,v);
			return;
		}
		switch (v.getId()) {
		case R.id.device_tx://txy的整个外包层
		case R.id.tvTxyAddOrModify:
		case R.id.tx_name:
		case R.id.view_area_device_tx:
			if (MacTxy==null||MacTxy.equals("")) {//如果没有绑定
				Intent intentTxy = BindAndInputActivity.getStartIntentTxy(this);
				startActivity(intentTxy);
			}else {//如果有绑定那么就打开详情页面
				Intent intent2= new Intent(this, DeviceDetail.class);
				// The same MAC is sent under both "device_address" and "mac", together with the
				// slot type.
				intent2.putExtra("device_address", MacTxy);
				intent2.putExtra("type","2");
				intent2.putExtra("mac",MacTxy);
				startActivity(intent2);
			}
			break;

		case R.id.device_zy://byy的整个外包层
		case R.id.tvZyyAddOrModify:
		case R.id.ll_area_device_zy:
		case R.id.zy_name:	
			if (MacByy==null||MacByy.equals("")) {//如果没有绑定
				Intent intent4=BindAndInputActivity.getStartIntentZyy(this);
				startActivity(intent4);
			}else {//如果有绑定那么就打开详情页面
				Intent intent2= new Intent(this, DeviceDetail.class);
				intent2.putExtra("device_address", MacByy);
				intent2.putExtra("type","1");
				intent2.putExtra("mac",MacByy);
				startActivity(intent2);
			}
			break;
		case R.id.img_back:
			this.finish();
			break;
		default:
			break;
		}
	}


	//用于接受是否有绑定过设备
	private void requestBindInfo() {
		cleanOldMac();
		tvZyyAddOrModify.setVisibility(View.VISIBLE);
		tvTxyAddOrModify.setVisibility(View.VISIBLE);
		iv_zyy_connect.setVisibility(View.GONE);
		iv_txy_connect.setVisibility(View.GONE);
		// Reads the object saved under key "DEVICE_INFO_DATES" in store "object2", with null as
		// the default when nothing is saved.
		DeviceInfoDatesBean beans = SharedPreferencesUtil.get("object2", "DEVICE_INFO_DATES", null, DeviceInfoDatesBean.class);
		// With no saved object both slots stay unbound and no scan starts.
		if (beans!=null) {
			MacByy = beans.getMacByy();
			MacTxy = beans.getMacTxy();
			if (!TextUtils.isEmpty(MacByy)) {
				needSearch = true;
				iv_zyy_connect.setVisibility(View.VISIBLE);
				tvZyyAddOrModify.setVisibility(View.GONE);
				by_jiantou.setVisibility(View.VISIBLE);
				// The flag check keeps an "在线" already set this resume from being overwritten by
				// "离线".
				if (onlineFlagzy==false) {//如果收到了在线的广播就不能被显示离线
					Log.i("fajkdsflbas", "离线");
					zyStatee.setText("离线");
				}
			}
			if (!TextUtils.isEmpty(MacTxy)) {
				needSearch = true;
				iv_txy_connect.setVisibility(View.VISIBLE);
				tvTxyAddOrModify.setVisibility(View.GONE);
				tx_jiantou.setVisibility(View.VISIBLE);
				if (onlineFlagtx==false) {
					txState.setText("离线");
				}
			}
			// Each resume with a binding restarts the 10-second scan.
			if (needSearch) {
				scanLeDevice(true);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dialog != null)
			dialog.dismiss();
		// Unregisters only when the adapter exists, mirroring the condition under which initData
		// registered the receiver.
		if (mBluetoothAdapter != null) {
			unregisterReceiver(blueStateBroadcastReceiver);
		}
	}

	private boolean isRightZyyAddress() {
		// True for a non-null, non-empty MAC, the inverse of the unbound test in onClick.
		return MacByy != null && !"".equals(MacByy);
	}

	private boolean isRightTxyAddress() {
		return MacTxy != null && !"".equals(MacTxy);
	}
	/**
	 * Set by onEventMainThread and cleared in onResume; requestBindInfo and setData read them
	 * before writing "离线".
	 */
	private boolean onlineFlagzy;
	private boolean onlineFlagtx;
	/**
	 * Tag "1" shows the first slot as online (arrow shown, square blue #54cbe4, text "在线"), and
	 * tag "2" does the same for the second; any other tag is ignored.
	 */
	public void onEventMainThread(DeviceBlueOnlineEvent event){
		if(event.getDeviceTag().equals("1")){
			onlineFlagzy=true;
			by_jiantou.setVisibility(View.VISIBLE);
			by_fangkuai.setBackgroundColor(Color.parseColor("#54cbe4"));
			zyStatee.setText("在线");
		}else if(event.getDeviceTag().equals("2")){
			onlineFlagtx=true;
			tx_jiantou.setVisibility(View.VISIBLE);
			device_tx_fangkuai.setBackgroundColor(Color.parseColor("#54cbe4"));
			txState.setText("在线");
		}
	}
	public void onEventMainThread(StopScanningEvent event){
		// Lets other screens end the current scan before its 10-second timeout.
		scanLeDevice(false);//停止扫描
	}
	
}
