/*
 * Wraps the app's content provider for two calls. dbInsert turns a map into ContentValues and
 * inserts them synchronously. dbQuery runs a query in the background and hands the resulting
 * cursor to a DBInterface callback.
 */
package com.calladex.nice.background.db;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.calladex.nice.background.interfaces.DBInterface;

import java.util.Map;

public class ComperDBTool {
	private static final String TAG="ComperDBTool";
public static  void  dbInsert(Context context,Map<String,Object> map,Uri tableuri){
	 ContentValues values=new ContentValues();
	for(String mapkey:map.keySet()){
		// Every value is stored as its toString() text, and a null value becomes an empty string,
		// so no column receives SQL NULL through this method.
		String value="";
		if(map.get(mapkey)!=null){
			value=map.get(mapkey).toString();
		}
		values.put(mapkey, value);
	}
	 Uri uris = context.getContentResolver().insert(
			 tableuri, values);	
	 Log.d(TAG, "uris="+uris);
}
public static  void dbQuery(Context context,Uri tableuri,String selection,String[] selectionArgs,
		final DBInterface mInterface){
	AsyncQueryHandler asyncQuery = new AsyncQueryHandler(
			context.getContentResolver()) {
		protected void onQueryComplete(int token, Object cookie,
				Cursor cursor) {
	    mInterface.getContentValues(cursor);
		}
	};
	// Token 1 and a null cookie are not read by the callback. A null projection and a null sort
	// order request all columns in the provider's default order.
	asyncQuery.startQuery(1, null, tableuri,
			null, selection, selectionArgs, null);
}
}
