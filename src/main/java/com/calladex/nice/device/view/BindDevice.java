/*
 * Binds a Bluetooth LE device by a typed code. Entering a six-digit code on the on-screen keypad
 * starts a ten-second LE scan. For each advertised name containing "DFMX", its last four
 * characters are checked against the code, and the first match stops the scan and posts a bind
 * request to the server. The flags hasBind, isRebind, searchSuccess and bindFlage are shared by
 * the scan callback, the scan timeout and the network listeners, and decide whether a request may
 * be sent again and whether the not-found dialog appears. A status of "0" shows the
 * bound-by-another screen, while any other reply opens the measuring screen and closes this one.
 */
package com.calladex.nice.device.view;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.device.model.BindTag;
import com.calladex.nice.device.model.DeviceInfoDatesBean;
import com.calladex.nice.device_debug.util.JudgeBindCode;
import com.calladex.nice.utils.AppStatusUtil;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.utils.bluetooth.BluetoothBase;
import com.calladex.nice.utils.bluetooth.BluetoothHelper;
import com.calladex.nice.view.dialog.CustomDialog;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogTwoButton;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindDevice extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Starts from the optional "device_address" extra and is replaced by the matching scanned
	 * device's address. It is sent as "mac" in the bind request and handed to the measuring
	 * screen.
	 */
	private String curDeviceAddress;
	/**
	 * Created on the first bind request and stopped in onDestroy.
	 */
	private RequestQueue requestQueue;
	/**
	 * One dialog is reused for every scan. It is dismissed by the timeout, by either network
	 * listener and on destroy.
	 */
	private ProgressDialog progressDialog;

	/**
	 * 未绑定
	 */
	private static final int STEP_NOT_BIND = 1;

	/**
	 * 已经绑定失败2
	 */
	private static final int STEP_BIND_FAIL2 = 3;


	/**
	 * Runs the scan timeout. Each new scan clears its pending callbacks first, so only one timeout
	 * is ever queued.
	 */
	private Handler mHandler;
	/**
	 * Scan length in milliseconds: the timeout fires ten seconds after a scan starts.
	 */
	private static final long SCAN_PERIOD = 10000;
	private EditText etBindCode; // 绑定码编辑框
	/**
	 * Set true only when the server answers status "0". The timeout reads it to suppress the
	 * not-found dialog and then resets it.
	 */
	private boolean bindFlage = false;      // 是否已经收到助孕仪，绑定返回。
	private BluetoothAdapter mBluetoothAdapter;


	/**
	 * Keeps repeated scan matches from sending more than one request. It is cleared by a network
	 * error, or when a code is completed again after a bound-by-other result.
	 */
	private boolean hasBind = false;    //是否已经请求过绑定接口

	/**
	 * Once set by the bound-by-other step it is never reset, so every later completed code clears
	 * hasBind.
	 */
	private boolean isRebind = false;    //绑定失败

	private ImageView device_title_image;
	private ImageView bind_close;
	private CustomDialog customDialogB; // 自定义对话框
	private TextView deviceTitleFirst;
	private TextView device_title2;

	//标志是否找到设备
	private boolean searchSuccess = false;

	//扫描回调
	private BluetoothAdapter.LeScanCallback mLeScanCallback =
			new BluetoothAdapter.LeScanCallback() {

				// Skips null names and names shorter than four characters. Only names containing
				// "DFMX" are checked against the typed code.
				@Override
				public void onLeScan(final BluetoothDevice device, int rssi,
									 byte[] scanRecord) {
					Log.d("yzh", "扫描到的设备名称" + device.getName());
					String tGetDeviceName = device.getName();
					if (tGetDeviceName != null && tGetDeviceName.length() >= 4) {
						// For a name such as "DFMX1234" the suffix is "1234"; a four-character
						// name yields itself.
						String tSubStr = tGetDeviceName.substring(tGetDeviceName.length() - 4, tGetDeviceName.length());//截取设备名后四位
						Log.d("yzh", "subStr = " + tSubStr);
						if (tGetDeviceName.contains("DFMX")){
							judgeBindCode(device, tSubStr);
						}
					}


				}
			};

	/**
	 * The views must be looked up before initData and the watcher use them, and setData's first
	 * step writes into those same views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_bind);
		initView();
		initData();
		setTextChangeListener();
		setData();
	}

	private void initView() {
		etBindCode = (EditText) findViewById(R.id.et_bind_code);
		bind_close = (ImageView) findViewById(R.id.bind_close);

		device_title_image = (ImageView) findViewById(R.id.device_title_image);
		deviceTitleFirst = (TextView) findViewById(R.id.device_title_first);
		device_title2 = (TextView) findViewById(R.id.device_title2);
		etBindCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the cursor on tap. The system keyboard stays hidden by
				// hideSoftInputMethod, so input comes from the keypad buttons.
				etBindCode.setCursorVisible(true);
			}
		});

	}

	/**
	 * Finishes the activity when the LE feature is missing. In that case mBluetoothAdapter stays
	 * null, which is why the stop paths check it.
	 */
	private void initData() {
		bind_close.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent.hasExtra("device_address")) {
			curDeviceAddress = intent.getStringExtra("device_address");
		}

		hideSoftInputMethod(etBindCode);
		// Created during onCreate on the UI thread, so the scan timeout runs there too.
		mHandler = new Handler();
		// Use this check to determine whether BLE is supported on the device.  Then you can
		// selectively disable BLE-related features.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, "BLE is not supported", Toast.LENGTH_SHORT).show();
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
			Toast.makeText(this, "BLE is not supported", Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	/**
	 * Builds the reusable not-found dialog. Its OK button clears the typed code, so the user can
	 * re-enter it and a completed entry starts a new scan.
	 */
	@SuppressWarnings("deprecation")
	private void setData() {
		setStepView(STEP_NOT_BIND);
		customDialogB = new CustomDialog(this, R.style.dialog2, new DialogCallBack() {
			@Override
			public void OkDown() {
				//重试，结束掉
				customDialogB.dismiss();
				if (etBindCode != null)
					etBindCode.setText("");
			}

			@Override
			public void CancelDown() {
				customDialogB.dismiss();
			}
		});
	}

	/**
	 * 设置绑定设备码是否输入完整的监听
	 */
	public void setTextChangeListener() {
		etBindCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires only when a sixth character lands at index 5, that is, when the last digit
				// is typed at the end. Example: with "12345" and the cursor at the end, typing 6
				// gives start 5 and length 6, so a scan starts. Inserting a digit at position 2
				// instead gives start 2 and nothing happens.
				if (start == 5 && s.length() == 6) {

					// 绑定失败后允许再次请求绑定
					if (isRebind)
						hasBind = false;

					// 开始输入后
					if (AppStatusUtil.isNetworkOk())
						scanLeDevice(true);
					else {
						ToastUtil.show(BindDevice.this, R.string.check_network_and_retry);
						// Clearing the code means the user must type all six digits again once the
						// network is back.
						etBindCode.getText().clear();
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
	}

	/**
	 * Each digit is inserted at the cursor, so a digit typed in the middle of the code lands there
	 * rather than at the end.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Editable editable = etBindCode.getText();
		int charIndex = etBindCode.getSelectionStart();
		switch (v.getId()) {
			case R.id.keyboard_1://1
				editable.insert(charIndex, "1");
				break;
			case R.id.keyboard_2://2
				editable.insert(charIndex, "2");
				break;
			case R.id.keyboard_3://3
				editable.insert(charIndex, "3");
				break;
			case R.id.keyboard_4://4
				editable.insert(charIndex, "4");
				break;
			case R.id.keyboard_5://5
				editable.insert(charIndex, "5");
				break;
			case R.id.keyboard_6://6
				editable.insert(charIndex, "6");
				break;
			case R.id.keyboard_7://7
				editable.insert(charIndex, "7");
				break;
			case R.id.keyboard_8://8
				editable.insert(charIndex, "8");
				break;
			case R.id.keyboard_9://9
				editable.insert(charIndex, "9");
				break;
			case R.id.keyboard_0://0
				editable.insert(charIndex, "0");
				break;
			case R.id.keyboard_delete://删除
				// 删除功能
				if (editable != null && editable.length() > 0 && charIndex > 0) {
					editable.delete(charIndex - 1, charIndex);
				}
				break;
			case R.id.keyboard_c://删除全部
				editable.clear();
				break;
			case R.id.bind_close://返回 | 退出
				// Asks for confirmation before leaving. Only OK stops the scan and finishes.
				DialogTwoButton twoButton = new DialogTwoButton(this, R.style.dialog2, new DialogCallBack() {

					@Override
					public void OkDown() {
						finishActivity();
					}
				});
				twoButton.show();
				twoButton.setTitle(getString(R.string.binding_quit));
				twoButton.setContent("", false);
				break;

			default:
				break;
		}

	}

	/**
	 * 绑定设备
	 */
	private void requestBindDevice() {


		// A second match during the same scan, or a later scan without a reset, returns here
		// without sending.
		if (hasBind) {
			return;
		}

		hasBind = true;
		bindFlage = false;

		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(this);
		String url = AppConfig.getHostUrl("WomanBind", "bind_device");
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "2");
		// The mac field is omitted when no address is known.
		if (curDeviceAddress != null)
			map.put("mac", curDeviceAddress);

		NormalPostRequest normalPostRequest = new NormalPostRequest(
				url, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (progressDialog != null)
					progressDialog.dismiss();

				// A status of "0" shows the bound-by-other step. Any other status, or a missing
				// status or a malformed reply that throws, falls through to the branch below.
				boolean isBindError = false;

				try {
					if ("0".equals(response.getString("status"))) {
						setStepView(STEP_BIND_FAIL2);
						bindFlage = true;
						return;
					}
					isBindError = true;
				} catch (Exception e) {
					isBindError = true;
				}

				if (isBindError) {
					// Connects the helper to the address as type TXY and stores that address in
					// the device info, creating a new record with the current uid if none is
					// stored. It marks the bind through BindTag and opens MeasureByDeviceTxy
					// flagged as a first bind.
					BluetoothHelper.getInstance().connect(BluetoothBase.DeviceType.TXY,curDeviceAddress);
					bindFlage = false;
					DeviceInfoDatesBean deviceInfo = DeviceInfoDatesBean.getDeviceInfo();
					if (deviceInfo == null) {
						deviceInfo = new DeviceInfoDatesBean();
						deviceInfo.setUid(Token.getInstance().getUid());
					}
					Intent intent = new Intent(BindDevice.this, MeasureByDeviceTxy.class);
					intent.putExtra("device_tx", true);
					deviceInfo.setMacTxy(curDeviceAddress);
					BindTag.bindTxy();
					DeviceInfoDatesBean.setDeviceInfo(deviceInfo);
					intent.putExtra("isFirstBind", true);
					intent.putExtra("device_address", curDeviceAddress);
					startActivity(intent);
					// Going through finishActivity also stops any LE scan still running.
					finishActivity();
					return;
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Allows a later scan to match and try the request again.
				hasBind = false;
				// Clearing searchSuccess makes a still-pending timeout show the not-found dialog.
				searchSuccess = false;
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}, map);
		requestQueue.add(normalPostRequest);
	}

	/**
	 * 切换不同的STEP
	 *
	 * @param step
	 */
	private void setStepView(int step) {
		// Each step starts with the image hidden. Only the bound-by-other step shows it again; any
		// other step value changes nothing else.
		device_title_image.setVisibility(View.GONE);
		switch (step) {
			case STEP_NOT_BIND:// 未绑定
				bindFlage = false;
				deviceTitleFirst.setText(R.string.input_bind_code);
				device_title2.setText(R.string.input_bind_code_tips);
				break;
			case STEP_BIND_FAIL2:// 已绑定
				// Clearing the code and searchSuccess, together with isRebind, lets the user type
				// a fresh code and scan again.
				isRebind = true;
				if (etBindCode != null)
					etBindCode.setText("");
				device_title_image.setVisibility(View.VISIBLE);
				deviceTitleFirst.setText(R.string.bind_failed);
				device_title2.setText(R.string.bind_by_other);
				searchSuccess = false;
				break;
		}
	}


	// 开启/停止 扫描蓝牙设备
	@SuppressWarnings("deprecation")
	private void scanLeDevice(final boolean enable) {

		// Enabling shows the searching dialog, queues the timeout and starts the scan. Disabling
		// only dismisses the dialog and stops the scan.
		if (enable) {

			if (progressDialog == null)
				progressDialog = new ProgressDialog(this);
			// After the dialog closes, focus returns to the code field.
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (etBindCode != null) Log.d("yzh", etBindCode.requestFocus() + "--progressDialog");
				}
			});

			progressDialog.setMessage(getString(R.string.searching));
			progressDialog.show();


			// Stops scanning after a pre-defined scan period.
			mHandler.removeCallbacksAndMessages(null);
			// Because earlier callbacks were removed first, a rescan always gets the full ten
			// seconds.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null)
						progressDialog.dismiss();

					// The not-found dialog appears only when no device matched and the server has
					// not answered status "0". Example: after a network error, searchSuccess is
					// false, so the dialog shows.
					if (!searchSuccess && !bindFlage) {
						showBindFailDialog();
					}
					bindFlage = false;

					// Stopping here covers the case where no device matched; a match stops the
					// scan itself.
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
				}
			}, SCAN_PERIOD);

			// The scan starts only after its timeout is queued.
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			// Used by onDestroy. The adapter check covers activities finished before the adapter
			// was obtained.
			if (progressDialog != null)
				progressDialog.dismiss();
			if (mBluetoothAdapter != null)
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}

	}


	/**
	 * 判断是否是正确的绑定码
	 */
	private void judgeBindCode(BluetoothDevice device, String subStr) {
		// The suffix is compared with the trimmed typed code; the match rule itself belongs to
		// JudgeBindCode.
		if (JudgeBindCode.isCollectBindCode(subStr, etBindCode.getText().toString().trim())) {
			Log.d("yzh","发现能匹配上该绑定码的助孕仪设备");
			curDeviceAddress = device.getAddress();
			// Setting searchSuccess stops the timeout from reporting not-found, and stopping the
			// scan ends further callbacks.
			searchSuccess = true;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			//请求绑定
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					requestBindDevice();
				}
			});


		}

	}


	/**
	 * 未绑定成功
	 */
	public void showBindFailDialog() {
		// Does nothing once onDestroy has released the dialog.
		if (customDialogB != null) {
			customDialogB.show();
			customDialogB.setCustomButtonOk(getString(R.string.i_know), true);
			customDialogB.setCustomButtonCancel(getString(R.string.binding_cancel), false);
			customDialogB.setCustomTitle(getString(R.string.undetected_device), true);
			customDialogB.setCustomContent(getString(R.string.unbind_tips_bluetooth),
					getString(R.string.unbind_tips_binding_code), getString(R.string.unbind_tips_restart),
					getString(R.string.unbind_tips_retry), true);


		}
	}


	@Override
	protected void onDestroy() {
		// Dismisses both dialogs, stops the scan and stops the request queue.
		super.onDestroy();
		if (progressDialog != null)
			progressDialog.dismiss();

		if (customDialogB != null) {
			customDialogB.dismiss();
			customDialogB = null;
		}
		scanLeDevice(false);
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}

	@Override
	public void onBackPressed() {
		// Back leaves at once, without the confirmation that the close button shows.
		finishActivity();
	}

	private void finishActivity() {
		if (mBluetoothAdapter != null)
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		finish();
	}


	/**
	 * 通过反射，设置EditText不显示系统键盘
	 *
	 * @param editText
	 */
	public void hideSoftInputMethod(EditText editText) {

		// Picks the method by API level: setShowSoftInputOnFocus from Jelly Bean,
		// setSoftInputShownOnFocus from Ice Cream Sandwich, and TYPE_NULL input below that.
		// Reflection errors are printed and ignored, leaving only the window flag set here.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		int currentVersion = android.os.Build.VERSION.SDK_INT;
		String methodName = null;
		if (currentVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			methodName = "setShowSoftInputOnFocus";
		} else if (currentVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			methodName = "setSoftInputShownOnFocus";
		}

		if (methodName == null) {
			editText.setInputType(InputType.TYPE_NULL);
		} else {
			Class<EditText> cls = EditText.class;
			Method setShowSoftInputOnFocus;
			try {
				setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(editText, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
