/*
 * Carries one log line; the text is fixed in the constructor and only read afterwards.
 */
package com.calladex.nice.device_debug.util;

import java.io.Serializable;

/**
 * 蓝牙服务的一行日志，调试页把它加到日志列表里。
 */
public class DeviceLogEvent implements Serializable {
		private String log;
		public DeviceLogEvent(String log) {
			super();
			this.log = log;
		}

		public String getLog() {
			return log;
		}
}
