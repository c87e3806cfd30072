/*
 * Empty serializable class with no fields or behaviour; only its type distinguishes it.
 */
package com.calladex.nice.device_debug.model;

import java.io.Serializable;

public class DeviceMeasureFailEvent implements Serializable {
		public DeviceMeasureFailEvent() {
			super();
		}
}
