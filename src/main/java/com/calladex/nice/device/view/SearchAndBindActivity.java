/*
 * Finds and binds one Bluetooth device of the type chosen by the launching intent, either the ZYY
 * device or the TZC scale. onCreate reads the type, builds the matching layout, registers the
 * scanner and then checks the adapter, which starts a scan or asks to turn Bluetooth on. A found
 * ZYY device goes straight to a bind dialog. A found TZC scale is connected first, and its
 * characteristic data is parsed into live and stable weights; a stable weight opens the bind
 * dialog. Confirming uploads the bind through DeviceInputApi, stores the MAC in
 * DeviceInfoDatesBean, opens the next screen and finishes this one.
 */
package com.calladex.nice.device.view;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.nice.BaseTopActivity;
import com.calladex.nice.R;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.device.model.BindTag;
import com.calladex.nice.device.model.DeviceInfoDatesBean;
import com.calladex.nice.device.model.DeviceInputApi;
import com.calladex.nice.device.model.HandlerCommandTzc;
import com.calladex.nice.device.model.HandlerCommandTzc.CallBack;
import com.calladex.nice.http.AsyncTaskListener;
import com.calladex.nice.http.FailureBean;
import com.calladex.nice.http.NormalBean;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.utils.UnitUtil;
import com.calladex.nice.utils.UnitUtil.Unit;
import com.calladex.nice.utils.bluetooth.BluetoothBase.DeviceType;
import com.calladex.nice.utils.bluetooth.BluetoothBase.ExchangeCallback;
import com.calladex.nice.utils.bluetooth.BluetoothHelper;
import com.calladex.nice.utils.bluetooth.BluetoothScan.ScanCallback;
import com.calladex.nice.utils.bluetooth.BluetoothScanNew;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogTwoButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 寻找设备
 */
public class SearchAndBindActivity extends BaseTopActivity implements ScanCallback, ExchangeCallback {

    private LinearLayout mZyyLl;
    private LinearLayout mTzcLl;
    private TextView mResultTzcTv;
    private TextView mStatusTzcTv;
    private TextView mUnitTzcTv;

    /**
     * Set only by handleIntent; the layout, dialogs, scan filter and connection all switch on it.
     */
    private DeviceType mDeviceType;
    private boolean mForBaby;
    /**
     * Guards startSearching against a second concurrent scan; cleared by stopSearching and by
     * found().
     */
    private boolean mSearching;
    private DialogTwoButton mOpenBluetoothDialog;
    private DialogTwoButton mUnFoundDialog;
    private DialogTwoButton mBindDialog;
    private DialogTwoButton mNetworkDialog;
    private DialogTwoButton mBindByOtherDialog;
    /**
     * Addresses already offered during this screen's life; a repeat address is acted on only if it
     * equals mCurDeviceAddress.
     */
    private List<String> mSearchedDevices = new ArrayList<String>();
    private BluetoothScanNew mBluetoothScanNew;
    /**
     * Address of the device being bound; while it is empty, Bluetooth on/off broadcasts restart or
     * stop the scan.
     */
    private String mCurDeviceAddress;
    /**
     * Cleared once a bind request is sent so later stable weights don't reopen the bind dialog;
     * reset by startSearching.
     */
    private boolean mNeedToBind = true;
    /**
     * Whether the current scan found anything, so an end-of-scan signal shows the not-found dialog
     * only on an empty scan.
     */
    private boolean mFound = false;

    /**
     * Formatted stable weight for the TZC scale; its presence also stops a Bluetooth-off broadcast
     * from showing the open-Bluetooth dialog.
     */
    private String mAnswer;
    /**
     * Makes stopMeasuring fire once per drop to a near-zero reading instead of on every packet.
     */
    private boolean mMeasuringStopped = false;
    /**
     * Starts as the saved unit and is replaced by the unit the scale reports; it is saved back
     * only on a successful bind.
     */
    private Unit mCurUnit = UnitUtil.getUnit();

