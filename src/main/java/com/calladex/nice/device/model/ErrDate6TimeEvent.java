/*
 * Serializable event with no fields; its arrival alone is the signal.
 */
package com.calladex.nice.device.model;

import java.io.Serializable;

public class ErrDate6TimeEvent implements Serializable {

	public ErrDate6TimeEvent() {
		super();
	}
	
	
}
