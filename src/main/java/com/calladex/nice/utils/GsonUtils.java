/*
 * Lazily creates one Gson on the first getInstance call, checking for null again inside the class
 * lock so that concurrent first callers build it only once.
 */
package com.calladex.nice.utils;

import com.google.gson.Gson;

public class GsonUtils {
	private static Gson INSTANCE = null;

	public GsonUtils() {

	}

	public static Gson getInstance() {
		if (INSTANCE == null){
			synchronized (GsonUtils.class){
				if (INSTANCE == null){
					INSTANCE = new Gson();
				}
			}
		}
		return INSTANCE;
	}
}
