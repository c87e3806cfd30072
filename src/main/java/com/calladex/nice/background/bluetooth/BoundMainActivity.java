/*
 * Keeps two bound Bluetooth device slots, loaded in onCreate from the rows at
 * ComperProvider.BLU_uri: column "macname" 0 fills the first slot (ZY_ fields and zy_ views) and 1
 * fills the second (TX_ fields and tx_ views). A null slot MAC means the slot is unbound. onClick
 * uses that to choose between opening the device screen and opening ConnectBefore to bind one. A
 * request-code-1 result from ConnectBefore fills the first slot. Removing a slot asks for
 * confirmation, then clears its MAC, calls disConnectDev, hides its views and deletes its rows.
 * Removing the first slot also sets MAC and type, which loadData sends to UnbundBluetooth.
 */
package com.calladex.nice.background.bluetooth;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.nice.R;
import com.calladex.nice.background.db.ComperProvider;
import com.calladex.nice.baseclass.MetaAbstractActivity;
import com.calladex.nice.baseclass.MetaComperApplication;
import com.calladex.nice.metamodel.MetaObject;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class BoundMainActivity extends MetaAbstractActivity {
	// 蓝牙
	protected static final String TAG = "MainActivity";
	private TextView zy_mName, tx_mName;
	private BluetoothManager bluetoothManager;
	private BluetoothAdapter adapter;
	private Button zy_removeBD;
	private Button tx_removeBD;
	private BleOperation bleOperation;
	private ContentResolver provider;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Informationcheck.initContext(getApplicationContext());

		zy_mName = (TextView) findViewById(R.id.zy_blu_state);
		tx_mName = (TextView) findViewById(R.id.tx_blu_state);
		zy_removeBD = (Button) findViewById(R.id.zy_removebd);
		bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		tx_removeBD = (Button) findViewById(R.id.tx_removebd);
		adapter = bluetoothManager.getAdapter();
		bleOperation = BleOperation.initial(BoundMainActivity.this);
		provider = getContentResolver();
		// Reads every stored binding; a slot stays unbound on this screen when no row carries its
		// macname value.
		Cursor cursor = provider.query(ComperProvider.BLU_uri, null, null,
				null, null);
		// The enable-Bluetooth prompt below is inside this check, so it only appears when at least
		// one binding row exists.
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// Values other than 0 and 1 are skipped; when several rows share a value, the last
				// one read sets the slot.
				int marg = cursor.getInt(cursor.getColumnIndex("macname"));
				if (marg == 0) {
					zy_removeBD.setVisibility(View.VISIBLE);
					ZY_MAC = cursor.getString(cursor
							.getColumnIndex("macaddress"));
					ZY_MAC_NAME = cursor.getString(cursor
							.getColumnIndex("macnameinfo"));
					zy_mName.setVisibility(View.VISIBLE);
					zy_mName.setText(ZY_MAC_NAME + "");
				}

				if (marg == 1) {
					tx_removeBD.setVisibility(View.VISIBLE);
					TX_MAC = cursor.getString(cursor
							.getColumnIndex("macaddress"));
					TX_MAC_NAME = cursor.getString(cursor
							.getColumnIndex("macnameinfo"));
					tx_mName.setVisibility(View.VISIBLE);
					tx_mName.setText(TX_MAC_NAME + "");
				}
			}
			cursor.close();
			// Started with startActivity, so the user's answer never comes back to
			// onActivityResult.
			if (!adapter.isEnabled()) {
				Intent level = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivity(level);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the ConnectBefore launch for the first slot uses request code 1; device screens
		// launched with code 2 return without changing anything here.
		if (resultCode == RESULT_OK && requestCode == 1) {
			boolean isConnect = data.getBooleanExtra("isconnect", false);
			// The device is shown and its MAC kept in ZY_MAC, but this method writes nothing to
			// the provider.
			if (isConnect) {
				zy_mName.setVisibility(View.VISIBLE);
				BLU_NAME = data.getStringExtra("name");
				zy_mName.setText(BLU_NAME + "");
				ZY_MAC = data.getStringExtra("mac");
				zy_removeBD.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Unbinds the second slot with no server call: clearing TX_MAC makes the next taixin click
	 * open ConnectBefore, and the provider rows with macname 1 are deleted. The negative button
	 * only closes the dialog.
	 */
	public void removeTXDevice() {
		new AlertDialog.Builder(BoundMainActivity.this)
				.setTitle("")
				.setPositiveButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						TX_MAC = null;
						bleOperation.disConnectDev();
						tx_removeBD.setVisibility(View.INVISIBLE);
						tx_mName.setVisibility(View.INVISIBLE);
						provider.delete(ComperProvider.BLU_uri,
								"macname =  ?", new String[] { "1" });
					}
				})
				.setNegativeButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	public void removeDevice() {
		new AlertDialog.Builder(BoundMainActivity.this)
				.setTitle("")
				.setPositiveButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// MAC and type are set before ZY_MAC is cleared because loadData reads
						// exactly these two fields for the unbind request; copying after the clear
						// would send null.
						MAC = ZY_MAC;
						ZY_MAC = null;
						type = 1;
						startLoadData();
						bleOperation.disConnectDev();
						zy_removeBD.setVisibility(View.INVISIBLE);
						zy_mName.setVisibility(View.INVISIBLE);
						provider.delete(ComperProvider.BLU_uri,
								"macname =  ?", new String[] { "0" });
					}
				})
				.setNegativeButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/** 主云信息 */
	private int type = 0;
	/**
	 * MAC holds the address for the server calls and in this class is set only by removeDevice.
	 */
	private String ZY_MAC = null, TX_MAC = null, ZY_MAC_NAME = null,
			TX_MAC_NAME = null, BLU_NAME = null, MAC = null;

	public int getLayoutId() {
		return R.layout.mainactivity;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Example: with ZY_MAC set and Bluetooth on, ZYBlutoothDateView opens with type 0 and that
		// MAC under request code 2. With Bluetooth off, only a toast appears. With ZY_MAC null,
		// ConnectBefore opens with type 0 under request code 1, and onActivityResult handles its
		// result.
		case R.id.zhuyun:
			type = 0;
			if (ZY_MAC != null) {
				if (adapter.isEnabled()) {
					Intent ble = new Intent(BoundMainActivity.this,
							ZYBlutoothDateView.class);
					ble.putExtra("type", 0);
					ble.putExtra("mac", ZY_MAC);
					startActivityForResult(ble, 2);
				} else {
					Toast.makeText(getApplicationContext(), "请先打开蓝牙",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Intent intentzhuyunConnect = new Intent(BoundMainActivity.this,
						ConnectBefore.class);
				intentzhuyunConnect.putExtra("title", "");
				intentzhuyunConnect.putExtra("type", type);
				startActivityForResult(intentzhuyunConnect, 1);
			}
			break;
		case R.id.taixin:
			// Same choice for the second slot, opening Connected with type 1. ConnectBefore is
			// started without a result here, so the second slot's views only change when onCreate
			// reads the provider again.
			type = 1;
			if (TX_MAC != null) {
				if (adapter.isEnabled()) {
					Intent ble = new Intent(BoundMainActivity.this,
							Connected.class);
					ble.putExtra("type", 1);
					ble.putExtra("mac", TX_MAC);
					startActivityForResult(ble, 2);
				} else {
					Toast.makeText(getApplicationContext(), "请先打开蓝牙",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Intent intentTXConnect = new Intent(BoundMainActivity.this,
						ConnectBefore.class);
				intentTXConnect.putExtra("title", "");
				intentTXConnect.putExtra("type", type);
				startActivity(intentTXConnect);
			}
			break;
		case R.id.zy_removebd:
			removeDevice();
			break;
		case R.id.tx_removebd:
			removeTXDevice();
			break;
		default:
			break;
		}
	}

	@Override
	public MetaObject initData() throws ClientProtocolException,
			JSONException, IOException, Exception {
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
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check skips the cleanup call if onCreate never got as far as creating
		// bleOperation.
		if (bleOperation != null) {
			bleOperation.unRisterBleReceiver();
		}
	}

	@Override
	public void getLoadData(MetaObject obj) {
		super.getLoadData(obj);

	}

	@Override
	public MetaObject refresh() throws ClientProtocolException, JSONException,
			IOException, Exception {
		// Sends the current MAC and type to bundBluetooth; loadData below sends the same pair to
		// UnbundBluetooth.
		MetaComperApplication application = (MetaComperApplication) getApplication();
		return application.getApiTemperature().bundBluetooth(MAC, type);
	}

	@Override
	public MetaObject loadData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		MetaComperApplication application = (MetaComperApplication) getApplication();
		return application.getApiTemperature().UnbundBluetooth(MAC, type);
	}

}
