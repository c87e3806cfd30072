/*
 * Serializable holder for one measurement record passed between screens: device MAC, ids, a
 * millisecond time string, result and raw data, plus flags for manual, online and add entries. The
 * period texts are not plain fields: isBBT, getPeriod and getPeriodTwo look the temperature record
 * up by time through TiWenHelper on each call and write the period fields as a side effect.
 */
package com.calladex.nice.device.model;

import android.support.annotation.IntRange;

import com.calladex.nice.greendao.Temperature;
import com.calladex.nice.greendao.TiWenHelper;

import java.io.Serializable;

public class DetailIntentBean implements Serializable {

	public static String TAG = "detailIntentBean";

	// detail type 用于区分数据类型
	private int type;
	// true 如果是手动输入 （为了区分修改）
	private boolean manual;
	// true 是wifi上传的数据
	private boolean online;

	private String macStr;

	private String tid;
	// 毫秒数
	private String time;
	private String result;
	// 详情时 是已有数据 新增时为null
	// 输入时为序列化数据
	private String data;
	private boolean fromAdd;

	// 如果是bbt那么显示该bbt的周期，否则为"非基础体温"
	private String period;
	
	// 不论是否bbt都显示该体温的周期
	private String periodTwo;

	// 2 表示宝宝体重
	private int weightFor;

	public int getWeightFor() {
		return weightFor;
	}

	public void setWeightFor(@IntRange(from = 0, to = 2) int weightFor) {
		this.weightFor = weightFor;
	}

	/**
	 * Only weightFor == 2 counts as a baby weight; 0 and 1 both yield false.
	 */
	public boolean weightForBaby() {
		if (2 == weightFor)
			return true;
		return false;
	}

	public String getMacStr() {
		return macStr;
	}

	public void setMacStr(String macStr) {
		this.macStr = macStr;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isManual() {
		return manual;
	}

	public void setManual(boolean manual) {
		this.manual = manual;
	}

	public boolean isFromAdd() {
		return fromAdd;
	}

	public void setFromAdd(boolean fromAdd) {
		this.fromAdd = fromAdd;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	// true 表示是基础体温，
	// false 表示是非基础体温
	public boolean isBBT() {
		// time must hold a decimal millisecond count or parseLong throws; with no matching record
		// the method returns false and leaves period untouched.
		Temperature temperature = TiWenHelper.getTemperatureByTimeStamp(Long
				.parseLong(time));
		if (temperature != null) {
			int isCloud = temperature.getIs_bbt();
			if (isCloud != 1) {
				period = "非基础体温";
				return false;
			} else {
				period = TiWenHelper.getBBTStatusString(temperature);
				return true;
			}
		}
		return false;
	}

	public String getPeriod() {
		// period is only filled by the isBBT call just above, so this returns the status text for
		// a BBT record and null otherwise.
		if (isBBT()) {
			return period;
		}
		return null;
	}

	public String getPeriodTwo() {
		Temperature temperature = TiWenHelper.getTemperatureByTimeStamp(Long
				.parseLong(time));
		if (temperature != null) {
			// If no record matches, the previously stored periodTwo is returned unchanged.
			periodTwo = TiWenHelper.getBBTStatusString(temperature);
		}
		return periodTwo;
	}
}
