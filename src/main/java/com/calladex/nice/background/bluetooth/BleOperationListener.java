package com.calladex.nice.background.bluetooth;

/**
 * Callback interface for Bluetooth link events: disconnect, connect, and raw data received.
 */
public interface BleOperationListener {

    /**
     * 蓝牙断开连接
     */
    void bleDisConnect();

    /**
     * 蓝牙连接
     */
    void bleConnect();

    /**
     * 蓝牙数据返回
     */
    void bleData(byte[] data);
}
