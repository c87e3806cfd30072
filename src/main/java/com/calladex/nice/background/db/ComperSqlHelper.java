/*
 * Builds and maintains the comper_db schema whose names are declared in ComperabstractSqlHelper.
 * onCreate runs when the database file is first created. It creates the chat, user, login,
 * message, search, JSON cache, device and cycle tables, then the alarms table with two seeded
 * rows, and keeps the SQLiteDatabase it was given. onUpgrade drops only alarms and reruns
 * onCreate, so the IF NOT EXISTS tables keep their rows while alarms is rebuilt and reseeded.
 * createQuestionChatTable, createTable and dropTable manage tables whose names are chosen at
 * runtime; they share the same database field and open it on demand when onCreate has not set it
 * in this instance.
 */
package com.calladex.nice.background.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class ComperSqlHelper extends ComperabstractSqlHelper{
/**
 * Set by onCreate from the database being created, or by the table helpers via getWritableDatabase
 * when still null; once set it is reused without being fetched again.
 */
private SQLiteDatabase database;
	/**
	 * File name and schema version come from the parent constructor, so every instance opens the
	 * same database.
	 */
	public ComperSqlHelper(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Kept so the runtime table helpers below can reuse this connection without opening it
		// again.
		this.database = db;
		// Chat list table served by the provider's CHATLIST code; isread and msgcounts are integer
		// columns.
		database.execSQL("CREATE TABLE if not exists " + tbChatList
				+ "( _id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "loginUser_id INTEGER,"
				+ "list_id INTEGER,"
				+ "message_id INTEGER,"
				+ "from_uid INTEGER,"
				+ "title TEXT,"
				+ "msgtype TEXT,"
				+ "is_member INTEGER,"
				+ "min_max TEXT,"
				+ "type TEXT,"
				+ "group_avatar TEXT,"
				+ "content TEXT,"
				+ "time INTEGER,"
				+ "from_uname TEXT,"
				+ "from_avatar TEXT,"
				+ "room_type TEXT,"
				+ "isread"
				+ " INTEGER,"
				+ "msgcounts"
				+ " INTEGER)");
		// Column names come from ComperabstractSqlHelper, so code writing ContentValues can use
		// the same constants as keys. SQLite accepts the type name "interger"; because it contains
		// "INT", those columns get INTEGER affinity.
		database
				.execSQL("CREATE TABLE  IF NOT EXISTS "
						+ TABLE_USER
						+ "( _id integer primary key autoincrement , "
						+ ComperabstractSqlHelper.USERID + " text,"
						+ ComperabstractSqlHelper.USERNAME + " text,"
						+ ComperabstractSqlHelper.USERSEX + " text,"
						+ ComperabstractSqlHelper.USERPHONENUM + " text,"
						+ ComperabstractSqlHelper.USERCITY + " text,"
						+ ComperabstractSqlHelper.USERFACE + " text,"
						+ ComperabstractSqlHelper.USEREMAIL + " text,"
						+ ComperabstractSqlHelper.USERPROVINCE + " text,"
						+ ComperabstractSqlHelper.USERISLOGIN + " interger,"
						+ ComperabstractSqlHelper.USERSTAGE + " integer,"
						+ ComperabstractSqlHelper.USERTOKEN + " text,"
						+ ComperabstractSqlHelper.REGISTER + " interger,"
						+ ComperabstractSqlHelper.USERSECRETTOKEN + " text)");
		database
		.execSQL("CREATE TABLE  IF NOT EXISTS "
				+ ComperabstractSqlHelper.TABLE_USERLOGIN
				+ "( _id integer primary key autoincrement, "
				+ ComperabstractSqlHelper.USERID + " interger,"
				+ ComperabstractSqlHelper.USERNAME + " text,"
				+ ComperabstractSqlHelper.USERPSW + " text)");
		// user_message is named by a literal, has no _id column and has no match code in
		// ComperProvider.
		database
		.execSQL("Create Table if not exists user_message(" +
				"list_id integer," +
				"member_uid integer," +
				"new integer," +
				"message_num integer," +
				"ctime text," +
				"list_ctime text, " +
				"from_uid integer, " +
				"type integer, " +
				"title text," +
				"member_num integer," +
				"min_max integer," +
				"mtime integer," +
				"content text," +
				"from_uname text," +
				"to_uname text," +
				"to_uid integer," +
				"from_face text," +
				"to_face text," +
				"last_message text, " +
				"site_id integer, " +
				"my_uid integer)");
		
		// Chat detail table named by tbChatMsg; like user_message, it has no match code in
		// ComperProvider.
		database
				.execSQL("CREATE TABLE if not exists " + tbChatMsg + "("
						+ ComperabstractSqlHelper._ID
						+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "list_id INTEGER,"
						+ "content TEXT, "
						+ "message_id INTEGER ,"
						+ "from_client_id INTEGER, "
						+ "from_uid INTEGER,"
						+ "from_uname TEXT,"
						+ "min_max INTEGER,"
						+ "msgtype TEXT,"
						+ "room_id INTEGER, "
						+ "time INTEGER, "
						+ "to_client_id TEXT, "
						+ "to_uid INTEGER,"
						+ "to_uname TEXT,"
						+ "type TEXT,"
						+ "degree INTEGER,"
						+ "longitude INTEGER,"
						+ "latitude INTEGER ,"
						+ "site_id INTEGER,"
						+ "my_uid INTEGER,"
						+ "fromFace TEXT,"
						+ "forNew TEXT)");
		// User state table holding the uid, the current state and the two OAuth token columns, all
		// as text.
		database
				.execSQL("CREATE TABLE IF NOT EXISTS "
						+ TABLE_USERSTATE
						+ "( _id integer primary key autoincrement,"
						+ ComperabstractSqlHelper.USERID
						+ " text,  "
						+ ComperabstractSqlHelper.STATE_NOW
						+ " text, "
						+ ComperabstractSqlHelper.OAUTH_TOKEN_SECRET
						+ " text, " + ComperabstractSqlHelper.OAUTH_TOKEN
						+ " text)");
		

		
			// The friend, knowledge and hospital search tables share one layout: uid, search time,
			// count and key, all stored as text.
			database
					.execSQL("CREATE TABLE IF NOT EXISTS "
							+ TABLE_FRIENDSSERACH
							+ "( _id integer primary key autoincrement,"
							+ ComperabstractSqlHelper.USERID
							+ " text, "
							+ ComperabstractSqlHelper.SERACH_TIME
							+ " text, "
							+ ComperabstractSqlHelper.SERACH_COUNTS
							+ " text,  "
							+ ComperabstractSqlHelper.SERACH_KEY + " text)");
			
		
			database
					.execSQL("CREATE TABLE IF NOT EXISTS "
							+ TABLE_KNOWLEDGESERACH
							+ "( _id integer primary key autoincrement,"
							+ ComperabstractSqlHelper.USERID
							+ " text, "
							+ ComperabstractSqlHelper.SERACH_TIME
							+ " text, "
							+ ComperabstractSqlHelper.SERACH_COUNTS
							+ " text,  "
							+ ComperabstractSqlHelper.SERACH_KEY + " text)");
		
			database
					.execSQL("CREATE TABLE IF NOT EXISTS "
							+ TABLE_HOSPITALSERACH
							+ "( _id integer primary key autoincrement,"
							+ ComperabstractSqlHelper.USERID
							+ " text, "
							+ ComperabstractSqlHelper.SERACH_TIME
							+ " text, "
							+ ComperabstractSqlHelper.SERACH_COUNTS
							+ " text,  "
							+ ComperabstractSqlHelper.SERACH_KEY + " text)");
		
		
		/*******************创建存放json内容的表**********************/
		database
				.execSQL("CREATE TABLE IF NOT EXISTS "
						+ TABLE_JSON_CACHE
						+ "( _id integer primary key autoincrement,"
						+ ComperabstractSqlHelper.JSON_URL + " TEXT,"
						+ ComperabstractSqlHelper.JSON_OBJECT + " TEXT )");
		
		// The dates and blus tables share one layout: an integer name, a MAC address text and a
		// name-info text.
		database
		.execSQL("CREATE TABLE IF NOT EXISTS "
				+ ComperabstractSqlHelper.TABLE_DATES
				+ "( _id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ ComperabstractSqlHelper.YJ_NAME + " INTEGER ,"
				+ ComperabstractSqlHelper.YJ_MAC + " TEXT ,"
				+ ComperabstractSqlHelper.YJ_NAMEINFO + " TEXT )");
		
		database
		.execSQL("CREATE TABLE IF NOT EXISTS "
				+ ComperabstractSqlHelper.TABLE_YBLUS
				+ "( _id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ ComperabstractSqlHelper.YJ_NAME + " INTEGER ,"
				+ ComperabstractSqlHelper.YJ_MAC + " TEXT ,"
				+ ComperabstractSqlHelper.YJ_NAMEINFO + " TEXT )");
	// The menstrualcycle table, served by the provider's MENSTRYAL code, stores name as an
	// integer, date, day and type as text, and cycle as an integer.
	database
		.execSQL("CREATE TABLE IF NOT EXISTS "
				+ ComperabstractSqlHelper.TABLE_MENSTRYAL
				+ "( _id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ ComperabstractSqlHelper.ZYY_NAME + " INTEGER ,"
				+ ComperabstractSqlHelper.ZYY_DATE + " TEXT ,"
				+ ComperabstractSqlHelper.ZYY_DAY + " TEXT ,"
				+ ComperabstractSqlHelper.ZYY_TYPE + " TEXT ,"
				+ ComperabstractSqlHelper.ZYY_CYCLE + " INTEGER )");
		// From here on, each statement names a table already created above in this method. SQLite
		// skips a CREATE TABLE IF NOT EXISTS whose table exists, so these statements change
		// nothing and the first definition's columns stand.
		database
				.execSQL("CREATE TABLE IF NOT EXISTS "
						+ TABLE_FRIENDSSERACH
						+ "( _id integer primary key autoincrement,"
						+ ComperabstractSqlHelper.USERID
						+ " text, "
						+ ComperabstractSqlHelper.SERACH_TIME
						+ " text, "
						+ ComperabstractSqlHelper.SERACH_COUNTS
						+ " text,  "
						+ ComperabstractSqlHelper.SERACH_KEY + " text)");
		
	
		database
				.execSQL("CREATE TABLE IF NOT EXISTS "
						+ TABLE_KNOWLEDGESERACH
						+ "( _id integer primary key autoincrement,"
						+ ComperabstractSqlHelper.USERID
						+ " text, "
						+ ComperabstractSqlHelper.SERACH_TIME
						+ " text, "
						+ ComperabstractSqlHelper.SERACH_COUNTS
						+ " text,  "
						+ ComperabstractSqlHelper.SERACH_KEY + " text)");

	
		database
				.execSQL("CREATE TABLE IF NOT EXISTS "
						+ TABLE_HOSPITALSERACH
						+ "( _id integer primary key autoincrement,"
						+ ComperabstractSqlHelper.USERID
						+ " text, "
						+ ComperabstractSqlHelper.SERACH_TIME
						+ " text, "
						+ ComperabstractSqlHelper.SERACH_COUNTS
						+ " text,  "
						+ ComperabstractSqlHelper.SERACH_KEY + " text)");
	
	
	/*******************创建存放json内容的表**********************/
		database
				.execSQL("CREATE TABLE IF NOT EXISTS "
						+ TABLE_JSON_CACHE
						+ "( _id integer primary key autoincrement,"
						+ ComperabstractSqlHelper.JSON_URL + " TEXT,"
						+ ComperabstractSqlHelper.JSON_OBJECT + " TEXT )");
	
	database
	.execSQL("CREATE TABLE IF NOT EXISTS "
			+ TABLE_DATES
			+ "( _id INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ ComperabstractSqlHelper.YJ_NAME + " INTEGER ,"
			+ ComperabstractSqlHelper.YJ_MAC + " TEXT ,"
			+ ComperabstractSqlHelper.YJ_NAMEINFO + " TEXT )");
	
	database
	.execSQL("CREATE TABLE IF NOT EXISTS "
			+ TABLE_YBLUS
			+ "( _id INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ ComperabstractSqlHelper.YJ_NAME + " INTEGER ,"
			+ ComperabstractSqlHelper.YJ_MAC + " TEXT ,"
			+ ComperabstractSqlHelper.YJ_NAMEINFO + " TEXT )");
	
	database
	.execSQL("CREATE TABLE IF NOT EXISTS "
			+ TABLE_MENSTRYAL
			+ "( _id INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ ComperabstractSqlHelper.ZYY_NAME + " INTEGER ,"
			+ ComperabstractSqlHelper.ZYY_DATE + " TEXT ,"
			+ ComperabstractSqlHelper.ZYY_DAY + " TEXT ,"
			+ ComperabstractSqlHelper.ZYY_TYPE + " TEXT ,"
			+ ComperabstractSqlHelper.ZYY_CYCLE + " INTEGER )");
		// This third round is skipped in the same way. The jsoncache statement after it lists an
		// extra jsontype column, but jsoncache was already created without that column, so
		// onCreate does not add it.
		database
				.execSQL("CREATE TABLE IF NOT EXISTS "
						+ TABLE_FRIENDSSERACH
						+ "( _id integer primary key autoincrement,"
						+ ComperabstractSqlHelper.USERID
						+ " text, "
						+ ComperabstractSqlHelper.SERACH_TIME
						+ " text, "
						+ ComperabstractSqlHelper.SERACH_COUNTS
						+ " text,  "
						+ ComperabstractSqlHelper.SERACH_KEY + " text)");
		
	
		database
				.execSQL("CREATE TABLE IF NOT EXISTS "
						+ TABLE_KNOWLEDGESERACH
						+ "( _id integer primary key autoincrement,"
						+ ComperabstractSqlHelper.USERID
						+ " text, "
						+ ComperabstractSqlHelper.SERACH_TIME
						+ " text, "
						+ ComperabstractSqlHelper.SERACH_COUNTS
						+ " text,  "
						+ ComperabstractSqlHelper.SERACH_KEY + " text)");

	
		database
				.execSQL("CREATE TABLE IF NOT EXISTS "
						+ TABLE_HOSPITALSERACH
						+ "( _id integer primary key autoincrement,"
						+ ComperabstractSqlHelper.USERID
						+ " text, "
						+ ComperabstractSqlHelper.SERACH_TIME
						+ " text, "
						+ ComperabstractSqlHelper.SERACH_COUNTS
						+ " text,  "
						+ ComperabstractSqlHelper.SERACH_KEY + " text)");
	
	
	/*******************创建存放json内容的表**********************/
	database
			.execSQL("CREATE TABLE IF NOT EXISTS "
					+ TABLE_JSON_CACHE
					+ "( _id integer primary key autoincrement,"
					+ ComperabstractSqlHelper.JSON_URL + " text, "
					+ ComperabstractSqlHelper.JSON_TYPE + " text, "
					+ ComperabstractSqlHelper.JSON_OBJECT + " text )");
	
	database
	.execSQL("CREATE TABLE IF NOT EXISTS "
			+ TABLE_DATES
			+ "( _id INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ ComperabstractSqlHelper.YJ_NAME + " INTEGER ,"
			+ ComperabstractSqlHelper.YJ_MAC + " TEXT ,"
			+ ComperabstractSqlHelper.YJ_NAMEINFO + " TEXT )");
	
	database
	.execSQL("CREATE TABLE IF NOT EXISTS "
			+ TABLE_YBLUS
			+ "( _id INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ ComperabstractSqlHelper.YJ_NAME + " INTEGER ,"
			+ ComperabstractSqlHelper.YJ_MAC + " TEXT ,"
			+ ComperabstractSqlHelper.YJ_NAMEINFO + " TEXT )");
	
	database
	.execSQL("CREATE TABLE IF NOT EXISTS "
			+ TABLE_MENSTRYAL
			+ "( _id INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ ComperabstractSqlHelper.ZYY_NAME + " INTEGER ,"
			+ ComperabstractSqlHelper.ZYY_DATE + " TEXT ,"
			+ ComperabstractSqlHelper.ZYY_DAY + " TEXT ,"
			+ ComperabstractSqlHelper.ZYY_TYPE + " TEXT ,"
			+ ComperabstractSqlHelper.ZYY_CYCLE + " INTEGER )");
		// Unlike the tables above, alarms is created without IF NOT EXISTS. That works because
		// onCreate runs on a new database, and onUpgrade drops alarms before calling it. _id is a
		// plain INTEGER PRIMARY KEY, so ids are assigned as rowids without AUTOINCREMENT.
		database
				.execSQL("CREATE TABLE "
						+ ComperabstractSqlHelper.TABLE_ALARMS
						+ "("
						+ "_id INTEGER PRIMARY KEY,"
						+ "hour"
						+ " INTEGER, "
						+ "minutes"
						+ " INTEGER, "
						+ "daysofweek"
						+ " INTEGER, "
						+ "alarmtime"
						+ " INTEGER, "
						+ "enabled"
						+ " INTEGER, "
						+ "vibrate"
						+ " INTEGER, "
						+ "message"
						+ " TEXT, "
						+ "alert"
						+ " TEXT);");
		// Both INSERT prefixes are identical, and each is completed with one VALUES tuple below.
		String insertmeString = "INSERT INTO "
			+ ComperabstractSqlHelper.TABLE_ALARMS
			+ "("
			+ "hour"
			+ ", "
			+ "minutes"
			+ ", "
			+ "daysofweek"
			+ ", "
			+ "alarmtime"
			+ ", " + "enabled"
			+ ", " + "vibrate"
			+ ", " + "message"
			+ ", " + "alert"
			+ ") VALUES ";
		String insertmeString2 = "INSERT INTO "
			+ ComperabstractSqlHelper.TABLE_ALARMS
			+ "(" + "hour"
			+ ", " + "minutes"
			+ ", " + "daysofweek"
			+ ", " + "alarmtime" + ", "
			+ "enabled" + ", "
			+ "vibrate" + ", "
			+ "message" + ", "
			+ "alert"
			+ ") VALUES ";
		// Seeds two alarms, at hour 8 minute 30 and hour 9 minute 00, both with enabled 0 and
		// vibrate 1 and an empty message and alert; SQLite reads 00 as the integer 0.
		String mString = "(8, 30, 31, 0, 0, 1, '', '');";
		String mString2 = "(9, 00, 96, 0, 0, 1, '', '');";
		// These run on every onCreate, including the one called from onUpgrade, so a rebuilt
		// alarms table starts with exactly these two rows.
		database.execSQL(insertmeString+mString);
		database.execSQL(insertmeString2+mString2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only alarms is dropped; the other tables keep their existing columns and rows because
		// their CREATE statements use IF NOT EXISTS.
		db.execSQL("DROP TABLE IF EXISTS " + ComperabstractSqlHelper.TABLE_ALARMS);
		onCreate(db);
	}
	/**
	 * Creates a question-chat table under a caller-supplied name. The name is concatenated into
	 * the SQL, so it must be a valid SQLite identifier, and repeated calls with the same name do
	 * nothing.
	 */
	public void createQuestionChatTable(String table_name) {
		// When this instance did not run onCreate because the database already existed,
		// getWritableDatabase supplies the connection.
		if(database == null) {
			database = getWritableDatabase();
		}
		database.execSQL("CREATE TABLE if not exists " + table_name
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "messageId INTEGER,"
				+ "listId INTEGER ,"
				+ ComperabstractSqlHelper.USERID + " INTEGER, "
				+ "content TEXT,"
				+ "type TEXT,"
				+ "imageUrl TEXT,"
                + "images TEXT,"
                + "time TEXT, "
                + "voiceUrl TEXT, "
                + "voiceLength INTEGER)");
	}
	/**
	 * Creates a message table under a caller-supplied name, with card, poi and voice columns on
	 * top of the chat list fields. IF NOT EXISTS turns repeated calls for the same name into
	 * no-ops.
	 */
	public void createTable(String table_name) {
		if(database == null) {
			database = getWritableDatabase();
		}
		database.execSQL("CREATE TABLE IF NOT EXISTS " + table_name
				+ "( _id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "loginUser_id INTEGER,"
				+ "message_id INTEGER,"
				+ "list_id INTEGER,"
				+ "from_uid INTEGER,"
				+ "msgtype TEXT,"
				+ "type TEXT, "
				+ "content TEXT,"
               + "time INTEGER,"
               + "from_avatar TEXT,"
                + "card_uid"
                + " INTEGER,"
                + "card_avatar"
                + " TEXT, "
                + "card_uname"
                + " TEXT,"
                + "card_intro"
                + " TEXT,"
                + "image_url TEXT,   "
              	+ "poi_image TEXT,"
                + "poi_name TEXT,"
                + "poi_lat TEXT,"
                + "poi_lng TEXT,"
                + "voice_url TEXT,"
                + "length INTEGER ,"
                + "issent INTEGER,"
				+ "from_uname TEXT,"
				+ "room_type TEXT,"
				+ "min_max TEXT,"
				+ "isread INTEGER)");
	}
	
	/**
	 * Drops the named table and its rows; a table that does not exist is ignored because of IF
	 * EXISTS.
	 */
	public void dropTable(String table_name) {
		if(database == null) {
			database = getWritableDatabase();
		}
		database.execSQL("DROP TABLE IF EXISTS " + table_name);
	}

}
