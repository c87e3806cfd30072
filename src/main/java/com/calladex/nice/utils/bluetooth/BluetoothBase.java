/*
 * Defines what the Bluetooth classes share: the device-type enum, the name prefixes that scanners
 * match against advertised names, the status enum and the two callback interfaces. It also maps a
 * device type to a display label.
 */
package com.calladex.nice.utils.bluetooth;

import com.calladex.nice.device_debug.model.SampleGattAttributes;

import java.util.UUID;

public class BluetoothBase {
	

    public static final UUID UUID_HEART_RATE_MEASUREMENT = UUID.fromString(SampleGattAttributes.HEART_RATE_MEASUREMENT);
    public static final String UUID_KEY_DATA_WRITE = "8a848ace-9082-474e-0090-4f1755c695af";
    
    /**
     * Name prefixes: a scanned device counts as a given type only when its name starts with that
     * type's tag.
     */
    public static final String TAG_TXY = "DFMX";
    public static final String TAG_ZYY = "BBTX";
    public static final String TAG_TZC = "SCAL";

    public enum DeviceType{
    	NULL,TXY,ZYY,TZC
    }
    public enum BluetoothStatus{
    	START_CONNECTING,CONNECTING,DISCONNECTED,START_RECONNECT
    }
    public interface ExchangeCallback{
    	void onCharacteristicChange(DeviceType type, String value);
    }
    public interface ConnectCallback{
    	void status(DeviceType type, BluetoothStatus status);
    }
    /**
     * Returns a display label for each known type, and an empty string for null or NULL.
     */
    public static String getDevice(DeviceType type){
    	if(type == null)
			return "";
		switch (type){
			case TXY:
                return "胎心仪";
			case ZYY:
                return "助孕仪";
			case TZC:
                return "体重秤";
			default:
				return "";
		}
    }
    
}
