/*
 * Plain serializable holder for three strings from one fetal measurement save, with a getter and
 * setter for each and no checks.
 */
package com.calladex.nice.device.data;

import java.io.Serializable;

/**
 * 胎心仪当天测量结果，DeviceData 存于 "TX_RESULT_BEAN"；字段取自 WomanFetal/save 的返回。
 */
public class TxTodayMeasureResultBean implements Serializable {

	/**
	 * All three fields start as null, and the setters accept any string, including null or empty.
	 */
	private String tid;
	private String fetal;
	private String result;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getFetal() {
		return fetal;
	}

	public void setFetal(String fetal) {
		this.fetal = fetal;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
