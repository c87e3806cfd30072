/*
 * Empty serializable class with no fields; instances differ from other objects only by type.
 */
package com.calladex.nice.device_debug.util;

import java.io.Serializable;

public class DeviceDisconnectedEvent implements Serializable {
		public DeviceDisconnectedEvent() {
			super();
		}
}
