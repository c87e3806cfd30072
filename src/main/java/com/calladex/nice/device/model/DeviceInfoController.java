/*
 * Manages Bluetooth sessions for several device types through the BluetoothHelper singleton,
 * registering itself as its connect and exchange callback. mBatteryMap is the shared state: its
 * keys are the types whose notifications are accepted, and each value records whether a battery
 * level has arrived since the last connect. connectTo should come first, since notifications and
 * sendUpdateTimeCommand check the map; a CONNECTING status then requests battery once, and
 * onCharacteristicChange parses replies and forwards them to the two listeners.
 */
package com.calladex.nice.device.model;

import android.text.TextUtils;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.utils.UnitUtil;
import com.calladex.nice.utils.bluetooth.BluetoothBase;
import com.calladex.nice.utils.bluetooth.BluetoothCommand;
import com.calladex.nice.utils.bluetooth.BluetoothHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 几个设备通用的工具类，包括连接、设置时间、获取电量的逻辑，处理对应的反馈回调
 */

public class DeviceInfoController implements  BluetoothBase.ConnectCallback,BluetoothBase.ExchangeCallback {
    /**
     * False until a battery reading arrives for the type, then true; disconnect or reconnect
     * resets it so the next connect asks again.
     */
    private Map<BluetoothBase.DeviceType,Boolean> mBatteryMap;
    private StatusListener mDeviceListener;
    private CommandCallback mCommandCallback;

    public void setDeviceListener(StatusListener deviceListener) {
        mDeviceListener = deviceListener;

        // Replays state to the new listener: each recorded type is reported connected only while
        // its status equals CONNECTING.
        if (mBatteryMap != null && mBatteryMap.size() > 0) {
            Set<BluetoothBase.DeviceType> keys = mBatteryMap.keySet();
            for (BluetoothBase.DeviceType key : keys) {
                BluetoothBase.BluetoothStatus bluetoothStatus = BluetoothHelper.getInstance().getBluetoothStatus(key);
                boolean isConnect = bluetoothStatus != null && bluetoothStatus.equals(BluetoothBase.BluetoothStatus.CONNECTING);
                mDeviceListener.connectStatus(key, isConnect);
            }
        }
    }

    public void setCommandCallback(CommandCallback commandCallback) {
        mCommandCallback = commandCallback;
    }

    public void connectTo(BluetoothBase.DeviceType deviceType, String deviceMac) {
        // Recorded before connecting so the type passes the map check when its notifications
        // arrive.
        recordBatteryMap(deviceType);
        BluetoothHelper.getInstance().connect(deviceType, deviceMac);
        BluetoothHelper.getInstance().addExchangeCallback(this);
        BluetoothHelper.getInstance().addConnectCallback(this);
    }

    public void stopConnect(BluetoothBase.DeviceType deviceType) {
        BluetoothHelper.getInstance().newClose(deviceType);
        // Both callbacks are removed for the whole controller, so other recorded types stop being
        // heard too; dropping the key ignores later results.
        removeCallbacks();

        if (mBatteryMap != null && mBatteryMap.containsKey(deviceType))
                mBatteryMap.remove(deviceType);
    }

    public void removeCallbacks() {
        BluetoothHelper.getInstance().removeExchangeCallback(this);
        BluetoothHelper.getInstance().removeConnectCallback(this);
    }

    private void recordBatteryMap(BluetoothBase.DeviceType type) {
        if (mBatteryMap == null)
            mBatteryMap = new HashMap<>();
        mBatteryMap.put(type,false);
    }

    private void sendGetBatteryCommand(BluetoothBase.DeviceType type) {
        if (mBatteryMap == null)
            mBatteryMap = new HashMap<>();

        // An absent type is added as false and the command sent; true means a level already
        // arrived, so nothing is sent.
        boolean hasKey = mBatteryMap.containsKey(type);
        boolean getHasSendBattery = false;
        if (hasKey)
            getHasSendBattery = mBatteryMap.get(type);
        else
            mBatteryMap.put(type, false);

        if (getHasSendBattery) {
            return ;
        }

        BluetoothCommand command = BluetoothHelper.getInstance().getBluetoothCommand(type);
        if (command != null)
            BluetoothHelper.getInstance().sendCommand(type,command.GET_BATTERY);
    }

    public static void sendUnitCommand(UnitUtil.Unit mUnit){
    	if(mUnit == null){
    		return;
    	}
    	// Units other than LB and JIN keep the 00 command; the string always goes to TZC.
    	String command ="AC048C00";
    	switch (mUnit) {
		case LB:
			 command ="AC048C01";
			break;
			
		case JIN:
			 command ="AC048C02";
			break;
	    }
    	
		BluetoothHelper.getInstance().sendCommand(BluetoothBase.DeviceType.TZC, command);
    }

