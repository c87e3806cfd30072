package com.calladex.nice.background.interfaces;

import android.database.Cursor;

/**
 * Receives the cursor of an asynchronous ComperDBTool query.
 */
public interface DBInterface {

	void getContentValues(Cursor cursor);
}
