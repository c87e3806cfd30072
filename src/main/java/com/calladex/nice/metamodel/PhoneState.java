/*
 * Serializable holder pairing a phone number with two integer values, state and show.
 */
package com.calladex.nice.metamodel;

import java.io.Serializable;

public class PhoneState implements Serializable {
	public String phone;
	public int state;
	public int show;

	public PhoneState(String phone, int state, int show) {
		this.phone = phone;
		this.state = state;
		this.show = show;
	}
}
