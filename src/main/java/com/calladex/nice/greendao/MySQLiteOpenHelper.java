/*
 * Opens the greenDAO database and adds two steps to its lifecycle. On create or upgrade it ensures
 * the child_bmi_age table exists by running an assets SQL script, and an upgrade to a higher
 * version drops all DAO tables and recreates them. It records whether either callback ran. check
 * must be called after the database has been opened, because only then are the flags set, and it
 * clears the saved token when either one is set.
 */
package com.calladex.nice.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calladex.nice.activate.model.Token;

/**
 * 
 * Description: 数据库打开工具类，用来在onCreate和onUpgrade中做一些自定义操作
 */
public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

	/** 是否有进入onCreate */
	private boolean onCreate = false;
	/** 是否有进入onUpgrade */
	private boolean onUpgrade = false;

	public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory);
	}

	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
		onCreate = true;
		checkBabyTable(db);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// onCreate below runs checkBabyTable again and also sets the onCreate flag.
		onUpgrade = true;
		checkBabyTable(db);
		if (newVersion > oldVersion) {
			Log.d("dateBase", newVersion + ">>" + oldVersion);
			// An upgrade discards the existing rows in the DAO tables rather than migrating them.
			DaoMaster.dropAllTables(db, true);
			onCreate(db);
		}
	}

	/**
	 * child_bmi_age表不存在时，执行assets中的SQL脚本创建
	 * 
	 * @param db
	 */
	private void checkBabyTable(SQLiteDatabase db) {
		if (!DBHelper.tabIsExist("child_bmi_age", db)) {
			DBHelper.executeAssetsSQL(db, "child_bmi_age.sql");
		}

	}

	/** 数据库新建或升级过时清除token */
	public void check() {
		// The flags are never reset, so every later call on this instance clears the token again.
		if (onCreate || onUpgrade) {
			Token.getInstance().saveToken("");
			Log.e("dataBase", "升级数据库,清除token");
		}
	}

}
