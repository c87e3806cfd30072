/*
 * Lazy singleton that stores the alias and tags in the private "jpush" preferences under the keys
 * "alias" and "tags". apply updates the in-memory values at once and writes to disk in the
 * background. Going through the application context means the preferences are not tied to the
 * Activity passed in.
 */
package com.calladex.nice.background.jpush.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push alias and tags of this device (prefs "jpush"). An empty string clears them.
 */
public class JpushSetAliasAndTags {

	private static final String PREFS = "jpush";
	private static JpushSetAliasAndTags instance;

	public static synchronized JpushSetAliasAndTags getInstance() {
		if (instance == null) {
			instance = new JpushSetAliasAndTags();
		}
		return instance;
	}

	private SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public void setJpushAlias(Context context, String alias) {
		prefs(context).edit().putString("alias", alias).apply();
	}

	public void setJpushTags(Context context, String tags) {
		prefs(context).edit().putString("tags", tags).apply();
	}
}
