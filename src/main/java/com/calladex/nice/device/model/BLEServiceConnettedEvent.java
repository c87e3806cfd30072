package com.calladex.nice.device.model;

import java.io.Serializable;

/**
 * BluetoothLeClass 连接上设备时发出；没有字段，只看类型。
 */
public class BLEServiceConnettedEvent implements Serializable{

}
