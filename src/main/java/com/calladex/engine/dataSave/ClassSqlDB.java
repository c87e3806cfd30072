/*
 * Package-private holder of one process-wide SQLite database, buffer.db. getInstance hands out a
 * shared object, and getDB opens the file on first use or after a close and creates the table if
 * it is absent. clear empties the data, closes the file and drops the shared object, so the next
 * getInstance starts over.
 */
package com.calladex.engine.dataSave;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

class ClassSqlDB {

	/** 表名 */
	static final String TB_NAME = "class_tb_name";
	/** Key字段 主键 数字递增形式 */
	static final String DATA_ID = "id";
	/** Key字段 数据类型 */
	static final String DATA_TYPE = "type";
	/** Key字段 数据类名 */
	static final String DATA_CLASS = "class";
	/** Key字段用来存 数据 */
	static final String DATA_TEXT = "data";

	Context context;
	private static SQLiteDatabase database;
	private static ClassSqlDB classSqlDB = null;

	public SQLiteDatabase getDB() {
		if (database == null || !database.isOpen()) {
			synchronized (ClassSqlDB.class) {
				if (database == null || !database.isOpen()) {
					// Also runs after clear has closed the database; CREATE TABLE IF NOT EXISTS
					// keeps the table step harmless on each reopen.
					database = context.openOrCreateDatabase("buffer.db",
							Context.MODE_PRIVATE, null);
					creatbBufferTable(database);
				}
			}
		}
		return database;
	}

	/**
	 * 获取实例
	 * 
	 * @param context
	 *            上下文
	 * @return
	 */
	public static ClassSqlDB getInstance(Context context) {
		if (classSqlDB == null) {
			synchronized (ClassSqlDB.class) {
				if (classSqlDB == null) {
					// Keeps the first caller's Context; contexts passed later are ignored until
					// clear resets this field.
					classSqlDB = new ClassSqlDB(context);
				}
			}
		}
		return classSqlDB;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private ClassSqlDB(Context context) {
		this.context = context;
	}

	/**
	 * 创建表
	 * 
	 * @param sqliteDatabase
	 */
	private void creatbBufferTable(SQLiteDatabase sqliteDatabase) {
		// id is INTEGER PRIMARY KEY, so SQLite assigns a new rowid whenever an insert omits it.
		sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TB_NAME + " ("
				+ DATA_ID + " INTEGER PRIMARY KEY," + DATA_TYPE + " INTEGER,"
				+ DATA_CLASS + " text," + DATA_TEXT + " text)");
	}
	
	/**
	 * 清除所有数据 
	 * */
	public void clear() {
		synchronized (ClassSqlDB.class) {
			getDB().delete(TB_NAME, null, null);
			if (IsTableExist("AppRunTrackManager")) {
				//个人中心里的足迹清空
				getDB().delete("AppRunTrackManager", null, null);
			}
			if (IsTableExist("Voice")) {
				//个人中心里的语音清空
				getDB().delete("Voice", null, null);
			}
			getDB().close();
			classSqlDB = null;
			database = null;
		}
	}
	
	private boolean IsTableExist(String tableName){
		String sql = "SELECT count(*) as c FROM sqlite_master WHERE type='table' AND name='"+tableName+"'";
        Cursor cursor = getDB().rawQuery(sql, null);
        boolean flag = true;
        // count(*) returns one row, and a count of 0 means no such table.
        if (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            if (count == 0){
                flag = false;
            }
        }
        cursor.close();
        return flag;
    }
}
