/*
 * Shows one bound BLE device, chosen by the "type" and "mac" extras, and lets the user measure
 * with it or unbind it. onCreate reads the extras, binds BluetoothLeService and fills the labels.
 * The bind result arrives later on the main thread, so by then setData has already picked the
 * type-specific HandlerCommand. Once connected, every notification string goes to that handler and
 * to the battery parser. EventBus events keep the online/offline and battery labels current, and
 * unbinding posts to the server before clearing the saved mac and closing the screen.
 */
package com.calladex.nice.device.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.device.BatteryView;
import com.calladex.nice.device.CheckBluetoothState;
import com.calladex.nice.device.model.AllKindsCommand;
import com.calladex.nice.device.model.BluetoothLeService;
import com.calladex.nice.device.model.DeviceInfoDatesBean;
import com.calladex.nice.device.model.HandlerCommand;
import com.calladex.nice.device.model.HandlerCommandTxy;
import com.calladex.nice.device.model.HandlerCommandZyy;
import com.calladex.nice.device.model.StopScanningEvent;
import com.calladex.nice.device.model.UpDateTWEvent;
import com.calladex.nice.device.model.UpDateTimeEvent;
import com.calladex.nice.device_debug.util.DeviceConnectedEvent;
import com.calladex.nice.device_debug.util.DeviceDisconnectedEvent;
import com.calladex.nice.device_debug.util.DeviceDiscoverEvent;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.dialog.CustomDialog;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogTwoButton;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A blueStateBroadcastReceiver and a service binding are opened in onCreate; onDestroy releases
 * both, and finishActivity or onBackPressed drop the device link first.
 */
public class DeviceDetail extends BaseFragmentActivity {

    /**
     * 标题
     */
    private TextView title;
    private ImageView imgBack;

    private TextView productType, productAddress;
    private TextView deviceUnbindBtn;
    private ProgressDialog dialog;
    private RequestQueue requestQueue;
    /**
     * 类型
     */
    private String type;
    /**
     * Starts as the empty string, so with no "mac" extra onServiceConnected skips connect, and the
     * unbind request sends an empty mac.
     */
    private String mac = "";
    private CustomDialog customDialogB;

    /**
     * 背景图片
     */
    private ImageView deviceDetailIvBg;

    /**
     * 电池图
     *
     */
    private BatteryView deviceBatteryProgress;
    /**
     * Holds the "cur_battery" extra (0 when absent) until parseBatteryData overwrites it with a
     * value in 0..100.
     */
    private int curBattery;
    /**
     * 电池百分比
     */
    private TextView deviceBatteryTv;
    /**
     * 开始测量
     */
    private Button device_start_btn;
    /**
     * 在线,离线 状态
     */
    private TextView tv_device_status;
    /**
     * 电池百分比
     */
    private TextView tv_device_battery;


