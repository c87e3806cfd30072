/*
 * Serializable holder for one bound device's type, address, firmware and user id. It has getters
 * only, and nothing in the class assigns the fields.
 */
package com.calladex.nice.device.data;

import java.io.Serializable;

/**
 * WomanBind/get_bind_info 返回数组的一项：type "1" 助孕仪、"2" 胎心仪、"3" 体重秤，mac 为设备地址，
 * firmware 为固件信息，uid 为用户 id。
 */
public class DeviceDetailInfoItemBean implements Serializable {

	private String type;
	private String mac;
	private Firmware firmware;
	private String uid;

	public String getType() {
		return type;
	}

	public String getMac() {
		return mac;
	}

	public Firmware getFirmware() {
		return firmware;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * 固件信息：最新版本号
	 */
	public static class Firmware implements Serializable {
		/**
		 * Null unless it is filled from outside, because nothing in this class assigns it.
		 */
		private String newest_version;

		public String getNewest_version() {
			return newest_version;
		}
	}
}
