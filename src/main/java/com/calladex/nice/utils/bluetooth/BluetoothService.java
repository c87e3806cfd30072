/*
 * Keeps one GATT connection per device type, keyed in a map of per-device records, and routes
 * commands and notifications through it for clients bound via LocalBinder. connect creates or
 * updates a record and opens the GATT link. The GATT callbacks then drive the sequence: a
 * connected state starts service discovery, a successful discovery sends the handshake and starts
 * the ping timer, and incoming notifications promote the status and reach exchange listeners on
 * the main thread. A disconnect either starts a timed reconnect loop or reports DISCONNECTED.
 * Public entry points and callbacks mostly synchronize on the service instance to serialize access
 * to the shared records.
 */
package com.calladex.nice.utils.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.calladex.nice.device.model.Utils;
import com.calladex.nice.device_debug.model.SampleGattAttributes;
import com.calladex.nice.utils.LogUtils;
import com.calladex.nice.utils.bluetooth.BluetoothBase.BluetoothStatus;
import com.calladex.nice.utils.bluetooth.BluetoothBase.DeviceType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.calladex.nice.device.model.Utils.bytesToHexString;
import static com.calladex.nice.utils.bluetooth.BluetoothBase.BluetoothStatus.DISCONNECTED;
import static com.calladex.nice.utils.bluetooth.BluetoothBase.BluetoothStatus.START_CONNECTING;
import static com.calladex.nice.utils.bluetooth.BluetoothBase.BluetoothStatus.START_RECONNECT;
import static com.calladex.nice.utils.bluetooth.BluetoothBase.UUID_HEART_RATE_MEASUREMENT;
import static com.calladex.nice.utils.bluetooth.BluetoothBase.getDevice;

/**
 * 蓝牙设备连接、断开 重连，接收、发送指令等
 */
public class BluetoothService extends Service {

    /**
     * Tag shared by every log line in this service.
     */
    private final static String TAG = "BluetoothService";

    /**
     * 蓝牙连接状态回调 通过此回调 返回当前连接状态
     */
    private List<BluetoothBase.ConnectCallback> mConnectCallbacks = new CopyOnWriteArrayList<>();

    /**
     * 蓝牙数据传输回调
     */
    private List<BluetoothBase.ExchangeCallback> mExchangeCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Duplicate registrations are ignored, but the current-status replay still runs each time.
     */
    public void addConnectCallback(BluetoothBase.ConnectCallback callback) {
        if (!mConnectCallbacks.contains(callback)) {
            mConnectCallbacks.add(callback);
        }
        // Replays the status of every known device; since the replay goes through
        // connectStatusCallback, every registered listener, not only the new one, receives it.
        initConnectStatusCallback(callback);
    }

    public void removeConnectCallback(BluetoothBase.ConnectCallback callback) {
        mConnectCallbacks.remove(callback);
    }

    public void addExchangeCallback(BluetoothBase.ExchangeCallback callback) {
        if (!mExchangeCallbacks.contains(callback)) {
            mExchangeCallbacks.add(callback);
        }
    }

    public void removeExchangeCallback(BluetoothBase.ExchangeCallback callback) {
        mExchangeCallbacks.remove(callback);
    }

    /**
     * Main-looper handler used to deliver listener callbacks on the UI thread and to delay
     * reconnect attempts.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private BluetoothAdapter mBluetoothAdapter;
    private final IBinder mBinder = new LocalBinder();

    //各类型设备的连接信息
    private Map<BluetoothBase.DeviceType, BluetoothInfo> mBluetoothInfoList = new HashMap<>();

    public class LocalBinder extends Binder {
        public BluetoothService getService() {
            return BluetoothService.this;
        }
    }

    /**
     * Must be called before connect, because getBluetoothDevice dereferences this adapter without
     * a null check.
     */
    public void init(@NonNull BluetoothAdapter bluetoothAdapter) {
        mBluetoothAdapter = bluetoothAdapter;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Tears down every connection when the last client unbinds, so the service holds no GATT
        // links without a client.
        closeAll();
        return super.onUnbind(intent);
    }