    /**
     * Set only by setData for type "1" or "2"; for any other type it stays null and notifications
     * reach only the battery check.
     */
    private HandlerCommand handlerCommand;
    /**
     * 同步体温数据
     */
    private TextView tongbu_tiwen_tv;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        // initData must run before the bind so that type and mac are set when onServiceConnected
        // uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_info_details);
        initView();
        initData();
        startBindGattService();
        setData();
    }

    private void initView ()
    {
        deviceUnbindBtn = (Button) findViewById(R.id.device_unbind_btn);
        deviceDetailIvBg = (ImageView) findViewById(R.id.device_detail_iv_bg);
        imgBack = (ImageView) findViewById(R.id.img_back);
        productType = (TextView) findViewById(R.id.product_type);
        productAddress = (TextView) findViewById(R.id.product_address);
        title = (TextView) findViewById(R.id.title);
        deviceBatteryProgress = (BatteryView) findViewById(R.id.device_battery_progress);
        deviceBatteryTv = (TextView) findViewById(R.id.device_battery_tv);
        device_start_btn = (Button) findViewById(R.id.device_start_btn);
        tv_device_status = (TextView) findViewById(R.id.tv_device_status);
        tv_device_battery = (TextView) findViewById(R.id.tv_device_battery);
        tongbu_tiwen_tv = (TextView) findViewById(R.id.tongbu_tiwen_tv);
    }

    private void initData ()
    {
        deviceUnbindBtn.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        device_start_btn.setOnClickListener(this);
        Intent intent = getIntent();
        // Without this extra type stays null, and setData and checkBluetooth then match neither
        // device branch.
        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type");
        }
        if (intent.hasExtra("mac")) {
            mac = intent.getStringExtra("mac");
        }
        if (intent.hasExtra("cur_battery")) {
            curBattery = intent.getIntExtra("cur_battery", 0);
        }
    }

    /*------------------------------------------------------------服务和Activity的交互
    ------------------------------------------------------------------------------------------*/


    private void startBindGattService ()
    {
        //注册系统蓝牙状态变化的广播接收者
        registerPhoneBluetoothStateReceiver();
        //绑定后台服务
        bindGattService();
    }

    /**
     * Also called again on every STATE_ON broadcast; each call rebinds and re-arms needUnbind.
     */
    private void bindGattService ()
    {
        // Tells onDestroy that a binding is open and must be released.
        needUnbind = true;
        //开启后台服务
        gattServiceIntent = new Intent(this, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }
    /**
     * 监听ble开关的状态
     * 处理后台蓝牙服务启动/关闭，断开设备返回到连接界面等情况
     */
    BroadcastReceiver blueStateBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive (Context context, Intent intent)
        {
            // The default 0 is none of the four cases below, so an intent without the extra
            // changes nothing.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            switch (blueState) {
                case BluetoothAdapter.STATE_TURNING_ON:
                    Log.i("yzh", "blueState: STATE_TURNING_ON");
                    break;
                case BluetoothAdapter.STATE_ON:
                    Log.i("yzh", "blueState: STATE_ON");
                    bindGattService();
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    Log.i("yzh", "blueState: STATE_TURNING_OFF");
                    break;
                case BluetoothAdapter.STATE_OFF:
                    Log.i("yzh", "blueState: STATE_OFF");
                    // Bluetooth turning off unbinds at once and clears needUnbind, so onDestroy
                    // will not unbind a second time.
                    unbindService(mServiceConnection);
                    needUnbind = false;
                    if (gattServiceIntent != null) {
                        stopService(gattServiceIntent);
                    }
                    break;
            }
        }
    };
    /**
     * 是否需要解绑后台服务
     */
    private boolean needUnbind = false;
    /**
     * Kept so STATE_OFF can stop the same service it bound.
     */
    Intent gattServiceIntent;


    private BluetoothLeService mBluetoothLeService;

    private final ServiceConnection mServiceConnection = new ServiceConnection()
    {

        @Override
        public void onServiceConnected (ComponentName componentName, IBinder service)
        {
            // The binder is cast to the service's LocalBinder, which works only for a binding
            // inside this process.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // Type and mac go to the service before initialize and connect.
            mBluetoothLeService.setTypeAndVersion(type, mac);

            if (!mBluetoothLeService.initialize()) {
                Log.e("yzh", "Unable to initialize Bluetooth");
                finish();
            }
            // Connecting and installing the data listener both need a non-empty mac; otherwise the
            // service stays bound but idle.
            if ((mac != null) && (!"".equals(mac))) {
                mBluetoothLeService.connect(mac);
                setCallback();
            }

        }

        @Override
        public void onServiceDisconnected (ComponentName componentName)
        {
            mBluetoothLeService = null;
        }
    };
    /**
     * 底层send命令之后,会使用接口回调返回数据,有很多情况需要处理所以返回的数据用的匿名内部类写的callback
     */
    private void setCallback ()
    {
        // Returns when the service link is gone, since no listener can be attached.
        if (mBluetoothLeService == null) {
            return;
        }
        mBluetoothLeService.setOnDataCommunicateListener(new BluetoothLeService.OnDataCommunicateListener()
        {

            @Override
            public void onCharacteristicRead (String mac)
            {
            }

            @Override
            public void onCharacteristicChange (String cmd)
            {
                if (cmd == null)
                {
                    return;
                }
                Log.i("dnsakjdnfckdjsanfkjds", cmd);
                //获取测量数据,胎心,胎动,间隔期,测量结束,命令发送失败
                if (handlerCommand != null) {
                    // Each non-null notification first goes to the device-specific handler, then
                    // is also checked for a battery reply.
                    handlerCommand.handlerCommand(cmd);
                }

                // Battery replies are found by either hex marker appearing anywhere in the string;
                // parseBatteryData also requires a length of 8.
                if (cmd.contains("a50497") || cmd.contains("a60497"))
                {
                    Log.d("yzh", "收到电量指令" + cmd);
                    parseBatteryData(cmd);
                }
            }

        });
    }

    public void setHandlerCommand (HandlerCommand handlerCommand)
    {
        this.handlerCommand = handlerCommand;
    }

    private void setData ()
    {
        // Type picks the background, product code, title and handler; other types keep the layout
        // defaults but still show the mac.
        if ("1".equals(type)) {
            deviceDetailIvBg.setBackgroundResource(R.drawable.device_info_zyy);
            productType.setText("BBTX");
            title.setText("Comper智能备孕仪");
            setHandlerCommand(new HandlerCommandZyy());
        }
        else if ("2".equals(type)) {
            deviceDetailIvBg.setBackgroundResource(R.drawable.device_info_txy);
            productType.setText("DFMX");
            title.setText("Comper智能胎心仪");
            setHandlerCommand(new HandlerCommandTxy());
        }
        productAddress.setText(mac);
    }

    @Override
    public void onClick (View v)
    {
        super.onClick(v);
        switch (v.getId()) {
            // Unbinding waits for confirmation in a two-button dialog before any request is sent.
            case R.id.device_unbind_btn://解绑按钮

                // 弹出
                showUnbindDeviceDialog(this);

                break;
            case R.id.img_back:

                // Leaves through finishActivity, which drops the device connection before
                // finishing.
                finishActivity();

                break;
            case R.id.device_start_btn:
                checkBluetooth();
                break;
        }
    }

    private void checkBluetooth ()
    {
        // With no BLE support on the phone, the screen just closes.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            finish();
            return;
        }

        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

        // A missing adapter leaves the screen as it is.
        if (mBluetoothAdapter == null) {
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            // With Bluetooth off, a dialog asks to turn it on and no measurement starts.
            CheckBluetoothState cbs = new CheckBluetoothState();
            cbs.showStartBluetoothDialog(this, mBluetoothAdapter);
        }
        else {
            // The status label is the offline/online text set by the disconnect and connect
            // events, so measuring is blocked while it reads offline.
            if ("离线".equals(tv_device_status.getText().toString())) {
                ToastUtil.show(this, "Disconnected");
                return;
            }
            Intent intent = null;
            if ("1".equals(type)) {
                //备孕仪
                intent = new Intent(this, MeasureByDeviceZyy.class);
            }
            else if ("2".equals(type)) {
                intent = new Intent(this, MeasureByDeviceTxy.class);
            }
            // Types other than "1" and "2" have no measurement screen.
            if (intent == null) {
                return;
            }

            // The measurement screen receives the mac as "device_address"; finishing here then
            // runs onDestroy, which unbinds the service.
            intent.putExtra("device_address", mac);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 解绑设备
     *
     * @param mContext
     */
    public void showUnbindDeviceDialog (final Activity mContext)
    {

        DialogTwoButton dialog = new DialogTwoButton(this, R.style.dialog2, new DialogCallBack()
        {
            @Override
            public void OkDown ()
            {
                // OkDown is the only path that sends the unbind request.
                requestUnbindDevice();

            }
        });
        // Title and content are set after show().
        dialog.show();
        dialog.setTitle("确定要解除绑定吗？");
        dialog.setContent("", false);
    }

    /**
     * 请求解绑设备
     *
     */
    private void requestUnbindDevice ()
    {
        // The queue is created on first use and reused by later attempts; onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        if (dialog == null) {
            // One progress dialog is created lazily and reused, so both response listeners always
            // find it non-null.
            dialog = new ProgressDialog(this);
        }
        dialog.setMessage("加载中...");
        dialog.show();
        String url = AppConfig.getHostUrl("WomanBind", "unbind_device");
        Map<String, String> params = new HashMap<String, String>();
        // Server parameters are the device type and mac passed in the extras.
        params.put("type", type);
        params.put("mac", mac);

        NormalPostRequest mNormalPostRequest = new NormalPostRequest(url, new Response.Listener<JSONObject>()
        {

            @Override
            public void onResponse (JSONObject response)
            {
                if (dialog != null) {
                    dialog.hide();
                }
                try {
                    // A status of "1" counts as success, and only then is the local record
                    // changed.
                    if (response.getString("status").equals("1")) {
                        // 解绑成功
                        DeviceInfoDatesBean mDeviceInfoDatesBean = SharedPreferencesUtil.get
                                ("object2", "DEVICE_INFO_DATES", null, DeviceInfoDatesBean.class);
                        // If no record is stored yet, a new empty bean is saved.
                        if (mDeviceInfoDatesBean == null) {
                            mDeviceInfoDatesBean = new DeviceInfoDatesBean();
                        }
                        // 按类型清除对应设备的mac
                        if (type.equals("1")) {
                            // 备孕仪
                            mDeviceInfoDatesBean.setMacByy("");
                        }
                        else if (type.equals("2")) {
                            mDeviceInfoDatesBean.setMacTxy("");
                        }
                        // 解绑成功,执行一些动作
                        SharedPreferencesUtil.put("object2", "DEVICE_INFO_DATES", mDeviceInfoDatesBean);
                        // 发送关闭扫描页面事件
                        postStopScanning();
                    }
                } catch (JSONException e) {

                }
                Log.i("cnaksdjnckjadsnkca", "" + response.toString());
                // Whatever the status, a "msg" field is shown as a toast and the screen closes; a
                // response without "msg" leaves the screen open.
                if (response.has("msg")) {
                    try {
                        ToastUtil.show(DeviceDetail.this, response.getString("msg"));
                        finish();
                    } catch (Exception e) {

                    }
                }

            }
        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse (VolleyError error)
            {
                // On network failure the progress dialog is hidden and a not-connected toast is
                // shown; the screen stays open for a retry.
                if (dialog != null) {
                    dialog.hide();
                    ToastUtil.showToast("网络未连接！");
                }
            }
        }, params);
        requestQueue.add(mNormalPostRequest);

    }

    @Override
    protected void onDestroy ()
    {
        super.onDestroy();
        if (dialog != null) {
            // Dismissing here stops the progress dialog from outliving the activity window.
            dialog.dismiss();
        }
        if (needUnbind) {
            // Skipped when STATE_OFF already unbound, so unbindService runs at most once per
            // binding.
            unbindService(mServiceConnection);
        }
        mBluetoothLeService = null;
        // Pairs with the registration done in onCreate through startBindGattService.
        unregisterReceiver(blueStateBroadcastReceiver);
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    //-----------------------------------电池电量---------------------------------------
    private void parseBatteryData (String cmd)
    {

        if (cmd != null && cmd.length() == 8)
        {
            // The last two hex characters are the level; for example "a5049764" gives 0x64 = 100
            // and "a50497ff" gives 255, which is capped to 100.
            curBattery = Integer.valueOf(cmd.substring(6, 8), 16);
            if (curBattery < 0)
            {
                curBattery = 0;
            }
            if (curBattery > 100)
            {
                curBattery = 100;
            }
            // runOnUiThread moves the view updates to the main thread, whichever thread delivered
            // the notification.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run ()
                {
                    deviceBatteryTv.setText(curBattery + "%");
                    tv_device_battery.setText(curBattery + "%");
                    deviceBatteryProgress.setPower(curBattery);

                }
            });
        }
    }
