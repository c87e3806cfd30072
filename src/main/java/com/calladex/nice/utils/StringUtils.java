/*
 * Tests strings for being non-empty or for parsing as an integer or decimal number.
 */
package com.calladex.nice.utils;

public class StringUtils {
	
	public StringUtils() {
	}
	
	public static boolean isNotBlank(String str) {
		return (str != null && str.length() > 0);
	}
	
	public static boolean isInteger(String s) {
		try {
			Integer.parseInt(s);
		} catch (NumberFormatException nfe) {
			return false;
		}
		
		return true;
	}
	
	public static boolean isDouble(String s) {
		try {
			Double.parseDouble(s);
			// A decimal must also contain a dot, so "1.5" passes but "2" and "1e3" fail; isNumber
			// accepts plain integers through isInteger.
			return s.contains(".");
		} catch (NumberFormatException nfe) {
			return false;
		}
	}
	public static boolean isFloat(String s) {
		try {
			Float.parseFloat(s);
			return s.contains(".");
		} catch (NumberFormatException nfe) {
			return false;
		}
	}
	public static boolean isNumber(String s) {
		return isInteger(s) || isDouble(s);
	}
}
