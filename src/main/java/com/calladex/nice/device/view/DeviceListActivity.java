/*
 * Lists three fixed devices, ZYY, TXY and TZC, at positions 0, 1 and 2; setMac, the click handler
 * and both controller callbacks all rely on that order. Each onResume reloads the bound MACs from
 * the stored device record, marks which rows are bound, connects the controller to each bound
 * device and registers for its status and battery reports. Tapping a row opens DeviceInfoActivity
 * for a bound device and the bind flow for an unbound one. onPause stops any Bluetooth scan.
 */
package com.calladex.nice.device.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.BaseTopActivity;
import com.calladex.nice.R;
import com.calladex.nice.device.adapter.DeviceListAdapter;
import com.calladex.nice.device.model.Device;
import com.calladex.nice.device.model.DeviceInfoController;
import com.calladex.nice.device.model.DeviceInfoDatesBean;
import com.calladex.nice.utils.bluetooth.BluetoothBase;
import com.calladex.nice.utils.bluetooth.BluetoothHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的设备列表
 */
public class DeviceListActivity extends BaseTopActivity implements AdapterView.OnItemClickListener,
        DeviceInfoController.StatusListener {
    private DeviceListAdapter mAdapter;
    private List<Device> mList;
    private DeviceInfoController mController;
    /**
     * Bound addresses from the last setMac call; a null or empty value means unbound.
     */
    private String mMacZyy;
    private String mMacTxy;
    private String mMacTzc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_list_activity);

        initData();
        initView();
    }

    private void initView() {
        setTitleText(R.string.device);
        setTotalBackground(R.color.white);
        showDivider(true);
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        mAdapter = new DeviceListAdapter(mActivity, mList);
        listView.setAdapter(mAdapter);
    }

    private void initData() {
        mList = new ArrayList<>();
        Device device = new Device();
        device.setTitle(getStringByResId(R.string.fertility_tracker));
        device.setDrawableId(R.drawable.device_item_zyy);
        mList.add(device);
        device = new Device();
        device.setTitle(getStringByResId(R.string.fetal_monitor));
        device.setDrawableId(R.drawable.device_item_txy);
        mList.add(device);
        device = new Device();
        device.setTitle(getStringByResId(R.string.weight_scale));
        device.setDrawableId(R.drawable.device_info_tzc);
        mList.add(device);

        mController = new DeviceInfoController();
    }

    private void setMac() {
        DeviceInfoDatesBean bean = SharedPreferencesUtil.get("object2", "DEVICE_INFO_DATES", null, DeviceInfoDatesBean.class);
        // When no record is stored, the MAC fields keep whatever an earlier resume loaded.
        if (bean != null) {
            mMacZyy = bean.getMacByy();
            mMacTxy = bean.getMacTxy();
            mMacTzc = bean.getMacTzc();
        }
        // An empty MAC, as written by unbinding in DeviceInfoActivity, marks the row unbound.
        mList.get(0).setBound(!TextUtils.isEmpty(mMacZyy));
        mList.get(1).setBound(!TextUtils.isEmpty(mMacTxy));
        mList.get(2).setBound(!TextUtils.isEmpty(mMacTzc));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The type codes 1, 2 and 3 passed here match the mapping in
        // DeviceInfoActivity.handleIntent.
        switch (position) {
            case 0:
                if (!TextUtils.isEmpty(mMacZyy)) {
                    startActivity(DeviceInfoActivity.getStartIntent(this, 1, mMacZyy));
                } else {
                    startActivity(BindAndInputActivity.getStartIntentZyy(this));
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(mMacTxy)) {
                    startActivity(DeviceInfoActivity.getStartIntent(this, 2, mMacTxy));
                } else {
                    startActivity(BindAndInputActivity.getStartIntentTxy(this));
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(mMacTzc)) {
                    startActivity(DeviceInfoActivity.getStartIntent(this, 3, mMacTzc));
                } else {
                    startActivity(BindAndInputActivity.getStartIntentTzc(this, false));
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BluetoothHelper.getInstance().stopScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the MACs first, so an unbind done on the info screen takes effect before any
        // connection is attempted.
        setMac();
        if (!TextUtils.isEmpty(mMacTxy)) {
            mController.connectTo(BluetoothBase.DeviceType.TXY, mMacTxy);
        }
        if (!TextUtils.isEmpty(mMacZyy)) {
            mController.connectTo(BluetoothBase.DeviceType.ZYY, mMacZyy);
        }
        if (!TextUtils.isEmpty(mMacTzc)) {
            mController.connectTo(BluetoothBase.DeviceType.TZC, mMacTzc);
        }
        mController.setDeviceListener(this);
    }

    @Override
    public void connectStatus(BluetoothBase.DeviceType deviceType, boolean isConnected) {
        // Null types are dropped; each known type updates its fixed row, and the list is refreshed
        // either way.
        if (deviceType == null) return;
        switch (deviceType) {
            case ZYY:
                mList.get(0).setOnline(isConnected);
                break;
            case TXY:
                mList.get(1).setOnline(isConnected);
                break;
            case TZC:
                mList.get(2).setOnline(isConnected);
                break;
            default:
                break;
        }
        update();
    }

    @Override
    public void batteryPercent(BluetoothBase.DeviceType deviceType, int percent) {
        switch (deviceType) {
            case ZYY:
                mList.get(0).setBattery(percent);
                break;
            case TXY:
                mList.get(1).setBattery(percent);
                break;
            case TZC:
                mList.get(2).setBattery(percent);
                break;
        }
        update();
    }

    private void update() {
        // Routes the refresh through runOnUiThread, so the adapter is notified on the UI thread
        // whichever thread delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