//-------------------------------------------------服务和Activity交互------------------------

    /**
     * eventbus  设备发现事件..
     *
     * @param deviceDiscoverEvent
     */
    public void onEventMainThread (DeviceDiscoverEvent deviceDiscoverEvent)
    {
        // 如果扫描到设备..读取电池电量..
        if (mBluetoothLeService == null)
        {
            return;
        }
        // A discovery triggers a battery request; the reply comes back through
        // onCharacteristicChange and parseBatteryData.
        mBluetoothLeService.sendCommand(AllKindsCommand.GET_BATTERY);
    }

    public void onEventMainThread (DeviceDisconnectedEvent mDisconnectEvent)
    {
        // This exact text is what checkBluetooth compares against to block measuring, and the
        // battery label resets to "--".
        tv_device_status.setText("离线");
        tv_device_battery.setText("--");
    }

    public void onEventMainThread (DeviceConnectedEvent mDisconnectEvent)
    {
        tv_device_status.setText("在线");
    }

    /**
     * 注册蓝牙系统状态变化的广播接收者
     */
    private void registerPhoneBluetoothStateReceiver ()
    {
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        this.registerReceiver(blueStateBroadcastReceiver, intent);

    }

    /**
     * 发送同步时间给设备请求
     *
     * @param upDateTimeEvent
     */
    public void onEventMainThread (UpDateTimeEvent upDateTimeEvent)
    {
        // Time sync is sent only for type "1".
        if (type.equals("1")) {
            mBluetoothLeService.sendUpDateTimeCommand();
        }
    }

    public void onEventMainThread (UpDateTWEvent upDateTWEvent)
    {
        String str = upDateTWEvent.getStr();
        // This local type is the event's int kind and hides the activity's string field type
        // within this method.
        int type = upDateTWEvent.getType();
        switch (type) {
            case 1:// 基础温度
                // Every character from index 6 on is read as one hex number; for example a tail of
                // "0e10" shows 3600.
                int twD = Integer.parseInt(str.substring(6), 16);
                tongbu_tiwen_tv.setText("等待处理的基础体温数据" + twD);
                break;
        }
    }


    @Override
    public void onBackPressed ()
    {
        // Back behaves like the back icon, so the device link is dropped before the screen closes.
        finishActivity();
    }

    /**
     * 通知扫描tab页,停止扫描..
     */
    private void postStopScanning ()
    {
        StopScanningEvent mOpenDeviceEvent = new StopScanningEvent();
        EventBus.getDefault().post(mOpenDeviceEvent);
    }

    private void finishActivity ()
    {
        if (mBluetoothLeService != null) {
            // Clearing the field right after the forced disconnect makes later discovery events
            // return early instead of sending commands.
            mBluetoothLeService.forceDisconnect();
            mBluetoothLeService = null;
        }
        finish();
    }

}