    /**
     * 关闭某设备蓝牙连接
     *
     * @param deviceType 需关闭的设备类型
     */
    public synchronized void close(DeviceType deviceType) {
        // Unknown types are a no-op.
        if (!mBluetoothInfoList.containsKey(deviceType))
            return;
        BluetoothInfo bluetoothInfo = mBluetoothInfoList.get(deviceType);
        if (bluetoothInfo != null) {
            if (bluetoothInfo.gatt != null)
                bluetoothInfo.gatt.close();
            // Clearing gatt also makes a running reconnect task stop on its next tick, since it
            // treats a null gatt as a closed link.
            bluetoothInfo.gatt = null;
            if (bluetoothInfo.pingTimer != null) {
                bluetoothInfo.pingTimer.cancel();
                bluetoothInfo.pingTimer = null;
            }
            if (bluetoothInfo.reconnectTimer != null) {
                bluetoothInfo.reconnectTimer.cancel();
                bluetoothInfo.reconnectTimer = null;
            }
        }
        // After removal, late callbacks for the closed gatt no longer match any record in
        // checkBluetoothGatt and are ignored.
        mBluetoothInfoList.remove(deviceType);
    }

    /**
     * 关闭所有蓝牙连接
     */
    public synchronized void closeAll() {
        // Same teardown as close, applied to every record, with the map cleared once at the end
        // rather than per entry.
        if (mBluetoothInfoList.isEmpty())
            return;
        Set<DeviceType> deviceTypes = mBluetoothInfoList.keySet();
        for (DeviceType deviceType : deviceTypes) {
            BluetoothInfo bluetoothInfo = mBluetoothInfoList.get(deviceType);
            if (bluetoothInfo != null) {
                if (bluetoothInfo.gatt != null)
                    bluetoothInfo.gatt.close();
                bluetoothInfo.gatt = null;
                if (bluetoothInfo.pingTimer != null) {
                    bluetoothInfo.pingTimer.cancel();
                    bluetoothInfo.pingTimer = null;
                }
                if (bluetoothInfo.reconnectTimer != null) {
                    bluetoothInfo.reconnectTimer.cancel();
                    bluetoothInfo.reconnectTimer = null;
                }
            }
        }
        mBluetoothInfoList.clear();
    }

    /**
     * 断开连接设备
     *
     * @param deviceType 需断开连接的设备类型
     */
    public void disconnect(DeviceType deviceType) {
        // Only requests a disconnect and keeps the record, so the resulting STATE_DISCONNECTED
        // callback will start reconnect when the record's reconnect flag is set.
        if (!mBluetoothInfoList.containsKey(deviceType))
            return;
        BluetoothInfo bluetoothInfo = mBluetoothInfoList.get(deviceType);
        if (bluetoothInfo != null && bluetoothInfo.gatt != null)
            bluetoothInfo.gatt.disconnect();
    }

