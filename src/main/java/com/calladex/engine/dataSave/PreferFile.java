/*
 * File-name and key constants; each OBJECT constant's value is its own name in lower case, so
 * OBJECT2 is "object2".
 */
package com.calladex.engine.dataSave;

public interface PreferFile {

	/** FILE */
	public final static String CONFIG = "config";

	/** KEY */
	public final static String KEY_WEIGHT_UNIT = "weightUnit";
	/**
	 * Same string as PreferKey.KEY_TEMPERATURE_UNIT.
	 */
	public final static String KEY_TEMPERATURE_UNIT = "temperatureUnit";
	
	public final static String OBJECT = "object";
	public final static String OBJECT2 = "object2";
	public final static String OBJECT3 = "object3";
	public final static String OBJECT4 = "object4";
	public final static String OBJECT5 = "object5";
	public final static String OBJECTREMEND = "objectremend";

}
