/*
 * Single-method callback that receives a picked date as a String.
 */
package com.calladex.nice.home.model;

public interface CalendarPickCallback {

	void pick(String date);
}
