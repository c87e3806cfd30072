/*
 * Serializable result bean with string fields for the title, subtitle, tip, temperature and flags,
 * plus an int can_set. DeviceData saves and loads it as a whole under the TW_RESULT_BEAN key.
 */
package com.calladex.nice.device.data;

import java.io.Serializable;

public class ZyTodayMeasureResultBean implements Serializable {

	private String tid;
	private String title;
	private String subtitle;
	private String tip;
	private String tiwen;
	private String unusual;
	private int can_set;
	/**
	 * Kept as a string, as in TiWenBean, where TiWenData compares it to "1".
	 */
	private String is_bbt;
	private String ovulate;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getTiwen() {
		return tiwen;
	}

	public void setTiwen(String tiwen) {
		this.tiwen = tiwen;
	}

	public String getUnusual() {
		return unusual;
	}

	public void setUnusual(String unusual) {
		this.unusual = unusual;
	}

	public int getCan_set() {
		return can_set;
	}

	public void setCan_set(int can_set) {
		this.can_set = can_set;
	}

	public String getIs_bbt() {
		return is_bbt;
	}

	public void setIs_bbt(String is_bbt) {
		this.is_bbt = is_bbt;
	}

	public String getOvulate() {
		return ovulate;
	}

	public void setOvulate(String ovulate) {
		this.ovulate = ovulate;
	}

}