    /**
     * handleIntent maps type 1 to ZYY and 3 to TZC; forBaby is later passed on to
     * ChoseUnitActivity.
     */
    public static Intent getStartIntent(Context context, int type, boolean forBaby) {
        Intent intent = new Intent(context, SearchAndBindActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("forBaby", forBaby);
        return intent;
    }

    /**
     * On API 23 and later, a missing coarse-location grant only shows a toast; setup carries on
     * regardless.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0才用动态权限
            int permission = getPackageManager().checkPermission("android.permission.ACCESS_COARSE_LOCATION",
                    getPackageName()); // 检查缺少的权限
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.show(mActivity, R.string.bluetooth_permission_failed);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView switches on the type set by handleIntent, and initData starts a
        // scan with the scanner that initView creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_search_bind);
        handleIntent();
        checkPermission();
        initView();
        initData();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing extra gives 0, which, like 2, matches no case that sets mDeviceType.
        int type = intent.getIntExtra("type", 0);
        switch (type) {
            case 1:
                mDeviceType = DeviceType.ZYY;
                break;
            case 2:
                break;
            case 3:
                mDeviceType = DeviceType.TZC;
                break;
        }
        mForBaby = intent.getBooleanExtra("forBaby", false);
    }

    private void bindView() {
        mZyyLl = (LinearLayout) findViewById(R.id.ll_zyy);
        mTzcLl = (LinearLayout) findViewById(R.id.ll_tzc);
        mResultTzcTv = (TextView) findViewById(R.id.tv_result_tzc);
        mStatusTzcTv = (TextView) findViewById(R.id.tv_tzc_status);
        mUnitTzcTv = (TextView) findViewById(R.id.tv_tzc_unit);
    }

    private void initView() {
        showDivider(false);
        setTotalBackground(R.drawable.device_bg);
        bindView();
        // Each type shows its own block and starts its own looping animation; TZC also shows the
        // unit of the current reading.
        switch (mDeviceType) {
            case ZYY:
                mZyyLl.setVisibility(View.VISIBLE);
                mTzcLl.setVisibility(View.GONE);
                ImageView loadImageIv = (ImageView) findViewById(R.id.iv_device_zyy);
                loadImageIv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.device_measure_alpha));
                break;
            case TZC:
                mZyyLl.setVisibility(View.GONE);
                mTzcLl.setVisibility(View.VISIBLE);
                mTzcLl.setVisibility(View.VISIBLE);
                mUnitTzcTv.setText(UnitUtil.getUnitStr(mCurUnit));
                ImageView loadImage = (ImageView) findViewById(R.id.iv_loading);
                loadImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.device_measure_rotate));
                break;
        }

        // The scanner is created and registered here, before initData can call startSearching on
        // it.
        mBluetoothScanNew = new BluetoothScanNew();
        mBluetoothScanNew.registerScan(this);
    }

    private void initData() {
        // Registered before the adapter check so that enabling Bluetooth from the dialog is picked
        // up by the receiver, which then starts the scan.
        registerReceiver(mBluetoothBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        checkBluetooth();
    }

    private void checkBluetooth() {
        // A helper that is not initialized means no usable adapter, so the screen closes;
        // otherwise the scan starts now or after the user enables Bluetooth.
        if (!BluetoothHelper.isInitialized()) {
            ToastUtil.show(this, R.string.bluetooth_support_failed);
            finishActivity();
        } else {
            if (BluetoothHelper.getBluetoothAdapter().isEnabled()) {
                startSearching();
            } else {
                showOpenBluetoothDialog();
            }
        }
    }

    /**
     * 打开蓝牙
     */
    private void showOpenBluetoothDialog() {
        if (mOpenBluetoothDialog == null) {
            mOpenBluetoothDialog = new DialogTwoButton(mActivity, R.style.dialog2, new DialogCallBack() {
                @Override
                public void OkDown() {
                    // enable() only requests the change; the scan starts when the STATE_ON
                    // broadcast arrives.
                    BluetoothHelper.getBluetoothAdapter().enable();
                }

                @Override
                public void CancelDown() {
                    finishActivity();
                }
            });
            mOpenBluetoothDialog.setTitle(getStringByResId(R.string.bluetooth_closed));
            mOpenBluetoothDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            mOpenBluetoothDialog.setContent(getStringByResId(R.string.bluetooth_closed_tips), true);
            mOpenBluetoothDialog.setButtonText(getStringByResId(R.string.open_bluetooth),
                    getStringByResId(R.string.finish_binding));
        }
        mOpenBluetoothDialog.show();
    }

    private void dismissOpenBluetoothDialog() {
        if (mOpenBluetoothDialog != null && mOpenBluetoothDialog.isShowing()) {
            mOpenBluetoothDialog.dismiss();
        }
    }

    /**
     * 开始搜索设备
     */
    private void startSearching() {
        // Returning early keeps a repeated call, for example from a STATE_ON broadcast during a
        // scan, from resetting state mid-scan.
        if (mSearching) {
            return;
        }
        // Clears every per-attempt flag and the shown reading, and closes any earlier connection,
        // so a restarted search behaves like a first one.
        mCurDeviceAddress = null;
        mSearching = true;
        mNeedToBind = true;
        mFound = false;
        clearShowData(true);
        disconnectDevice();
        mBluetoothScanNew.startScan();
        // The device type passed here chooses which devices the scanner reports back through
        // found(String).
        mBluetoothScanNew.setCallback(mDeviceType, this);
    }

    private void stopSearching(boolean notFound) {
        // Does nothing unless a scan is running, so repeated calls are harmless; notFound decides
        // whether the user is offered a retry.
        if (mSearching) {
            mBluetoothScanNew.stopScan();
            mSearching = false;
            if (notFound) {
                showUnFoundDialog();
            }
        }
    }

    @Override
    public void found(String address) {
        // An empty address marks the end of a scan, and the not-found dialog appears only if
        // nothing was found during it.
        if (TextUtils.isEmpty(address)) {
            stopSearching(!mFound);
            return;
        }
        // address不为空，mCurDeviceAddress也不为空，且相等
        if (!TextUtils.isEmpty(mCurDeviceAddress) && address.equals(mCurDeviceAddress)) {
            // The current device reported again is treated as a fresh find. A new address is
            // recorded and becomes current. Any other address seen before is ignored.
            found();
        } else if (!mSearchedDevices.contains(address)) {
            // 该设备不在已发现的设备列表中
            mSearchedDevices.add(address);
            mCurDeviceAddress = address;
            found();
        }
    }

    private void found() {
        // Stopping the scan here keeps further reports from starting a second connection or
        // dialog.
        mBluetoothScanNew.stopScan();
        mSearching = false;
        mFound = true;
        switch (mDeviceType) {
            case ZYY:
                // The dialog is posted with runOnUiThread so that it is built and shown on the
                // main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showBindDialog();
                    }
                });
                break;
            case TZC:
                // The TZC scale shows its bind dialog only after a stable weight arrives over this
                // connection, through onCharacteristicChange and mCallBack.
                connectDevice();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the screen awake while the user waits for the scan or weighing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void showUnFoundDialog() {
        // Built once and reused, so its title and text follow the device type at first creation;
        // OK restarts the scan.
        if (mUnFoundDialog == null) {
            mUnFoundDialog = new DialogTwoButton(mActivity, R.style.dialog2, new DialogCallBack() {
                @Override
                public void OkDown() {
                    startSearching();
                }

                @Override
                public void CancelDown() {
                    finishActivity();
                }
            });
            switch (mDeviceType) {
                case ZYY:
                    mUnFoundDialog.setTitle(getStringByResId(R.string.undetected_device_fertility));
                    String tip = getStringByResId(R.string.device_bind_un_found_tip_one) + "\n"
                            + getStringByResId(R.string.device_bind_un_found_tip_two);
                    mUnFoundDialog.getContentTv().setText(tip);
                    break;
                case TZC:
                    mUnFoundDialog.setTitle(getStringByResId(R.string.undetected_device_scale));
                    mUnFoundDialog.getContentTv().setText(getStringByResId(R.string.device_bind_un_found_tip_tz));
                    break;
            }
            mUnFoundDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            mUnFoundDialog.setButtonText(getStringByResId(R.string.restart_search),
                    getStringByResId(R.string.finish_binding));
        }
        if (!mUnFoundDialog.isShowing()) {
            mUnFoundDialog.show();
        }
    }

