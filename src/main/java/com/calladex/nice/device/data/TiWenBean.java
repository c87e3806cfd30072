/*
 * Serializable record of one temperature reading, with its timestamp, value and flags all kept as
 * strings; TiWenData treats an is_bbt of "1" as a body temperature reading.
 */
package com.calladex.nice.device.data;

import java.io.Serializable;

public class TiWenBean implements Serializable {
	private String ctime_stamp;
	private String tiwen;
	private String sheshi;//摄氏
	private String is_bbt;//是否bbt体温
	private String unusual;//是否异常
	private String is_manual;//是否手动添加
	
	/**
	 * TiWenData.addTiWenBean sets this to true, and updataTiWenBeans sets it to false on every
	 * entry it writes.
	 */
	private boolean isNewData;//本地新添加的数据为 true

	public String getCtime_stamp() {
		return ctime_stamp;
	}

	public void setCtime_stamp(String ctime_stamp) {
		this.ctime_stamp = ctime_stamp;
	}

	public String getTiwen() {
		return tiwen;
	}

	public void setTiwen(String tiwen) {
		this.tiwen = tiwen;
	}

	public String getSheshi() {
		return sheshi;
	}

	public void setSheshi(String sheshi) {
		this.sheshi = sheshi;
	}

	public String getIs_bbt() {
		return is_bbt;
	}

	public void setIs_bbt(String is_bbt) {
		this.is_bbt = is_bbt;
	}

	public String getUnusual() {
		return unusual;
	}

	public void setUnusual(String unusual) {
		this.unusual = unusual;
	}

	public String getIs_manual() {
		return is_manual;
	}

	public void setIs_manual(String is_manual) {
		this.is_manual = is_manual;
	}

	public boolean isNewData() {
		return isNewData;
	}

	public void setIsNewData(boolean isNewData) {
		this.isNewData = isNewData;
	}

}
