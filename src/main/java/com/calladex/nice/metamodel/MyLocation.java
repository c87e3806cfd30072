package com.calladex.nice.metamodel;

/**
 * 当前位置, sent as lat / lng when asking for nearby users.
 */
public class MyLocation extends MetaObject {
	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;

	public MyLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
