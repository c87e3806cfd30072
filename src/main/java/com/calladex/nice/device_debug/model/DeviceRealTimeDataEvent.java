/*
 * Serializable holder for one real-time data string, written and read through its accessors; the
 * field starts null until set.
 */
package com.calladex.nice.device_debug.model;

import java.io.Serializable;

public class DeviceRealTimeDataEvent implements Serializable {
		String realTimeData;
		public String getRealTimeData() {
			return realTimeData;
		}

		public void setRealTimeData(String realTimeData) {
			this.realTimeData = realTimeData;
		}

		public DeviceRealTimeDataEvent() {
			super();
		}
}
