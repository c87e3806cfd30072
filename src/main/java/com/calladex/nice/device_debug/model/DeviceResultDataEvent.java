/*
 * Mutable event holding a result string; the no-arg constructor leaves result null until setResult
 * is called.
 */
package com.calladex.nice.device_debug.model;

import java.io.Serializable;

/**
 * 最终测量结果（体温字符串，如 "36.50"）。
 */
public class DeviceResultDataEvent implements Serializable {
		String result;
		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}

		public DeviceResultDataEvent() {
			super();
		}
}
