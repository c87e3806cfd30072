/*
 * Clients bind, call initialize, optionally call setTypeAndVersion, then connect. The GATT
 * callback runs discovery, keeps the characteristic with the write UUID, enables its notifications
 * and, once the config descriptor is written or cannot be written, sends the handshake, starts
 * pinging and posts the discover event. sendCommand and close synchronize on the service, so a
 * timer ping cannot write through a gatt that close is releasing. Unbinding, forceDisconnect and
 * connecting to another address all end in close.
 */
package com.calladex.nice.device.model;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.calladex.nice.device_debug.util.DeviceConnectedEvent;
import com.calladex.nice.device_debug.util.DeviceDisconnectedEvent;
import com.calladex.nice.device_debug.util.DeviceDiscoverEvent;
import com.calladex.nice.device_debug.util.DeviceLogEvent;
import com.calladex.nice.utils.bluetooth.BluetoothBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import de.greenrobot.event.EventBus;

/**
 * 设备详情页和调试页绑定的蓝牙服务：连接一台设备，发现服务后发握手指令并每 10 秒 ping 一次，
 * 收发十六进制指令。连接状态用 EventBus 发出（DeviceConnectedEvent、DeviceDiscoverEvent、
 * DeviceDisconnectedEvent），设备回传的数据交给 OnDataCommunicateListener（在蓝牙回调线程上）。
 * 指令取自 AllKindsCommand，由 setTypeAndVersion 按设备类型设置。
 */
public class BluetoothLeService extends Service {

    private final static String TAG = "BluetoothLeService";

    /**
     * Writes and notifications use this same UUID, so one characteristic carries data in both
     * directions.
     */
    private final static UUID UUID_KEY_DATA_WRITE = UUID.fromString(BluetoothBase.UUID_KEY_DATA_WRITE);

    /**
     * Standard Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE
     * to it lets the device push data that arrives in onCharacteristicChanged.
     */
    private final static UUID UUID_CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final IBinder mBinder = new LocalBinder();

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Set only in onServicesDiscovered and cleared on disconnect or close; while it is null,
     * sendCommand drops every command, pings included.
     */
    private BluetoothGattCharacteristic mWriteCharacteristic;
    /**
     * Kept so that a second connect to the same address, in any letter case, reuses the existing
     * gatt.
     */
    private String mBluetoothDeviceAddress;
    private OnDataCommunicateListener mOnDataCommunicateListener;
    /**
     * Null when no ping schedule is running; startPing cancels any earlier timer before creating a
     * new one.
     */
    private Timer mPingTimer;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    /**
     * 设备数据回调，data 为小写十六进制字符串
     */
    public interface OnDataCommunicateListener {
        void onCharacteristicRead(String data);

        void onCharacteristicChange(String data);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Releasing the gatt here means no link outlives its last client; super's return value
        // means onRebind is not requested.
        close();
        return super.onUnbind(intent);
    }

    public void setOnDataCommunicateListener(OnDataCommunicateListener listener) {
        mOnDataCommunicateListener = listener;
    }

    /**
     * 按设备类型（"1" 助孕仪，"2" 胎心仪，"3" 体重秤）设置指令，握手指令后拼接由 mac 算出的密文
     */
    public void setTypeAndVersion(String type, String mac) {
        AllKindsCommand.setTypeAndVersion(type, mac);
    }