    @Override
    public void status(BluetoothBase.DeviceType type, BluetoothBase.BluetoothStatus status) {
        if (status == null)
            return;

        if (mBatteryMap == null)
            mBatteryMap = new HashMap<>();
        // Only CONNECTING, START_RECONNECT and DISCONNECTED act; CONNECTING also asks for battery
        // and unit.
        switch (status) {
            case CONNECTING:
                sendGetBatteryCommand(type);

                HandlerCommandTzc.getDeviceUnit();
                if (mDeviceListener != null)
                    mDeviceListener.connectStatus(type,true);
                break;
            case START_RECONNECT:
            case DISCONNECTED:
                mBatteryMap.put(type,false);
                if (mDeviceListener != null)
                    mDeviceListener.connectStatus(type,false);
                break;
        }
    }

    @Override
    public void onCharacteristicChange(BluetoothBase.DeviceType type, String result) {
        // Types with no mBatteryMap entry are dropped; entries come from connectTo or status.
        if (TextUtils.isEmpty(result) || !mBatteryMap.containsKey(type))
            return;

        // Characters 4–5 of the hex text; they are compared below with lower-case literals on the
        // unconverted result, so upper-case replies never match.
        String command = result.substring(4,6);
        String resultUpperCase = result.toUpperCase();

        if (mDeviceListener != null) {
            BluetoothCommand command_other = BluetoothHelper.getInstance().getBluetoothCommand(type);
            // A battery update must start with the type's UPDATE_BATTERY prefix and be exactly 8
            // characters; its last two hex digits are the level, clamped to 0–100, e.g. C8 = 200
            // gives 100.
            if (command_other != null && resultUpperCase.startsWith(command_other.UPDATE_BATTERY) && result.length() == 8) {
                if (mBatteryMap.containsKey(type)) {
                    int percent = Integer.valueOf(result.substring(6, 8), 16);
                    percent = percent > 0 ? percent : 0;
                    percent = percent > 100 ? 100 : percent;

                    mBatteryMap.put(type, true);
                    mDeviceListener.batteryPercent(type, percent);
                }
            }
        }

        if (BluetoothBase.DeviceType.ZYY.equals(type)) {
            //设置时间
            if (command.equals("9a")) {
                BluetoothHelper.getInstance().updateTime(BluetoothBase.DeviceType.ZYY);
                BluetoothHelper.getInstance().sendCommand(BluetoothBase.DeviceType.ZYY, "AA038E");
            }
            // 获取固件版本
            else if (command.equals("7e")) {
                String head = result.substring(12);
                // The text from index 12 is read as hex and divided by 10, e.g. 1A = 26 is stored
                // as 2.6.
                SharedPreferencesUtil.put("object2", "DEVICE_VERSION",(float)Integer.parseInt(head, 16)/10);
            }
        }

        // Every accepted result, battery or not, reaches the command callback and the unit check
        // upper-cased.
        if (mCommandCallback != null)
            mCommandCallback.commandSuccess(type,resultUpperCase);

        HandlerCommandTzc.checkUnit(resultUpperCase);
    }

    public void sendUpdateTimeCommand(BluetoothBase.DeviceType type) {
        // Needs mBatteryMap to exist, so connectTo or a status callback must have run; unrecorded
        // types are skipped.
        if (!mBatteryMap.containsKey(type))
            return;

        if (BluetoothBase.DeviceType.TZC.equals(type)) {
            BluetoothCommand command = BluetoothHelper.getInstance().getBluetoothCommand(type);
            if (command != null) {
                String str = command.UPDATE_TIME + getHexTimeString();
                BluetoothHelper.getInstance().sendCommand(type, str);
            }
        } else
            BluetoothHelper.getInstance().updateTime(type);
    }

    /**
     * Five two-digit lower-case hex fields: year modulo 100, 1-based month, day, hour, minute;
     * e.g. hour 13, minute 5 give 0d05.
     */
    private String getHexTimeString() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        long time = System.currentTimeMillis();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        String yearStr = checkHexString(year % 100);
        String monthStr = checkHexString(month);
        String dayStr = checkHexString(day);
        String hourStr = checkHexString(hour);
        String minStr = checkHexString(minute);

        return yearStr + monthStr + dayStr + hourStr + minStr;
    }

    private String checkHexString(int num) {
        String value = Integer.toHexString(num);
        int length = value.length();
        // Values up to 255 give one or two digits, padded to two; larger give "", which these
        // inputs never reach.
        if (length > 2 || length == 0)
            return "";
        if (length == 1)
            value = "0" + value;

        return value;
    }

    public interface StatusListener {
        void connectStatus(BluetoothBase.DeviceType type, boolean isConnecting);
        void batteryPercent(BluetoothBase.DeviceType type, int percent);
    }

    public interface CommandCallback{
        void commandSuccess(BluetoothBase.DeviceType type, String result);
    }
}
