/*
 * Holds a uid and three device MAC strings, persisted as one object under key DEVICE_INFO_DATES in
 * the object2 store via SharedPreferencesUtil; getDeviceInfo passes null as the default for when
 * nothing has been saved.
 */
package com.calladex.nice.device.model;

import com.calladex.engine.dataSave.SharedPreferencesUtil;

import java.io.Serializable;

/*
 * 各设备的蓝牙MAC地址
 */
public class DeviceInfoDatesBean implements Serializable {

	private String uid;
	private String macByy;
	private String macTxy;
	private String macTzc;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMacByy() {
		return macByy;
	}

	public void setMacByy(String macByy) {
		this.macByy = macByy;
	}

	public String getMacTxy() {
		return macTxy;
	}

	public void setMacTxy(String macTxy) {
		this.macTxy = macTxy;
	}

	public String getMacTzc() {
		return macTzc;
	}

	public void setMacTzc(String macTzc) {
		this.macTzc = macTzc;
	}

	public static DeviceInfoDatesBean getDeviceInfo() {
 		// Reads the same store and key that setDeviceInfo writes, so the two must stay in step.
 		return SharedPreferencesUtil.get("object2",
				"DEVICE_INFO_DATES", null, DeviceInfoDatesBean.class);
	}

	public static void setDeviceInfo(DeviceInfoDatesBean bean) {
		SharedPreferencesUtil.put("object2",
				"DEVICE_INFO_DATES", bean);
	}

}
