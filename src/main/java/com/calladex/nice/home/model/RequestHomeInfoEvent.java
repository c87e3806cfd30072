package com.calladex.nice.home.model;

/**
 * Asks the home page to load the data of another day. dateTime is in seconds; -1 means today.
 */
public class RequestHomeInfoEvent {

	private long dateTime;

	public long getDateTime() {
		return dateTime;
	}
	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}

}
