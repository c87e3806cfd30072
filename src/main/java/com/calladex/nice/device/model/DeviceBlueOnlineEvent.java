/*
 * Serializable event object with a single settable string tag as its only content.
 */
package com.calladex.nice.device.model;

import java.io.Serializable;

public class DeviceBlueOnlineEvent implements Serializable{
	
	//设备类型标识
   private  String  deviceTag;

public String getDeviceTag() {
	return deviceTag;
}

public void setDeviceTag(String deviceTag) {
	this.deviceTag = deviceTag;
}
   
     
}