    public boolean initialize() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * 连接指定地址的设备；同一地址已有连接对象时直接重连
     */
    public void connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return;
        }
        // equalsIgnoreCase is false for a null stored address, so after close the next connect
        // always builds a new gatt.
        if (address.equalsIgnoreCase(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            postLog("重新连接 " + address);
            // Reconnects on the kept gatt; the write characteristic stays null after a drop, so
            // commands are ignored until discovery runs again.
            mBluetoothGatt.connect();
            return;
        }
        close();
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address.toUpperCase());
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return;
        }
        postLog("开始连接 " + address);
        mBluetoothDeviceAddress = address;
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
    }

    /**
     * 发送十六进制指令（大小写均可）；未发现写特征时不发送
     */
    public synchronized void sendCommand(String command) {
        // Returns silently, so a command sent before discovery is lost rather than queued.
        if (mBluetoothGatt == null || mWriteCharacteristic == null || command == null) {
            return;
        }
        mWriteCharacteristic.setValue(Utils.hexStr2ByteArray(command));
        mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
        postLog("发送指令:" + command);
    }

    /**
     * 发送更新时间指令：UPDATE_TIME 后接 yyMMddHHmm 每位数字各占一字节，如 7 -> "07"
     */
    public void sendUpDateTimeCommand() {
        // Each digit of the ten-digit stamp becomes one byte after UPDATE_TIME: the stamp
        // 1203041506 gives 01 02 00 03 00 04 01 05 00 06. The device's default time zone is used.
        String time = new SimpleDateFormat("yyMMddHHmm", Locale.CHINA).format(new Date());
        StringBuilder sb = new StringBuilder(AllKindsCommand.UPDATE_TIME);
        for (char c : time.toCharArray()) {
            sb.append('0').append(c);
        }
        sendCommand(sb.toString());
    }

    /**
     * 立即断开并释放连接
     */
    public void forceDisconnect() {
        // Unlike a plain close, this first asks the remote side to drop the link.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
        close();
    }

    private synchronized void close() {
        stopPing();
        mWriteCharacteristic = null;
        // Clearing the address makes the next connect build a new gatt, even for the same device.
        mBluetoothDeviceAddress = null;
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    private void startPing() {
        stopPing();
        // A new Timer is made each time because a cancelled Timer cannot be scheduled again.
        mPingTimer = new Timer();
        // The first ping goes out 10 s after the handshake, then one every 10 s until stopPing.
        mPingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendCommand(AllKindsCommand.PING_COMMAND);
            }
        }, 10000, 10000);
    }

    private void stopPing() {
        if (mPingTimer != null) {
            mPingTimer.cancel();
            mPingTimer = null;
        }
    }

    private void postLog(String log) {
        Log.d(TAG, log);
        EventBus.getDefault().post(new DeviceLogEvent(log));
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                postLog("已连接到 GATT 服务，开始搜索服务");
                EventBus.getDefault().post(new DeviceConnectedEvent());
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                postLog("GATT 连接断开");
                // The gatt is kept on a drop, so a later connect to the same address can reuse it,
                // but pings stop and commands are dropped until discovery runs again.
                stopPing();
                mWriteCharacteristic = null;
                EventBus.getDefault().post(new DeviceDisconnectedEvent());
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                postLog("服务搜索状态:" + status);
                return;
            }
            for (BluetoothGattService service : gatt.getServices()) {
                // The first service that has the write UUID is used, and the search stops there.
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID_KEY_DATA_WRITE);
                if (characteristic != null) {
                    mWriteCharacteristic = characteristic;
                    // This only enables notification locally; the device starts sending once the
                    // descriptor below has been written.
                    gatt.setCharacteristicNotification(characteristic, true);
                    break;
                }
            }
            if (mWriteCharacteristic == null) {
                postLog("未找到数据特征");
                return;
            }
            BluetoothGattDescriptor descriptor = mWriteCharacteristic.getDescriptor(UUID_CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // When the write is accepted, the handshake waits for onDescriptorWrite. If the
                // descriptor is missing or the write is refused, the handshake runs here instead,
                // so each discovery gets exactly one handshake.
                if (gatt.writeDescriptor(descriptor)) {
                    // 描述符写完后在 onDescriptorWrite 中握手
                    return;
                }
            }
            // 先握手，再通知界面（界面随后读电量）
            sendCommand(AllKindsCommand.SHAKE_HAND_COMMAND);
            startPing();
            EventBus.getDefault().post(new DeviceDiscoverEvent());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Ignores writes to other descriptors, and ignores this one after a disconnect or
            // close has cleared the characteristic.
            if (!UUID_CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid()) || mWriteCharacteristic == null) {
                return;
            }
            // A failed write is only logged; the handshake, pinging and discover event still
            // follow.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                postLog("通知描述符写入状态:" + status);
            }
            // 先握手，再通知界面（界面随后读电量）
            sendCommand(AllKindsCommand.SHAKE_HAND_COMMAND);
            startPing();
            EventBus.getDefault().post(new DeviceDiscoverEvent());
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS || mOnDataCommunicateListener == null) {
                return;
            }
            byte[] value = characteristic.getValue();
            if (value != null && value.length > 0) {
                mOnDataCommunicateListener.onCharacteristicRead(Utils.bytesToHexString(value));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (value == null || value.length == 0) {
                return;
            }
            // A notification that arrives with no listener set is discarded, not buffered.
            if (mOnDataCommunicateListener != null) {
                mOnDataCommunicateListener.onCharacteristicChange(Utils.bytesToHexString(value));
            }
        }
    };
}
