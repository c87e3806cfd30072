/*
 * Shows one bound Bluetooth device, picked by a type code of 1 to 3 and a MAC address from the
 * starting intent. From here the user can change the TZC device's unit, start a firmware update
 * for the ZYY device, or unbind the device. onCreate reads the intent, builds the controller and
 * unit list, then binds the views and connects; the controller answers through connectStatus,
 * batteryPercent and commandSuccess. A unit change sends a command, shows a progress dialog and
 * arms a 10-second timeout that only the matching command reply cancels. Unbinding posts to the
 * server, then clears this device's MAC in the stored record that DeviceListActivity reads.
 */
package com.calladex.nice.device.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseAppActivity;
import com.calladex.nice.device.model.BindTag;
import com.calladex.nice.device.model.DeviceInfoController;
import com.calladex.nice.device.model.DeviceInfoDatesBean;
import com.calladex.nice.http.AsyncTaskListener;
import com.calladex.nice.http.FailureBean;
import com.calladex.nice.http.NormalBean;
import com.calladex.nice.http.VolleyHttpClient;
import com.calladex.nice.http.VolleyHttpListener;
import com.calladex.nice.update.view.UpDateActivity;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.utils.UnitUtil;
import com.calladex.nice.utils.bluetooth.BluetoothBase;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogTwoButton;
import com.calladex.nice.view.pop.CyclePickerPop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfoActivity extends BaseAppActivity implements View.OnClickListener,
        DeviceInfoController.StatusListener, DeviceInfoController.CommandCallback {
    private ImageView mBackIv;
    private ImageView mImageIv;
    private TextView mTitleTv;
    private RelativeLayout mUnitRl;
    private RelativeLayout mZyyVersionRl;
    private TextView mUnitTv;
    private TextView mStatusTv;
    private TextView mPercentTv;
    private TextView mTypeTv;
    private TextView mAddressTv;
    private TextView mUnbindTv;
    private View mBatOne;
    private View mBatTwo;
    private View mBatThree;
    private View mBatFour;
    private LinearLayout mBattery;
    private TextView tv_version;
    /**
     * Newest firmware version, read from preferences in setView; it is passed to the update screen
     * and shown once an update reports success.
     */
    private Float mDeviceVersionNew;

    private DeviceInfoController mController;
    private BluetoothBase.DeviceType mDeviceType; // 设备类型
    private int mType; // 设备类型：1孕吖吖，2胎心仪，3体脂称
    /**
     * Address from the intent; it is shown upper-cased, used to connect, and sent with the unbind
     * request and to the update screen.
     */
    private String mMac;

    private List<String> mUnitList;
    private CyclePickerPop mUnitPicker;
    /**
     * Unit chosen in the picker, held until the device acknowledges the command, so the stored and
     * displayed unit change only then.
     */
    private String mPickedUnit;

    /**
     * Bound to the main looper, so the timeout runnable updates views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs 10 seconds after a unit command is sent unless commandSuccess removes it first; it
     * reports failure and closes the progress dialog.
     */
    private Runnable mOutTime = new Runnable() {
        @Override
        public void run() {
            showToast(R.string.operate_failed);
            dismissProgressDialog();
        }
    };

    /**
     * Packs the two extras that handleIntent reads; type 1, 2 or 3 selects ZYY, TXY or TZC.
     */
    public static Intent getStartIntent(Context context, int type, String mac) {
        Intent intent = new Intent(context, DeviceInfoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("mac", mac);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_info);

        // initData must run before initView, because setView calls the controller that initData
        // creates.
        handleIntent();
        initData();
        initView();
        containUnit(true);
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) return;
        mType = intent.getIntExtra("type", -1);
        // Any type code other than 1 to 3 leaves mDeviceType unset.
        switch (mType) {
            case 1:
                mDeviceType = BluetoothBase.DeviceType.ZYY;
                break;
            case 2:
                mDeviceType = BluetoothBase.DeviceType.TXY;
                break;
            case 3:
                mDeviceType = BluetoothBase.DeviceType.TZC;
                break;
        }
        mMac = intent.getStringExtra("mac");
    }

    private void initView() {
        bindView();
        initListener();
        setView();
    }

    private void bindView() {
        mBackIv = (ImageView) findViewById(R.id.iv_back);
        mImageIv = (ImageView) findViewById(R.id.iv_image);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mUnitRl = (RelativeLayout) findViewById(R.id.rl_unit);
        mZyyVersionRl = (RelativeLayout) findViewById(R.id.byy_version_rl);
        mUnitTv = (TextView) findViewById(R.id.tv_unit);
        mStatusTv = (TextView) findViewById(R.id.tv_status);
        mPercentTv = (TextView) findViewById(R.id.tv_percent);
        mTypeTv = (TextView) findViewById(R.id.tv_type);
        mAddressTv = (TextView) findViewById(R.id.tv_address);
        mUnbindTv = (TextView) findViewById(R.id.tv_unbind);
        tv_version = (TextView) findViewById(R.id.tv_version);
        mBattery = (LinearLayout) findViewById(R.id.ll_battery);
        mBatOne = findViewById(R.id.bat_one);
        mBatTwo = findViewById(R.id.bat_two);
        mBatThree = findViewById(R.id.bat_three);
        mBatFour = findViewById(R.id.bat_four);
    }

    private void initListener() {
        mBackIv.setOnClickListener(this);
        mUnitRl.setOnClickListener(this);
        mUnbindTv.setOnClickListener(this);
        tv_version.setOnClickListener(this);
    }

    private void setView() {
        switch (mDeviceType) {
            case ZYY:
                mTitleTv.setText(R.string.fertility_tracker);
                mTypeTv.setText("BBTX");
                mUnitRl.setVisibility(View.GONE);
                mImageIv.setImageResource(R.drawable.device_info_zyy);
                mZyyVersionRl.setVisibility(View.VISIBLE);
                // Both versions come from the "object2" preferences under DEVICE_VERSION and
                // DEVICE_VERSION_NEW, with 0 as the default.
                Float mDeviceVersion = SharedPreferencesUtil.get("object2", "DEVICE_VERSION", 0.0f, Float.class);
                mDeviceVersionNew = SharedPreferencesUtil.get("object2", "DEVICE_VERSION_NEW", 0.0f, Float.class);
                // If either read is null the method returns here, so the offline label, the
                // address and the controller connection below are not set up.
                if (mDeviceVersion != null && mDeviceVersionNew != null) {
                    // The update link is offered only when the installed version is at least 2.0
                    // and older than the newest. For example, 2.1 against 2.3 shows the
                    // new-version text and is clickable, while 1.5 against 2.3 just shows "v1.5"
                    // and is not clickable.
                    if (mDeviceVersion >= 2.0 && mDeviceVersionNew > mDeviceVersion) {
                        tv_version.setText(R.string.find_new_version);
                        tv_version.setTextColor(Color.parseColor("#42c2db"));
                        tv_version.setClickable(true);
                    } else {
                        tv_version.setText("v" + mDeviceVersion);
                        tv_version.setClickable(false);
                    }
                } else {
                    return;
                }
                break;
            case TXY:
                mTitleTv.setText(R.string.fetal_monitor);
                mTypeTv.setText("DFMX");
                mUnitRl.setVisibility(View.GONE);
                mImageIv.setImageResource(R.drawable.device_info_txy);
                break;
            case TZC:
                mTitleTv.setText(R.string.weight_scale);
                mTypeTv.setText("SCAL");
                mUnitTv.setText(UnitUtil.getUnitStr());
                mImageIv.setImageResource(R.drawable.device_info_tzc);
                break;
        }
        // Starts as offline; connectStatus switches the label once the controller reports a
        // connection.
        mStatusTv.setText(R.string.offline);
        mAddressTv.setText(mMac.toUpperCase());

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_right_in);
        mImageIv.setAnimation(anim);

        // Connects first, then registers this activity for status and command callbacks.
        mController.connectTo(mDeviceType, mMac);
        mController.setDeviceListener(this);
        mController.setCommandCallback(this);
    }

    private void initData() {
        mController = new DeviceInfoController();

        mUnitList = new ArrayList<>();
        mUnitList.add(getStringByResId(R.string.unit_kg));
        mUnitList.add(getStringByResId(R.string.unit_jin));
        mUnitList.add(getStringByResId(R.string.unit_lb));
    }

    /**
     * 连接事件
     */
    @Override
    public void connectStatus(BluetoothBase.DeviceType deviceType, boolean isConnected) {
        // Events for other device types are ignored. The label changes only when it shows the
        // opposite state, so a repeated event does nothing. Going offline also resets the percent
        // text and hides the battery icon.
        if (!deviceType.equals(mDeviceType)) return;
        if (isConnected && getString(R.string.offline).equals(mStatusTv.getText())) {
            mStatusTv.setText(R.string.online);
        } else if (!isConnected && getString(R.string.online).equals(mStatusTv.getText())) {
            mStatusTv.setText(R.string.offline);
            mPercentTv.setText("--");
            mBattery.setVisibility(View.GONE);
        }
    }

    /**
     * 电池电量
     */
    @Override
    public void batteryPercent(BluetoothBase.DeviceType deviceType, int percent) {
        if (!deviceType.equals(mDeviceType)) return;
        mBattery.setVisibility(View.VISIBLE);
        // Bars appear in quarters. At 60, bars one to three show. At 20, only bar one shows, in
        // red with the low-battery frame. A negative value hides every bar.
        mBatOne.setVisibility(percent >= 0 ? View.VISIBLE : View.GONE);
        mBatOne.setBackgroundColor(Color.parseColor(percent <= 25 ? "#f5495c" : "#2a2c2e"));
        mBattery.setBackground(getResources().getDrawable(percent <= 25 ? R.drawable.device_battery_low : R.drawable.device_battery));
        mBatTwo.setVisibility(percent > 25 ? View.VISIBLE : View.GONE);
        mBatThree.setVisibility(percent > 50 ? View.VISIBLE : View.GONE);
        mBatFour.setVisibility(percent > 75 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void commandSuccess(BluetoothBase.DeviceType deviceType, String result) {
        if (!deviceType.equals(mDeviceType)) return;
        if (result.equals("A70392")) { // 设置单位
            // Commits the picked unit only now that the device has confirmed it, and cancels the
            // pending timeout so no failure toast follows.
            dismissProgressDialog();
            UnitUtil.setUnit(mPickedUnit);
            mUnitTv.setText(mPickedUnit);
            mHandler.removeCallbacks(mOutTime);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_unit:
                showChangeUnitDialog(v);
                break;
            case R.id.tv_unbind:
                clickUnbind();
                break;
            case R.id.tv_version:
                // Makes sure the folder exists with a single mkdir. It then passes the bin file
                // path under the extra name "folderPath", together with the MAC and newest
                // version, using request code 1.
                String folderPath = Environment.getExternalStorageDirectory() + "/nice_device_version/";
                File folderFile = new File(folderPath);
                if (!folderFile.exists()) {
                    folderFile.mkdir();
                }
                String filePath = new File(folderPath + "device_version.bin").getPath();
                Intent intent = new Intent(DeviceInfoActivity.this, UpDateActivity.class);
                intent.putExtra("folderPath", filePath);
                intent.putExtra("mac", mMac);
                intent.putExtra("version", mDeviceVersionNew);
                startActivityForResult(intent, 1);
                break;
        }
    }

    private void showChangeUnitDialog(View v) {
        //如果设备处于断开状态
        if (mStatusTv.getText().toString().trim().equals(getStringByResId(R.string.offline))) {
            showToast(R.string.device_offline_tips);
            return;
        }
        // The picker is built once and reused; its values and default position are reset on every
        // open.
        if (mUnitPicker == null) {
            mUnitPicker = new CyclePickerPop(mActivity, new CyclePickerPop.CyclePickerListener() {
                @Override
                public void onPicked(String value) {
                    mPickedUnit = value;
                    // Sends the command, shows progress and arms the 10-second timeout; success
                    // arrives later through commandSuccess.
                    DeviceInfoController.sendUnitCommand(UnitUtil.getUnitByStr(value));
                    showProgressDialog(R.string.setting_unit);
                    mHandler.postDelayed(mOutTime, 10000);
                }
            });
        }
        mUnitPicker.setValues(mUnitList);
        // Preselects the current unit by its index in the kg, jin, lb list.
        mUnitPicker.setDefaultPosition(mUnitList.indexOf(UnitUtil.getUnitStr()));
        mUnitPicker.create().showPop(v);
    }

    private void clickUnbind() {
        // Only the OK button sends the unbind request.
        DialogTwoButton d = new DialogTwoButton(mActivity, R.style.dialog2, new DialogCallBack() {
            @Override
            public void OkDown() {
                requestUnbind();
            }
        });
        d.show();
        d.setTitle(getStringByResId(R.string.unbind_tips));
        d.setContent("", false);
    }

    /**
     * 解绑
     */
    private void requestUnbind() {
        String url = AppConfig.getHostUrl("WomanBind", "unbind_device");
        Map<String, String> params = new HashMap<>();
        // Sends the same numeric type code that came in with the intent, plus the MAC.
        params.put("type", mType + "");
        params.put("mac", mMac);
        VolleyHttpClient.post(url, params, new VolleyHttpListener<>(NormalBean.class, new AsyncTaskListener<NormalBean>() {
            @Override
            public void onStart() {
                showProgressDialog(R.string.uploading);
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(NormalBean bean) {
                // Any other status only closes the progress dialog in onFinish, and the device
                // stays bound.
                if (bean != null && bean.getStatus() == NormalBean.STATUS_SUCCESS) {
                    // Clears this device's MAC in the stored record, creating a record if none
                    // exists, and clears its bind tag. DeviceListActivity treats the empty MAC as
                    // unbound on its next resume.
                    DeviceInfoDatesBean dateBean = SharedPreferencesUtil.get("object2", "DEVICE_INFO_DATES", null, DeviceInfoDatesBean.class);
                    if (dateBean == null) dateBean = new DeviceInfoDatesBean();
                    switch (mDeviceType) {
                        case ZYY:
                            dateBean.setMacByy("");
                            BindTag.unbindZyy();
                            break;
                        case TXY:
                            dateBean.setMacTxy("");
                            BindTag.unbindTxy();
                            break;
                        case TZC:
                            dateBean.setMacTzc("");
                            BindTag.unbindTzc();
                            break;
                    }
                    SharedPreferencesUtil.put("object2", "DEVICE_INFO_DATES", dateBean);
                    ToastUtil.show(mActivity, R.string.unbind_success);
                    // Stops the controller's connection to this device before the screen closes.
                    mController.stopConnect(mDeviceType);
                    finish();
                }
            }

            @Override
            public void onFailure(FailureBean failureBean) {
                ToastUtil.show(mActivity, failureBean.getMsg());
            }
        }));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the controller callbacks and the pending timeout so neither reaches the
        // destroyed activity, and closes an open picker.
        mController.removeCallbacks();
        mHandler.removeCallbacks(mOutTime);
        if (mUnitPicker != null) mUnitPicker.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the result code, not the request code. A result of 1 from the update screen shows
        // the new version in grey and disables the link.
        if (resultCode == 1) {
            tv_version.setText("v" + mDeviceVersionNew);
            tv_version.setTextColor(Color.parseColor("#8f9294"));
            tv_version.setClickable(false);
        }
    }
}