    private void dismissUnFoundDialog() {
        if (mUnFoundDialog != null && mUnFoundDialog.isShowing()) {
            mUnFoundDialog.dismiss();
        }
    }

    private void showBindDialog() {
        // After a bind request is sent, further stable weights still reach this method, but it
        // returns here without showing the dialog again.
        if (!mNeedToBind) {
            return;
        }
        if (mBindDialog == null) {
            mBindDialog = new DialogTwoButton(mActivity, R.style.dialog2, new DialogCallBack() {
                @Override
                public void OkDown() {
                    requestBindDevice();
                }

                @Override
                public void CancelDown() {
                    // Cancel abandons the TZC scale and leaves the screen, while for ZYY it scans
                    // again. The second button label follows the same split.
                    if (mDeviceType.equals(DeviceType.TZC)) {
                        disconnectDevice();
                        finishActivity();
                    } else {
                        startSearching();
                    }
                }
            });
            switch (mDeviceType) {
                case ZYY:
                    mBindDialog.setTitle(getStringByResId(R.string.find_fertility));
                    mBindDialog.setContent(getStringByResId(R.string.find_fertility_tips), true);
                    break;
                case TZC:
                    mBindDialog.setTitle(getStringByResId(R.string.find_scale));
                    mBindDialog.setContent(getStringByResId(R.string.find_scale_tips), true);
                    break;
            }
            mBindDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.device_bind_success), null, null, null);
            mBindDialog.setButtonText(getStringByResId(R.string.bind_confirm),
                    getStringByResId(mDeviceType.equals(DeviceType.TZC) ? R.string.not_bind_yet : R.string.restart_search));
        }
        // The reading is refreshed on every call, so the reused dialog shows the latest stable
        // weight; with mAnswer 62.4 the text is "(62.4 " followed by the unit string and ")".
        if (mDeviceType == DeviceType.TZC) {
            String answer = "(" + mAnswer + " " + UnitUtil.getUnitStr(mCurUnit) + ")";
            mBindDialog.setAnswer(answer);
        }
        if (!mBindDialog.isShowing()) {
            mBindDialog.show();
        }
    }

    private void connectDevice() {
        // The exchange callback is added after the connect call, so onCharacteristicChange
        // receives this device's data from then on.
        BluetoothHelper.getInstance().connect(mDeviceType, mCurDeviceAddress);
        BluetoothHelper.getInstance().addExchangeCallback(this);
    }

    private void disconnectDevice() {
        // Removing the callback stops stale packets from an old connection reaching this screen
        // after a restart or exit.
        BluetoothHelper.getInstance().newClose(mDeviceType);
        BluetoothHelper.getInstance().removeExchangeCallback(this);
    }

    @Override
    public void onCharacteristicChange(DeviceType type, String value) {
        // Only TZC packets are parsed, and only when the packet's type matches the bound type; the
        // upper-cased copy is used for the prefix match.
        if (mDeviceType == DeviceType.TZC && mDeviceType == type) {
            String upperValue = value.toUpperCase();
            if (upperValue.startsWith("A7039A")) {
                // Packets with this prefix are answered by sending a fixed command string back to
                // the device.
                BluetoothHelper.getInstance().sendCommand(mDeviceType, "AC038D");
            } else if (upperValue.startsWith("A70495")) {
                checkUnit(upperValue);
            } else if (upperValue.startsWith("A7069D")) {
                // The four characters after the six-character prefix hold the weight field; for
                // the live packet it is parsed as a float to compare with the 0.5 threshold.
                String weight = HandlerCommandTzc.checkHexString(value.substring(6, 10));
                // A value of 0.5 or less triggers stopMeasuring once and sets the flag; a value
                // such as 62.4 clears the flag and is shown as a live reading.
                if (Float.parseFloat(weight) <= 0.5) {
                    if (!mMeasuringStopped) {
                        if (mCallBack != null) {
                            mCallBack.stopMeasuring();
                        }
                        mMeasuringStopped = true;
                    }
                } else {
                    mMeasuringStopped = false;
                    if (mCallBack != null) {
                        mCallBack.getPromptlyWeight(weight);
                    }
                }
            } else if (upperValue.startsWith("A70696")) {
                // The stable packet carries its weight in the same position; it becomes mAnswer
                // and opens the bind dialog.
                String weight = HandlerCommandTzc.checkHexString(value.substring(6, 10));
                if (mCallBack != null) {
                    mCallBack.getStableWeight(weight);
                }
            }
        }
    }

    /**
     * 处理单位设置
     */
    private void checkUnit(String value) {
        int len = value.length();
        // The last two characters are parsed as a decimal number, so a value ending in "02" gives
        // unit code 2, which getUnitByDeviceCode maps to a Unit.
        int unitCode = Integer.parseInt(value.substring(len - 2, len));
        Unit deviceUnit = UnitUtil.getUnitByDeviceCode(unitCode);
        if (!mCurUnit.equals(deviceUnit)) {
            mCurUnit = deviceUnit;
        }
    }

    /**
     * Always resets the shown reading to "0.0"; passing true also drops the stored stable weight,
     * as startSearching does.
     */
    private void clearShowData(boolean 是否清除结果) {
        if (是否清除结果) {
            mAnswer = null;
        }
        mResultTzcTv.setText("0.0");
    }

    /**
     * 上传绑定给服务器，设备类型：1表示孕优仪，3表示体脂称
     */
    private void requestBindDevice() {
        // Without a chosen address there is nothing to bind, so nothing is sent.
        if (TextUtils.isEmpty(mCurDeviceAddress)) {
            return;
        }
        // Cleared before the request so stable weights arriving during the upload can't reopen the
        // bind dialog; the network-retry dialog calls this method again.
        mNeedToBind = false;
        DeviceInputApi.bindDevice(mDeviceType == DeviceType.ZYY ? 1 : 3, mCurDeviceAddress,
                new AsyncTaskListener<NormalBean>() {

                    @Override
                    public void onStart() {
                        showProgressDialog(R.string.uploading, true);
                    }

                    @Override
                    public void onSuccess(NormalBean bean) {
                        // No dismiss is needed on success, because startMeasureDevice ends in
                        // finishActivity, which dismisses the progress dialog.
                        startMeasureDevice();
                    }

                    @Override
                    public void onFailure(FailureBean failure) {
                        // Failure code -2 leads to a retry offer; any other code is treated as the
                        // device being bound elsewhere and offers a new search.
                        if (failure.getCode() == -2) {
                            showNetworkWarning();
                        } else {
                            showBindByOtherWarning();
                        }
                        dismissProgressDialog();
                    }
                });
    }

    private void startMeasureDevice() {
        // Reuses the stored device record, or creates one tied to the current uid, so binding one
        // type keeps the MAC already saved for the other.
        DeviceInfoDatesBean deviceInfo = DeviceInfoDatesBean.getDeviceInfo();
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfoDatesBean();
            deviceInfo.setUid(Token.getInstance().getUid());
        }
        if (mDeviceType == DeviceType.TZC) {
            deviceInfo.setMacTzc(mCurDeviceAddress);
            // The unit reported by the scale is saved as the user's unit only once the bind has
            // succeeded.
            if (!mCurUnit.equals(UnitUtil.getUnit())) {
                UnitUtil.setUnit(mCurUnit);
            }
            Intent intentUnit = new Intent(SearchAndBindActivity.this, ChoseUnitActivity.class);
            intentUnit.putExtra("forBaby", mForBaby);
            startActivity(intentUnit);
            BindTag.bindTzc();
        } else {
            deviceInfo.setMacByy(mCurDeviceAddress);
            Intent intentByDevice = new Intent(mActivity, MeasureByDeviceZyy.class);
            intentByDevice.putExtra("device_zy", true);
            intentByDevice.putExtra("isFirstBind", true);
            intentByDevice.putExtra("device_address", mCurDeviceAddress);
            startActivity(intentByDevice);
            BindTag.bindZyy();
        }
        // The record is saved before the screen closes so the screen just started can read the new
        // MAC.
        DeviceInfoDatesBean.setDeviceInfo(deviceInfo);
        finishActivity();
    }

    private void showNetworkWarning() {
        if (mNetworkDialog == null) {
            mNetworkDialog = new DialogTwoButton(mActivity, R.style.dialog2, new DialogCallBack() {
                @Override
                public void OkDown() {
                    requestBindDevice();
                }

                @Override
                public void CancelDown() {
                    disconnectDevice();
                    finishActivity();
                }
            });
            mNetworkDialog.setTitle(getStringByResId(R.string.bind_failed));
            mNetworkDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            mNetworkDialog.setContent(getStringByResId(R.string.please_check_network), true);
            // Not cancelable, so the user must choose to retry or to leave.
            mNetworkDialog.setCancelable(false);
            mNetworkDialog.setButtonText(getStringByResId(R.string.retry), getStringByResId(R.string.finish_binding));
        }
        if (!mNetworkDialog.isShowing()) {
            mNetworkDialog.show();
        }
    }

    private void showBindByOtherWarning() {
        if (mBindByOtherDialog == null) {
            mBindByOtherDialog = new DialogTwoButton(mActivity, R.style.dialog2, new DialogCallBack() {
                @Override
                public void OkDown() {
                    startSearching();
                }

                @Override
                public void CancelDown() {
                    disconnectDevice();
                    finishActivity();
                }
            });
            mBindByOtherDialog.setTitle(getStringByResId(R.string.bind_failed));
            mBindByOtherDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            switch (mDeviceType) {
                case ZYY:
                    mBindByOtherDialog.setContent(getStringByResId(R.string.chose_other_device), true);
                    break;
                case TZC:
                    mBindByOtherDialog.setContent(getStringByResId(R.string.bind_by_other), true);
                    break;
            }
            mBindByOtherDialog.setCancelable(false);
            mBindByOtherDialog.setButtonText(getStringByResId(R.string.restart_search),
                    getStringByResId(R.string.finish_binding));
        }
        if (!mBindByOtherDialog.isShowing()) {
            mBindByOtherDialog.show();
        }
    }

    /**
     * Each dialog is dismissed only if it was created and is showing, so this works at any stage.
     */
    private void dismissAllDialog() {
        dismissOpenBluetoothDialog();
        dismissUnFoundDialog();
        if (mBindDialog != null && mBindDialog.isShowing()) {
            mBindDialog.dismiss();
        }
        if (mNetworkDialog != null && mNetworkDialog.isShowing()) {
            mNetworkDialog.dismiss();
        }
        if (mBindByOtherDialog != null && mBindByOtherDialog.isShowing()) {
            mBindByOtherDialog.dismiss();
        }
    }

    /**
     * Stops the scan and dismisses the progress dialog before finish(); mRecreate is a field that
     * this method sets to false.
     */
    private void finishActivity() {
        dismissProgressDialog();
        mBluetoothScanNew.stopScan();
        mRecreate = false;
        finish();
    }

    private BroadcastReceiver mBluetoothBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing state defaults to 0, which matches neither case, so such a broadcast is
            // ignored.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            switch (state) {
                case BluetoothAdapter.STATE_ON:
                    // Only reacts while no device is chosen, so turning Bluetooth on again after a
                    // find doesn't restart the scan.
                    if (TextUtils.isEmpty(mCurDeviceAddress)) {
                        dismissOpenBluetoothDialog();
                        startSearching();
                    }
                    break;
                case BluetoothAdapter.STATE_OFF:
                    // Before a find, the scan is stopped without the not-found dialog and the user
                    // is asked to re-enable Bluetooth. After a find, that prompt appears only if
                    // no stable weight has been stored.
                    if (TextUtils.isEmpty(mCurDeviceAddress)) {
                        stopSearching(false);
                        dismissUnFoundDialog();
                        showOpenBluetoothDialog();
                    } else if (TextUtils.isEmpty(mAnswer)) {
                        showOpenBluetoothDialog();
                    }
                    break;
            }
        }

    };

    private void showQuitDialog() {
        // Builds a new dialog on each request; OK closes any device connection and leaves.
        new DialogTwoButton(this, R.style.dialog2, new DialogCallBack() {

            @Override
            public void OkDown() {
                disconnectDevice();
                finishActivity();
            }

        }).setTitle(getStringByResId(R.string.notice)).setContent(getStringByResId(R.string.binding_quit), true)
                .setButtonText(getStringByResId(R.string.binding_ok), getStringByResId(R.string.binding_cancel)).show();
    }

    /**
     * The back arrow and the system back key both route through the quit confirmation instead of
     * closing at once.
     */
    @Override
    protected void clickLeftBtn() {
        showQuitDialog();
    }

    @Override
    public void onBackPressed() {
        showQuitDialog();
    }

    /**
     * Receives the weights parsed in onCharacteristicChange and moves UI work to the main thread
     * with runOnUiThread.
     */
    private CallBack mCallBack = new CallBack() {

        @Override
        public void stopMeasuring() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Passing false keeps a stable weight already stored while the display resets
                    // to "0.0".
                    clearShowData(false);
                }
            });
        }

        @Override
        public void getStableWeight(String weight) {
            // Stored before the UI post, so showBindDialog reads the new value when it runs.
            mAnswer = UnitUtil.getStr(mCurUnit, weight);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showBindDialog();
                }
            });
        }

        @Override
        public void getPromptlyWeight(String weight) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The unit label is refreshed with each reading because checkUnit may have
                    // changed mCurUnit since the screen was built.
                    mResultTzcTv.setText(UnitUtil.getStr(mCurUnit, weight));
                    mUnitTzcTv.setText(UnitUtil.getUnitStr(mCurUnit));
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what earlier steps registered: the broadcast receiver from initData, the scan
        // registration from initView and the exchange callback from connectDevice.
        dismissAllDialog();

        unregisterReceiver(mBluetoothBroadcastReceiver);
        mBluetoothScanNew.unregisterScan();
        BluetoothHelper.getInstance().removeExchangeCallback(this);
    }
}
