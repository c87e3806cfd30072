/*
 * Exposes the app's SQLite tables through one content authority. A static UriMatcher maps each
 * table-name path to an integer code, and each CRUD method switches on that code to pick the table
 * for the SQLiteDatabase obtained from ComperSqlHelper. The helper is created in onCreate, so
 * every other method depends on the framework having called it first. Writes notify the resolver
 * on the request URI, or on the new row's URI for inserts, and query registers the request URI on
 * the returned cursor so observers of a table URI learn of changes. Only the alarms table also
 * accepts an id-suffixed URI for single-row access.
 */
package com.calladex.nice.background.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class ComperProvider extends ContentProvider {
	private static final String TAG = "ComperProvider";
	public static final String AUTOHORITY = "com.calladex.nice.db.comperProvider";
	
	/**
	 * Match codes returned by MATCHER; each is used only as a switch label, so the values just
	 * need to be distinct. USERTABLOGIN is handled by query alone, so the userlogin table can only
	 * be read through this provider.
	 */
	private static final int USERTABLOGIN = 0, USERSTATE = 1,JSON_CACHE = 3,KNOWLEDGESERACH=2,HOSPITAL = 6,ALARMS = 4, FRIENDSEARCH = 7,ALARMS_ID = 5, CHATLIST = 8, USERS = 9,YJMAC = 11,MENSTRYAL = 12;
	public static final Uri JSONCACHE_URI = Uri
		    .parse("content://"+AUTOHORITY+"/"+ComperabstractSqlHelper.TABLE_JSON_CACHE);
	//用于user表
	public static final Uri  User_uri = Uri
		    .parse("content://"+ AUTOHORITY+"/"+ComperabstractSqlHelper.TABLE_USER);
	//用于userstate表
	public static final Uri  USERSTATE_URI = Uri
	    .parse("content://"+ AUTOHORITY+"/"+ComperabstractSqlHelper.TABLE_USERSTATE);
	
	/**
	 * Same URI as User_uri; both map to the USERS code.
	 */
	public static final Uri TABLE_USER_URI = Uri
	.parse("content://"+ AUTOHORITY+"/"+ComperabstractSqlHelper.TABLE_USER);
	public static final Uri TABLE_CHATLIST = Uri
                .parse("content://"+ AUTOHORITY+"/"+ComperabstractSqlHelper.tbChatList);
	/**
	 * BLU_uri addresses the blus table (code YJMAC) and BLU_DATE_uri the menstrualcycle table
	 * (code MENSTRYAL).
	 */
	public static Uri BLU_uri = Uri.parse("content://"+ AUTOHORITY+"/"+ComperabstractSqlHelper.TABLE_YBLUS);
	//用于menstryal表
	public static Uri BLU_DATE_uri = Uri.parse("content://"+ AUTOHORITY+"/"+ComperabstractSqlHelper.TABLE_MENSTRYAL);
	/**
	 * Reassigned from the helper at the start of each CRUD call rather than kept from onCreate.
	 */
	private SQLiteDatabase database;
	private ComperSqlHelper sqlHelper;
	private static final UriMatcher MATCHER;
	static 
	{
		MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		MATCHER.addURI(AUTOHORITY, ComperabstractSqlHelper.TABLE_YBLUS, YJMAC);
		MATCHER.addURI(AUTOHORITY, ComperabstractSqlHelper.TABLE_MENSTRYAL, MENSTRYAL);
		MATCHER.addURI(AUTOHORITY, ComperabstractSqlHelper.TABLE_USER, USERS);
		MATCHER.addURI(AUTOHORITY, ComperabstractSqlHelper.TABLE_USERLOGIN, USERTABLOGIN);
		MATCHER.addURI(AUTOHORITY, ComperabstractSqlHelper.TABLE_USERSTATE, USERSTATE);
		MATCHER.addURI(AUTOHORITY, ComperabstractSqlHelper.TABLE_KNOWLEDGESERACH, KNOWLEDGESERACH);
		MATCHER.addURI(AUTOHORITY, ComperabstractSqlHelper.TABLE_HOSPITALSERACH, HOSPITAL);
		MATCHER.addURI(AUTOHORITY, ComperabstractSqlHelper.TABLE_JSON_CACHE, JSON_CACHE);
		MATCHER.addURI(AUTOHORITY, ComperabstractSqlHelper.TABLE_ALARMS, ALARMS);
		MATCHER.addURI(AUTOHORITY, ComperabstractSqlHelper.TABLE_FRIENDSSERACH, FRIENDSEARCH);
		MATCHER.addURI(AUTOHORITY, ComperabstractSqlHelper.TABLE_ALARMS+"/#", ALARMS_ID);
		MATCHER.addURI(AUTOHORITY, ComperabstractSqlHelper.tbChatList, CHATLIST);
	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		database = this.sqlHelper.getWritableDatabase();
		int rid = 0;
		int what=MATCHER.match(uri);
		switch (what) {
		case USERSTATE:
			rid=database.delete(ComperabstractSqlHelper.TABLE_USERSTATE, selection, selectionArgs);
			break;	
		case KNOWLEDGESERACH:
			rid=database.delete(ComperabstractSqlHelper.TABLE_KNOWLEDGESERACH, selection, selectionArgs);
			break;
		case JSON_CACHE:
			rid=database.delete(ComperabstractSqlHelper.TABLE_JSON_CACHE, selection, selectionArgs);
			break;
		case HOSPITAL:
			rid=database.delete(ComperabstractSqlHelper.TABLE_HOSPITALSERACH, selection, selectionArgs);
			break;
		case ALARMS:
			rid = database.delete(ComperabstractSqlHelper.TABLE_ALARMS, selection,
					selectionArgs);
        
			break;
		case FRIENDSEARCH:
			rid=database.delete(ComperabstractSqlHelper.TABLE_FRIENDSSERACH, selection, selectionArgs);
			break;	
		case USERS:
			rid=database.delete(ComperabstractSqlHelper.TABLE_USER, selection, selectionArgs);
			break;	
		case CHATLIST:
			rid=database.delete(ComperabstractSqlHelper.tbChatList, selection, selectionArgs);
			break;	
    case ALARMS_ID:
        // For .../alarms/7 with selection "enabled=1" the final clause is "_id=7 AND (enabled=1)".
        // The parentheses keep an OR in the caller's selection from escaping the id restriction,
        // and selectionArgs still bind to the caller's placeholders.
        String segment = uri.getPathSegments().get(1);
        long id = Long.parseLong(segment);
        if (TextUtils.isEmpty(selection)) {
            selection = "_id=" + segment;
        } else {
            selection = "_id=" + segment + " AND (" + selection + ")";
        }
        rid = database.delete(ComperabstractSqlHelper.TABLE_ALARMS, selection, selectionArgs);
        break;
        case YJMAC:
        	rid=database.delete(ComperabstractSqlHelper.TABLE_YBLUS, selection, selectionArgs);
			break;
    
        case MENSTRYAL:
        	rid=database.delete(ComperabstractSqlHelper.TABLE_MENSTRYAL, selection, selectionArgs);
			break;
		// Unmatched URIs delete nothing and return 0, yet still reach the change notification
		// below.
		default:
			break;
		}
		 // Notifies on the request URI, so cursors that query registered on that table URI are
		 // told their data changed.
		 getContext().getContentResolver().notifyChange(uri,null);
		return rid;
	}

	@Override
	public String getType(Uri uri) {
		// Only the two alarms paths report a MIME type; every other match, and no match, returns
		// null.
		switch (MATCHER.match(uri)) {
		case ALARMS:
			return "vnd.android.cursor.dir/alarms";
		case ALARMS_ID:
			return "vnd.android.cursor.item/alarms";
		default:
			return null;
	}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		database = this.sqlHelper.getWritableDatabase();
		long rid = 0;
		Log.d(TAG, "MATCHER.match( uri)="+MATCHER.match( uri));
		switch (MATCHER.match( uri)) {
		case USERSTATE:
			rid=database.insert(ComperabstractSqlHelper.TABLE_USERSTATE, null, values);
			break;
		case KNOWLEDGESERACH:
			rid=database.insert(ComperabstractSqlHelper.TABLE_KNOWLEDGESERACH, null, values);
			break;
		case JSON_CACHE:
		
			rid=database.insert(ComperabstractSqlHelper.TABLE_JSON_CACHE, null, values);
			
			break;
			
		case HOSPITAL:
			rid=database.insert(ComperabstractSqlHelper.TABLE_HOSPITALSERACH, null, values);
			break;
		case ALARMS:
			// "message" is the null-column hack: if values is empty, SQLite inserts a row with
			// message set to NULL instead of failing on an empty column list.
			rid =database.insert(ComperabstractSqlHelper.TABLE_ALARMS, "message", values);
			break;
		case FRIENDSEARCH:
			rid=database.insert(ComperabstractSqlHelper.TABLE_FRIENDSSERACH, null, values);
			break;
		case USERS:
			rid=database.insert(ComperabstractSqlHelper.TABLE_USER, null, values);
			break;	
		case CHATLIST:
			rid=database.insert(ComperabstractSqlHelper.tbChatList, null, values);
			break;	
		case YJMAC:
			rid=database.insert(ComperabstractSqlHelper.TABLE_YBLUS, null, values);
			break;
        case MENSTRYAL:
        	rid=database.insert(ComperabstractSqlHelper.TABLE_MENSTRYAL, null, values);
			break;
		default:
			break;
		}
		Uri newUri = null;
		if(rid>0){
			newUri = ContentUris.withAppendedId(uri, rid);
			Log.d(TAG, "add id ="+rid+"newUrl="+newUri);
			getContext().getContentResolver().notifyChange(newUri,null);
		}
		return newUri;	
	}

	/**
	 * Only constructs the helper; the database file is opened by the first getWritableDatabase
	 * call in a CRUD method, and returning true reports a successful start.
	 */
	@Override
	public boolean onCreate() {
		sqlHelper = new ComperSqlHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder sqLiteQueryBuilder=new SQLiteQueryBuilder();
		Cursor cursor=null;
				database = this.sqlHelper.getWritableDatabase();
		int what=MATCHER.match(uri);
		switch (what) {
        case USERS:
        	sqLiteQueryBuilder.setTables(ComperabstractSqlHelper.TABLE_USER);	
			break;
		case USERSTATE:
			sqLiteQueryBuilder.setTables(ComperabstractSqlHelper.TABLE_USERSTATE);
			break;
		case KNOWLEDGESERACH:
			sqLiteQueryBuilder.setTables(ComperabstractSqlHelper.TABLE_KNOWLEDGESERACH);
			break;
		case JSON_CACHE:
		
			sqLiteQueryBuilder.setTables(ComperabstractSqlHelper.TABLE_JSON_CACHE);
			break;
		case HOSPITAL:
			sqLiteQueryBuilder.setTables(ComperabstractSqlHelper.TABLE_HOSPITALSERACH);
			break;
			
		case ALARMS:
			sqLiteQueryBuilder.setTables(ComperabstractSqlHelper.TABLE_ALARMS);
			break;
		case FRIENDSEARCH:
			sqLiteQueryBuilder.setTables(ComperabstractSqlHelper.TABLE_FRIENDSSERACH);	
			break;
		case ALARMS_ID:
			sqLiteQueryBuilder.setTables(ComperabstractSqlHelper.TABLE_ALARMS);
			// The two appendWhere calls build the fixed clause "_id=<segment>", which
			// SQLiteQueryBuilder then combines with any caller selection using AND.
			sqLiteQueryBuilder.appendWhere(ComperabstractSqlHelper._ID + "=");
            sqLiteQueryBuilder.appendWhere(uri.getPathSegments().get(1));
			break;
		 case CHATLIST:
			 sqLiteQueryBuilder.setTables(ComperabstractSqlHelper.tbChatList);	
			break;
		 case YJMAC:
			 sqLiteQueryBuilder.setTables(ComperabstractSqlHelper.TABLE_YBLUS);	
			break;
		 case MENSTRYAL:
			 sqLiteQueryBuilder.setTables(ComperabstractSqlHelper.TABLE_MENSTRYAL);	
			break;
		 case USERTABLOGIN:
			 sqLiteQueryBuilder.setTables(ComperabstractSqlHelper.TABLE_USERLOGIN);
			break;
		default:
			break;
		}
		Log.d(TAG, "uri="+uri+",what="+what);
        // An unmatched URI returns null before querying because the builder has no table set;
        // ComperDBTool.dbQuery then hands a null cursor to its callback.
        if(what==-1){
        	return null;
        }
        database=sqlHelper.getWritableDatabase();
        cursor=sqLiteQueryBuilder.query(database, projection, selection, selectionArgs, null, null,sortOrder );
        if(cursor!=null){
        	// Registering the request URI ties this cursor to the notifyChange calls made by
        	// insert, update and delete.
        	cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		database = this.sqlHelper.getWritableDatabase();
		int rid=0;
		switch (MATCHER.match( uri)) {
		case USERSTATE:
			rid = database.update(ComperabstractSqlHelper.TABLE_USERSTATE,values, selection, selectionArgs);
			break;
		case KNOWLEDGESERACH:
			rid = database.update(ComperabstractSqlHelper.TABLE_KNOWLEDGESERACH,values, selection, selectionArgs);
			break;
		case JSON_CACHE:
			rid = database.update(ComperabstractSqlHelper.TABLE_JSON_CACHE,values, selection, selectionArgs);
			break;
		case ALARMS_ID:
			// The id comes from the path, and the caller's selection and selectionArgs are
			// ignored. Long.parseLong normalises the number, so a segment "007" becomes the clause
			// "_id=7".
			String segment = uri.getPathSegments().get(1);
			long id = Long.parseLong(segment);
			rid=database.update(ComperabstractSqlHelper.TABLE_ALARMS, values,
					ComperabstractSqlHelper._ID + "=" + id, null);	
			break;
    case YJMAC:

			rid = database.update(ComperabstractSqlHelper.TABLE_YBLUS,values, selection, selectionArgs);
			break;
    case MENSTRYAL:
    	rid = database.update(ComperabstractSqlHelper.TABLE_MENSTRYAL,values, selection, selectionArgs);
		break;
		case FRIENDSEARCH:

			
			rid = database.update(ComperabstractSqlHelper.TABLE_FRIENDSSERACH,values, selection, selectionArgs);		
			break;
		case HOSPITAL:
			rid = database.update(ComperabstractSqlHelper.TABLE_HOSPITALSERACH,values, selection, selectionArgs);
			break;

		case CHATLIST:
			rid = database.update(ComperabstractSqlHelper.tbChatList,values, selection, selectionArgs);
			break;
		case USERS:
			rid = database.update(ComperabstractSqlHelper.TABLE_USER,values, selection, selectionArgs);
			break;
			
		// URIs without a case here, such as the alarms table URI without an id or userlogin,
		// update nothing and return 0.
		default:
			break;
		}
		Log.d(TAG, "update,rid="+rid);
		// Notifies even when no row changed.
		getContext().getContentResolver().notifyChange(uri,null);
		return rid;
	}

}