    public synchronized void connect(DeviceType deviceType, String address, boolean autoReconnect) {
        // Null type or empty address is silently ignored.
        if (deviceType == null || TextUtils.isEmpty(address))
            return;
        BluetoothDevice bluetoothDevice = getBluetoothDevice(address);
        if (bluetoothDevice == null) {
            // An unresolvable address drops the existing record for this type without closing its
            // gatt.
            if (mBluetoothInfoList.containsKey(deviceType))
                mBluetoothInfoList.remove(deviceType);
            LogUtils.d(TAG, "无法找到蓝牙设备");
        } else {

            if (mBluetoothInfoList.containsKey(deviceType)) {
                BluetoothInfo bluetoothInfo = mBluetoothInfoList.get(deviceType);
                // The reconnect flag is updated on every call, even when no new connection is
                // made.
                bluetoothInfo.reconnect = autoReconnect;
                if (address.equals(bluetoothInfo.address)) {
                    // An already CONNECTING record is left alone to avoid opening a duplicate link
                    // to the same device.
                    if (BluetoothStatus.CONNECTING.equals(bluetoothInfo.status)) {
                        LogUtils.d(TAG, "已匹配当前类型的设备地址，设备正在连接");
                    } else {
                        bluetoothInfo.status = BluetoothStatus.START_CONNECTING;
                        // Passing null makes gattConnect re-resolve the address and reconnect
                        // after a delay.
                        gattConnect(bluetoothInfo, null);
                        LogUtils.d(TAG, "已匹配当前类型的设备地址，尝试开始连接");
                    }
                } else {
                    bluetoothInfo.address = address;
                    // The cached write characteristic belonged to the old device, so it is cleared
                    // and rediscovered by the next sendCommand.
                    bluetoothInfo.characteristic = null;
                    bluetoothInfo.status = START_CONNECTING;
                    // Rebuilds the command set for the new address.
                    bluetoothInfo.command.setCommand(deviceType, address);
                    gattConnect(bluetoothInfo, bluetoothDevice);
                    LogUtils.d(TAG, "已匹配当前类型，但是更新设备地址，尝试开始连接");
                }
            } else {
                // First connection for this type: a fresh record is built and connected
                // immediately, then stored.
                BluetoothInfo bluetoothInfo = new BluetoothInfo();
                bluetoothInfo.type = deviceType;
                bluetoothInfo.address = address;
                bluetoothInfo.reconnect = autoReconnect;
                bluetoothInfo.command = new BluetoothCommand().setCommand(deviceType, address);
                bluetoothInfo.status = START_CONNECTING;
                gattConnect(bluetoothInfo, bluetoothDevice);
                mBluetoothInfoList.put(deviceType, bluetoothInfo);
                LogUtils.d(TAG, "无法匹配当前类型，尝对该地址进行连接");
            }

        }
    }


