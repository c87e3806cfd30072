/*
 * Scans for Bluetooth LE devices, lists them, binds the chosen one through the app's temperature
 * API and then connects to it. Scan hits go from leScanCallback through handler into listDevice;
 * when a scan ends, bluConnectstates picks the device by itself if exactly one was found. A chosen
 * device is kept in device and nowPosition, refresh() sends the bind request, and getRefresh() on
 * success connects through BleOperation, saves the MAC in the content provider under the intent's
 * type and moves postion to that row. mListener then updates the row state and opens
 * ConnectSuccess once the link is up.
 */
package com.calladex.nice.background.bluetooth;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.nice.R;
import com.calladex.nice.background.db.ComperProvider;
import com.calladex.nice.baseclass.MetaAbstractActivity;
import com.calladex.nice.baseclass.MetaComperApplication;
import com.calladex.nice.metamodel.MetaObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class Connecting extends MetaAbstractActivity {
	protected static final String TAG = "Connecting";
	private AlertDialog.Builder builder;

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothManager bluetoothManager;
	private BleScan bleScan;
	private ListView listView;
	private BleAdapter adapter;
	private LoadingView loadingView;
	private ImageView pConnecting;
	private ImageView pImageView;
	private ImageView btscan;
	private TextView title;
	private TextView mCned;
	private TextView mlt;
	private BleOperation bleOperation;
	/**
	 * Set by mListener on connect and disconnect; while true, onResume starts no new scan and the
	 * back button returns the device to the caller.
	 */
	private boolean isConnect = false;
	// 测量MAC
	private String MAC = null;
	/**
	 * Index in listDevice of the bound or connected device, -1 for none. It is static, so every
	 * instance of this activity shares it; each new scan resets it because the list is cleared.
	 */
	private static int postion = -1;
	/**
	 * Device kind from the caller's intent; it is the macname key for the saved MAC and is sent
	 * with the bind request.
	 */
	private int type = 0;
	private ContentResolver provider;

	/**
	 * Shows the shared builder dialog unless the activity is finishing, since a dialog cannot be
	 * shown for a window that is going away.
	 */
	public void showNotify() {
		if (Connecting.this.isFinishing()) {
		} else {
			builder.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without BLE support nothing on this screen can work, so it closes at once.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, "该设备不支持蓝颜4.0", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// A 10 000 ms scan starts on every resume while nothing is connected and Bluetooth is on;
		// this also covers coming back from the Bluetooth settings screen opened in onCreate.
		if (!isConnect) {
			if (mBluetoothAdapter.isEnabled()) {
				((View) btscan.getParent()).setVisibility(View.GONE);
				listDevice.clear();
				postion = -1;
				mlt.setVisibility(View.VISIBLE);
				pImageView.setVisibility(View.VISIBLE);
				loadingView.show(pConnecting);
				bleScan.setmLeScanCallback(leScanCallback);
				bleScan.startScan(10*1000);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		provider = getContentResolver(); 
		type = getIntent().getIntExtra("type", 0);
		postion = -1;
		// Confirming connects straight to the first listed device without a bind request, resets
		// the previous row and makes row 0 the selection; cancelling only resets row 0.
		builder = new AlertDialog.Builder(Connecting.this).setTitle("").setNegativeButton("", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				listDevice.get(0).setConnetct_state(0);
				adapter.notifyDataSetChanged();
			}
		}).setPositiveButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				bleOperation.connectDev(listDevice.get(0).getDevice().getAddress());
				// The old row is reset only while its index still lies inside the adapter's rows.
				if (postion != -1) {
					if (postion < adapter.getCount())
						listDevice.get(postion).setConnetct_state(0);
				}
				adapter.notifyDataSetChanged();
				postion = 0;
			}
		});

		title = (TextView) findViewById(R.id.title);
		title.setText("");
		bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		loadingView = (LoadingView) findViewById(R.id.loading);
		pConnecting = (ImageView) findViewById(R.id.connecting);
		mlt = (TextView) findViewById(R.id.listname);
		pImageView = (ImageView) findViewById(R.id.phone_connectimg);
		bleScan = new BleScan(this);
		bleScan.setBluConnectstates(bluConnectstates);
		listView = (ListView) findViewById(R.id.lscon);
		adapter = new BleAdapter(getLayoutInflater());
		// listDevice is handed to the adapter here; handler checks it for duplicates and the
		// listener callbacks index it with postion.
		adapter.BindData(listDevice);
		listView.setAdapter(adapter);
		btscan = (ImageView) findViewById(R.id.blscan);
		
		// The returned BleOperation connects and writes; it reports connect, disconnect and
		// incoming data to mListener.
		bleOperation = BleOperation.initial(Connecting.this);
		bleOperation.setBleOperationListener(mListener);

		mCned = (TextView) findViewById(R.id.blu_connected);

		// Reads the MAC saved for this type. If one is found, handler binds that device as soon as
		// a scan reports it, and getRefresh updates the row instead of inserting one.
		Cursor cursor = provider.query(ComperProvider.BLU_uri, null, "macname =  ?", new String[] { type+"" }, null);
		if(cursor != null && cursor.getCount()>0){
			cursor.moveToFirst();
			MAC = cursor.getString(cursor.getColumnIndex("macaddress"));
			cursor.close();
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
				// Tapping a row asks for confirmation; confirming stores the row's model and
				// index, which refresh() and getRefresh() read, and then starts the bind request.
				final BlueModel device = (BlueModel) parent.getItemAtPosition(position);
				AlertDialog.Builder builder = new AlertDialog.Builder(Connecting.this).setTitle("" + device.getDevice().getName()).setNegativeButton("", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listDevice.get(0).setConnetct_state(0);
						adapter.notifyDataSetChanged();
					}
				}).setPositiveButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Connecting.this.device = device;
						nowPosition = position;
						startRefresh();
					}
				});

				builder.show();

			}
		});
		// With Bluetooth off, the system Bluetooth settings open; the scan then starts from
		// onResume once the user returns with it on.
		if (!mBluetoothAdapter.isEnabled()) {

			Intent enableBtIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
			startActivity(enableBtIntent);

		} else {
			Toast.makeText(getApplicationContext(), "检测蓝牙已经打开，设备扫描中.....", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Rows shown in the list, in arrival order, one per address.
	 */
	private List<BlueModel> listDevice = new ArrayList<BlueModel>();
	/**
	 * Runs on the main thread and receives each scanned BlueModel. A device whose address is
	 * already listed is dropped, because one device is reported many times during a scan. If the
	 * new device matches the saved MAC it is bound at once, with nowPosition set to the last row,
	 * where it was just appended.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (adapter != null) {
				BlueModel device = (BlueModel) msg.obj;
				for (BlueModel listed : listDevice) {
					if (listed.getDevice().getAddress().equals(device.getDevice().getAddress())) {
						return;
					}
				}
				adapter.AppendData(device);
				if (MAC != null && MAC.equalsIgnoreCase(device.getDevice().getAddress())) {
					Connecting.this.device = device;
					nowPosition = adapter.getCount()-1;
					startRefresh();
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Any returning result restarts the scan while Bluetooth is on.
		if (mBluetoothAdapter.isEnabled()) {
			listDevice.clear();
			postion = -1;
			loadingView.show(pConnecting);
			mlt.setVisibility(View.VISIBLE);
			pImageView.setVisibility(View.VISIBLE);
			bleScan.setmLeScanCallback(leScanCallback);
			bleScan.startScan(10*1000);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blscan:
			postion = -1;
			if (mBluetoothAdapter.isEnabled()) {
				listDevice.clear();
				loadingView.show(pConnecting);
				((View) btscan.getParent()).setVisibility(View.GONE);
				mlt.setVisibility(View.VISIBLE);
				pImageView.setVisibility(View.VISIBLE);
				Toast.makeText(Connecting.this, "蓝牙已经打开。。。", Toast.LENGTH_LONG).show();
				bleScan.setmLeScanCallback(leScanCallback);
				bleScan.startScan(10*1000);
			}
			break;
		case R.id.img_back:
			// The result carries the device only while connected and postion points at a row;
			// otherwise the caller gets the default result.
			if (isConnect && postion >= 0) {
				Intent intent = new Intent();
				intent.putExtra("isconnect", isConnect);
				intent.putExtra("name", listDevice.get(postion).getDevice().getName());
				intent.putExtra("mac", listDevice.get(postion).getDevice().getAddress());
				setResult(RESULT_OK , intent );
			}
			finish();
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
			Log.d(TAG, "arg0=" + bluetoothDevice.getAddress() + ",arg0=" + bluetoothDevice.getName());

			BlueModel device = new BlueModel(bluetoothDevice);
			Message message = handler.obtainMessage();
			message.obj = device;
			message.sendToTarget();
			Log.d(TAG, "" + bluetoothDevice.getAddress());
		}
	};

	/**
	 * Checks a received frame and copies its payload into dstMsg. Byte 1 must equal the whole
	 * frame length; the header is 4 bytes when byte 2 is 0x93 or 0x94 and 3 bytes otherwise, and
	 * at least one payload byte must follow. Example: a 6-byte frame with data[1] = 6 and data[2]
	 * = 0x93 gives a 2-byte dstMsg holding bytes 4 and 5. Byte 1 is signed, so frames over 127
	 * bytes never match.
	 */
	public boolean checkCode(final byte[] data) {

		int len = data.length;
		int lcode = data[1];// 第二个数组的表示的是长度
		Log.d(TAG, "check=" + lcode);
		if (lcode != data.length)
			return false;
		int code;
		if (data[2] == (byte) 0x93 || data[2] == (byte) 0x94) {
			code = 4;
		} else {
			code = 3;
		}
		if (len > code) {
			dstMsg = new byte[len - code];
			System.arraycopy(data, code, dstMsg, 0, dstMsg.length);
			Log.d(TAG, "===" + dstMsg.length);
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Called by bleScan when a scan ends: when connected, the connecting image stays and the scan
	 * button stays hidden; otherwise the scan button returns.
	 */
	private BluConnectstates bluConnectstates = new BluConnectstates() {
		@Override
		public void stopScan() {
			if (isConnect) {
				loadingView.hide(pConnecting);
				pConnecting.setVisibility(View.VISIBLE);
				((View) btscan.getParent()).setVisibility(View.GONE);
			} else {
				loadingView.hide((View) btscan.getParent());
				pConnecting.setVisibility(View.GONE);
				((View) btscan.getParent()).setVisibility(View.VISIBLE);
				Log.d(TAG, "listDevice.size()=" + listDevice.size());
				// Exactly one device is bound without asking; with none found a toast says so.
				if (listDevice.size() == 1) {// 只扫描到一个设备时直接绑定
					device = listDevice.get(0);
					nowPosition = 0;
					startRefresh();
				} else {
					if (adapter.getCount() == 0) {
						Toast.makeText(getApplicationContext(), "未检测到设备", Toast.LENGTH_LONG).show();
					}
					if (adapter.getCount() > 0 && MAC != null) {
					}
				}
			}
		}
	};

	private BleOperationListener mListener = new BleOperationListener() {
		@Override
		public void bleData(final byte[] data) {
			Log.d(TAG, "ssss" + Utils.byteToString(data));
			byte[] dataByte = new byte[] {};
			Log.d(TAG, new String(dataByte));
		}

		@Override
		public void bleDisConnect() {
			Log.d(TAG, "");
			// State 0 marks a row as not connected, the same value set when a dialog is cancelled.
			isConnect = false;
			bleOperation.setConnect(isConnect);
			if (postion != -1) {
				listDevice.get(postion).setConnetct_state(0);
				adapter.notifyDataSetChanged();
				mCned.setText("");
			}
		}

		@Override
		public void bleConnect() {
			Log.d(TAG, "bleConnect");
			// State 2 marks the row as connected; getRefresh sets 1 when it asks BleOperation to
			// connect.
			isConnect = true;
			if (postion != -1) {
				listDevice.get(postion).setConnetct_state(2);
				adapter.notifyDataSetChanged();
			}
			bleOperation.writeBytesValue(new byte[] {});
			bleOperation.setConnect(isConnect);
			((View) btscan.getParent()).setVisibility(View.GONE);
			// The connected text and ConnectSuccess appear only when postion points at a listed
			// row; ConnectSuccess gets the same type this screen was opened with.
			if (postion >= 0 && postion <= listDevice.size()) {
				mCned.setText("设备连接\n(已连接到" + listDevice.get(postion).getDevice().getName() + ")");
				Intent intent = new Intent(getApplicationContext(), ConnectSuccess.class);
				intent.putExtra("type", getIntent().getIntExtra("type", 0));
				startActivity(intent);
			}
		}
	};


	/**
	 * Device chosen for binding; it is set before each startRefresh call so refresh() and
	 * getRefresh() work on it.
	 */
	private BlueModel device;

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException, IOException, Exception {
		return null;
	}

	@Override
	public void initView() {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void initData(Bundle mSavedInstanceState) {

	}

	/**
	 * Row index of device, copied into postion once binding succeeds.
	 */
	private int nowPosition = 0;

	/**
	 * Sends the bind request for device's address and this screen's type through the application's
	 * temperature API; device has to be set first.
	 */
	@Override
	public MetaObject refresh() throws ClientProtocolException, JSONException, IOException, Exception {
		MetaComperApplication application = (MetaComperApplication) getApplication();
		return application.getApiTemperature().bundBluetooth(device.getDevice().getAddress(),type);
	}

	/**
	 * Status 1 means the bind was accepted: the device is connected and given state 1, and its
	 * address and name are saved for this type, updating the row when onCreate found a MAC and
	 * inserting one keyed by type otherwise. The previous row is reset unless it is the same row,
	 * and postion moves to nowPosition. Any other status shows the server's msg text.
	 */
	@Override
	public void getRefresh(MetaObject data) {
		super.getRefresh(data);
		try {
			JSONObject json = new JSONObject(data.getJson());
			if (json.getInt("status") == 1) {
				bleOperation.connectDev(device.getDevice().getAddress());
				device.setConnetct_state(1);
				
				ContentValues values = new ContentValues();
				values.put("macaddress", device.getDevice().getAddress());
				values.put("macnameinfo", device.getDevice().getName());
				if(MAC!=null){
					provider.update(ComperProvider.BLU_uri, values, "macname =  ?", new String[] { type+"" });
				}else{
					values.put("macname", type);
					provider.insert(ComperProvider.BLU_uri, values);
				}
				
				if (postion != -1 && postion != nowPosition) {
					listDevice.get(postion).setConnetct_state(0);
				}
				adapter.notifyDataSetChanged();
				postion = nowPosition;
			} else {
				Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public int getLayoutId() {
		return R.layout.connecting;
	}

	/**
	 * Payload of the last frame accepted by checkCode.
	 */
	private byte[] dstMsg;


	@Override
	public MetaObject loadData() {
		return null;
	}

}
