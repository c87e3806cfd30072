/*
 * Carries no fields; a receiver can only react to its arrival.
 */
package com.calladex.nice.device.model;

import java.io.Serializable;

public class DialogCloseToEvent implements Serializable {

	public DialogCloseToEvent() {
		super();
	}

	/**
	 * 用于广播关闭各种弹窗
	 */
	
	
}