    /**
     * With a device given, the old gatt is closed and a new one opened at once with autoConnect
     * false. With null, the device is re-resolved from the stored address and the connect is
     * posted 500 ms later on the main thread, only when the adapter from BluetoothHelper is
     * enabled; otherwise nothing happens.
     */
    private synchronized void gattConnect(@NonNull BluetoothInfo bluetoothInfo, BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice != null) {
            if (bluetoothInfo.gatt != null)
                bluetoothInfo.gatt.close();
            bluetoothInfo.gatt = bluetoothDevice.connectGatt(BluetoothService.this, false, mDefaultCallback);
        } else {
            BluetoothDevice newBluetoothDevice = getBluetoothDevice(bluetoothInfo.address);
            if (newBluetoothDevice != null && BluetoothHelper.getBluetoothAdapter().isEnabled())
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Closing the previous gatt before replacing it keeps at most one client
                        // open per record.
                        if (bluetoothInfo.gatt != null)
                            bluetoothInfo.gatt.close();
                        bluetoothInfo.gatt = newBluetoothDevice.connectGatt(BluetoothService.this, false, mDefaultCallback);
                    }
                }, 500);
        }
    }

    /**
     * 通过指定地址信息获取蓝牙设备
     */
    private BluetoothDevice getBluetoothDevice(String address) {
        // Empty addresses give null so callers can treat them like an unknown device.
        if (TextUtils.isEmpty(address))
            return null;
        String upperAddress = address.toUpperCase();
        // getRemoteDevice rejects lowercase hex in an address, hence the upper-casing; an address
        // like "aa:bb:cc:dd:ee:ff" becomes "AA:BB:CC:DD:EE:FF".
        return mBluetoothAdapter.getRemoteDevice(upperAddress);
    }

    /**
     * 检查是否为当前蓝牙实例
     */
    private BluetoothBase.DeviceType checkBluetoothGatt(BluetoothGatt gatt) {
        // Maps a callback's gatt back to its device type by identity with the stored gatt;
        // DeviceType.NULL means the gatt belongs to no current record, such as one already closed
        // or replaced.
        Set<BluetoothBase.DeviceType> keySet = mBluetoothInfoList.keySet();
        for (BluetoothBase.DeviceType deviceType : keySet) {
            BluetoothInfo bluetoothInfo = mBluetoothInfoList.get(deviceType);
            if (bluetoothInfo != null && gatt.equals(bluetoothInfo.gatt))
                return deviceType;
        }
        return DeviceType.NULL;
    }

    /**
     * 蓝牙回调部分
     */
    private BluetoothGattCallback mDefaultCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // All callbacks delegate to synchronized methods of the service so they run serialized
            // with public calls, which arrive on other threads.
            stateChange(gatt, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            servicesDiscovered(gatt, status);
        }


        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            characteristicRead(gatt, status, characteristic);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            characteristicChanged(gatt, characteristic);
        }
    };

    /**
     * When no write characteristic is cached yet, it is looked up among the discovered services
     * first; if services are not yet discovered or gatt is null, the command is dropped.
     */
    public synchronized void sendCommand(DeviceType deviceType, String command) {
        if (!mBluetoothInfoList.containsKey(deviceType))
            return;
        BluetoothInfo bluetoothInfo = mBluetoothInfoList.get(deviceType);
        if (bluetoothInfo.characteristic == null)
            displayGattServices(bluetoothInfo, command);
        else
            writeCommand(bluetoothInfo, command);
    }

    /**
     * 发送指令
     *
     * @param command
     */
    private void writeCommand(@NonNull BluetoothInfo bluetoothInfo, String command) {
        // Notifications are enabled before every write so the device's replies arrive through
        // characteristicChanged.
        setCharacteristicNotification(bluetoothInfo);
        synchronized (this) {
            // The command is a hex string converted to raw bytes, e.g. "0A1B" becomes two bytes
            // 0x0A 0x1B.
            bluetoothInfo.characteristic.setValue(Utils.hexStr2ByteArray(command));
        }
        writeCharacteristic(bluetoothInfo);
    }

    private void setCharacteristicNotification(@NonNull BluetoothInfo bluetoothInfo) {
        // A null gatt means the record was closed; the warning text is generic.
        if (mBluetoothAdapter == null || bluetoothInfo.gatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        bluetoothInfo.gatt.setCharacteristicNotification(bluetoothInfo.characteristic, true);
        // Only the heart-rate measurement characteristic also gets its client configuration
        // descriptor written; for others notifications are enabled locally only.
        if (UUID_HEART_RATE_MEASUREMENT.equals(bluetoothInfo.characteristic.getUuid())) {
            BluetoothGattDescriptor descriptor = bluetoothInfo.characteristic.getDescriptor(
                    UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            bluetoothInfo.gatt.writeDescriptor(descriptor);
        }

    }

    /**
     * Scans every characteristic of every discovered service for one fixed UUID, caches the match
     * and writes the pending command to it.
     */
    private void displayGattServices(@NonNull BluetoothInfo bluetoothInfo, String hex) {
        List<BluetoothGattService> gattServices = getSupportedGattServices(bluetoothInfo.gatt);
        if (gattServices == null || gattServices.size() == 0)
            return;
        for (BluetoothGattService gattService : gattServices) {
            List<BluetoothGattCharacteristic> gattCharacteristics =
                    gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                // The UUID is compared as a lowercase string, which matches UUID.toString output.
                if ("8a848ace-9082-474e-0090-4f1755c695af".equals(gattCharacteristic.getUuid().toString())) {
                    bluetoothInfo.characteristic = gattCharacteristic;
                    writeCommand(bluetoothInfo, hex);
                }
            }
        }
    }

    private List<BluetoothGattService> getSupportedGattServices(BluetoothGatt bluetoothGatt) {
        // Null signals that no connection exists for this record.
        return bluetoothGatt != null ? bluetoothGatt.getServices() : null;
    }

    private void writeCharacteristic(BluetoothInfo bluetoothInfo) {
        synchronized (this) {
            // A record closed between lookup and write is skipped instead of failing.
            if (bluetoothInfo.gatt == null)
                return;
            synchronized (this) {
                bluetoothInfo.gatt.writeCharacteristic(bluetoothInfo.characteristic);
            }
        }
    }

    /**
     * 发送更新时间
     */
    public void sendUpDateTimeCommand(DeviceType deviceType) {
        if (!mBluetoothInfoList.containsKey(deviceType))
            return;
        BluetoothInfo bluetoothInfo = mBluetoothInfoList.get(deviceType);
        sendCommand(deviceType, bluetoothInfo.command.UPDATE_TIME + UpDateTime());
    }

    /**
     * Formats the current time as yyyyMMddHHmm, drops the first two century digits and prefixes
     * each remaining digit with "0", so every digit becomes one byte. Ten digits yield 20 hex
     * characters; for example the digits "30" become "0300", i.e. bytes 0x03 0x00.
     */
    private String UpDateTime() {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
        String time1 = sdf1.format(new Date(System.currentTimeMillis()));
        StringBuilder time = new StringBuilder();
        char[] charArray = time1.toCharArray();
        for (int i = 2; i < charArray.length; i++) {
            time.append("0");
            time.append(charArray[i]);
        }
        Log.d(TAG, "更新时间的16进制字符串是->" + time);
        return String.valueOf(time);
    }

    /**
     * 连接状态回调
     */
    private void connectStatusCallback(final DeviceType deviceType, final BluetoothStatus bluetoothStatus) {
        // Null status (no record yet) produces no callbacks.
        if (deviceType == null || bluetoothStatus == null)
            return;
        for (final BluetoothBase.ConnectCallback connectCallback : mConnectCallbacks) {
            // Each listener is invoked on the main thread, so listeners may update UI directly.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    connectCallback.status(deviceType, bluetoothStatus);
                }
            });
        }
    }

    private void initConnectStatusCallback(BluetoothBase.ConnectCallback callback) {
        // Nothing is replayed when no device has a record.
        if (callback == null || mBluetoothInfoList.isEmpty())
            return;
        final Set<DeviceType> deviceTypes = mBluetoothInfoList.keySet();
        for (final DeviceType deviceType : deviceTypes) {
            BluetoothStatus bluetoothStatus = mBluetoothInfoList.get(deviceType).status;
            connectStatusCallback(deviceType, bluetoothStatus);
        }
    }

    /**
     * Returns null for a type that has no record, which callers must distinguish from a real
     * status.
     */
    public BluetoothStatus getBluetoothStatus(DeviceType deviceType) {
        if (!mBluetoothInfoList.containsKey(deviceType))
            return null;
        return mBluetoothInfoList.get(deviceType).status;
    }

    public BluetoothCommand getBluetoothCommand(DeviceType deviceType) {
        if (!mBluetoothInfoList.containsKey(deviceType))
            return null;
        return mBluetoothInfoList.get(deviceType).command;
    }

    /**
     * Unmatched gatt instances are ignored. STATE_CONNECTED only starts service discovery;
     * handshake and ping wait for servicesDiscovered.
     */
    private synchronized void stateChange(BluetoothGatt gatt, int newState) {
        DeviceType deviceType = checkBluetoothGatt(gatt);
        if (!mBluetoothInfoList.containsKey(deviceType))
            return;
        BluetoothInfo bluetoothInfo = mBluetoothInfoList.get(deviceType);
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            boolean b = gatt.discoverServices();
            Log.d(TAG, getDevice(deviceType) + "--->" + "连接到gatt服务");
            Log.d(TAG, getDevice(deviceType) + "--->" + "开启gatt服务搜索结果:" + b);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Log.d(TAG, getDevice(deviceType) + "--->" + "检测到gatt服务断开");
            // Devices connected with autoReconnect retry; others report DISCONNECTED once, without
            // repeating the callback on repeated disconnects.
            if (bluetoothInfo.reconnect)
                reConnect(bluetoothInfo);
            else if (!DISCONNECTED.equals(bluetoothInfo.status)) {
                bluetoothInfo.status = DISCONNECTED;
                connectStatusCallback(deviceType, bluetoothInfo.status);
            }
        }
    }

    /**
     * Starts a timer that runs immediately and then every 5 s. Tick at 0 s: count 0, attempt,
     * count 1; at 5 s and 10 s further attempts bring count to 3; at 15 s the count check stops it
     * and reports DISCONNECTED. A repeated disconnect while the timer exists does nothing.
     */
    private void reConnect(final BluetoothInfo bluetoothInfo) {
        if (bluetoothInfo.reconnectTimer != null)
            return;
        final String deviceName = getDevice(bluetoothInfo.type);
        LogUtils.d(TAG, deviceName + "--->" + "监测到断开连接,正在尝试重连");
        if (!START_RECONNECT.equals(bluetoothInfo.status)) {
            bluetoothInfo.status = START_RECONNECT;
            connectStatusCallback(bluetoothInfo.type, bluetoothInfo.status);
        }
        bluetoothInfo.reconnectCount = 0;
        // The overridden cancel clears the field itself, so the null check above allows a new
        // reconnect cycle after any cancellation.
        bluetoothInfo.reconnectTimer = new Timer() {
            @Override
            public void cancel() {
                bluetoothInfo.reconnectTimer = null;
                super.cancel();
            }
        };
        bluetoothInfo.reconnectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // CONNECTING is only set once the device sends data, so a reply counts as a
                // successful reconnect.
                if (BluetoothStatus.CONNECTING.equals(bluetoothInfo.status)) {
                    LogUtils.d(TAG, deviceName + "--->" + "已经连接上,停止重连");
                    bluetoothInfo.reconnectTimer.cancel();
                    return;
                }
                // A null gatt means close was called, which ends retries with a different log
                // message.
                if (bluetoothInfo.reconnectCount >= 3 || bluetoothInfo.gatt == null) {
                    bluetoothInfo.reconnectTimer.cancel();
                    if (!DISCONNECTED.equals(bluetoothInfo.status)) {
                        bluetoothInfo.status = DISCONNECTED;
                        connectStatusCallback(bluetoothInfo.type, bluetoothInfo.status);
                    }
                    String msg;
                    if (bluetoothInfo.reconnectCount == 3)
                        msg = "重连3次失败,认为断开连接";
                    else
                        msg = "检测到连接关闭,停止重连";
                    LogUtils.d(TAG, deviceName + "--->" + msg);
                    return;
                }
                // Null device makes gattConnect resolve the address again and connect after 500
                // ms.
                gattConnect(bluetoothInfo, null);
                LogUtils.d(TAG, deviceName + "--->" + "正在重连...");
                bluetoothInfo.reconnectCount++;
            }
        }, 0, 5000);
    }

    /**
     * Starts at most one ping timer per record: first ping after 500 ms, then every 10 s, for as
     * long as the status stays CONNECTING and gatt is non-null.
     */
    private void sendPingCommand(DeviceType deviceType) {
        if (!mBluetoothInfoList.containsKey(deviceType))
            return;
        final DeviceType type = deviceType;
        final BluetoothInfo bluetoothInfo = mBluetoothInfoList.get(type);
        if (bluetoothInfo.pingTimer != null)
            return;
        final String command = bluetoothInfo.command.PING_COMMAND;
        Log.d(TAG, getDevice(deviceType) + "--->" + "发送ping命令:" + command);
        bluetoothInfo.pingTimer = new Timer();
        bluetoothInfo.pingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // If by a tick no notification has set CONNECTING, the timer is cancelled and
                // cleared, and only a later successful service discovery starts it again.
                if (!BluetoothStatus.CONNECTING.equals(bluetoothInfo.status) || bluetoothInfo.gatt == null) {
                    Log.d(TAG, getDevice(type) + "--->" + "断开连接,停止发送ping命令!");
                    bluetoothInfo.pingTimer.cancel();
                    bluetoothInfo.pingTimer = null;
                    return;
                }
                Log.d(TAG, getDevice(type) + "--->" + "发送ping命令:" + command);
                // The ping goes through sendCommand, which takes the service lock from the timer
                // thread.
                sendCommand(type, command);
            }
        }, 500, 10000);
    }

    /**
     * The handshake is sent once per successful service discovery, before pinging starts.
     */
    private void sendShakeHandCommand(DeviceType deviceType) {
        if (!mBluetoothInfoList.containsKey(deviceType))
            return;
        BluetoothInfo bluetoothInfo = mBluetoothInfoList.get(deviceType);
        String command = bluetoothInfo.command.SHAKE_HAND_COMMAND;
        Log.d(TAG, getDevice(deviceType) + "--->" + "连接成功! " + "开始发送握手指令:" + command);
        sendCommand(deviceType, command);
    }

    /**
     * 蓝牙数据传输回调
     */
    private void characteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        synchronized (this) {
            // Incoming notification handling: the bytes become a hex string, the first reply marks
            // the record CONNECTING, and every exchange listener receives the hex on the main
            // thread.
            DeviceType deviceType = checkBluetoothGatt(gatt);
            if (!mBluetoothInfoList.containsKey(deviceType))
                return;
            BluetoothInfo bluetoothInfo = mBluetoothInfoList.get(deviceType);
            byte[] value = characteristic.getValue();
            // Empty notifications are ignored and do not change the status.
            if (value == null || value.length <= 0)
                return;
            String writeString = bytesToHexString(value);
            // Status is reported only on the transition, so steady traffic does not flood status
            // listeners.
            if (!BluetoothStatus.CONNECTING.equals(bluetoothInfo.status)) {
                bluetoothInfo.status = BluetoothStatus.CONNECTING;
                connectStatusCallback(deviceType, bluetoothInfo.status);
            }
            LogUtils.d(TAG, getDevice(deviceType) + "--->" + "收到硬件的回传指令" + writeString);
            if (mExchangeCallbacks == null)
                return;
            for (final BluetoothBase.ExchangeCallback exchangeCallback : mExchangeCallbacks) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        exchangeCallback.onCharacteristicChange(deviceType, writeString);
                    }
                });
            }
        }
    }

    private synchronized void servicesDiscovered(BluetoothGatt gatt, int status) {
        DeviceType deviceType = checkBluetoothGatt(gatt);
        // A gatt from a closed or replaced record yields NULL and is ignored.
        if (DeviceType.NULL.equals(deviceType))
            return;
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Handshake and ping start only when discovery succeeded; failures are logged with
            // their status code and nothing else happens.
            sendShakeHandCommand(deviceType);
            sendPingCommand(deviceType);
        } else
            LogUtils.d(TAG, getDevice(deviceType) + "--->" + "gatt服务搜索状态:" + status);
    }

    /**
     * Reads only log their value as hex; no listener is notified.
     */
    private synchronized void characteristicRead(BluetoothGatt gatt, int status, BluetoothGattCharacteristic characteristic) {
        DeviceType deviceType = checkBluetoothGatt(gatt);
        if (!mBluetoothInfoList.containsKey(deviceType))
            return;
        if (status == BluetoothGatt.GATT_SUCCESS) {
            byte[] value = characteristic.getValue();
            if (value != null && value.length > 0) {
                String hex = bytesToHexString(value);
                Log.d(TAG, getDevice(deviceType) + "--->" + "characteristicRead 的数据是 " + hex);
            }
        }
    }

    /**
     * Per-device connection state. status moves from START_CONNECTING or START_RECONNECT to
     * CONNECTING when data arrives and to DISCONNECTED on loss; characteristic caches the write
     * target; the two timers are null while not running; reconnectCount counts attempts in the
     * current reconnect cycle.
     */
    private class BluetoothInfo {
        DeviceType type;
        String address;
        BluetoothStatus status;
        BluetoothCommand command;
        BluetoothGatt gatt;
        BluetoothGattCharacteristic characteristic;
        Timer reconnectTimer;
        boolean reconnect;
        int reconnectCount;
        Timer pingTimer;
    }

}
