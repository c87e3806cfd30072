/*
 * Stores objects as Gson JSON rows in the shared ClassSqlDB table, tagging each row with its
 * runtime class name and this instance's bufferType. Reads rebuild objects by loading that class
 * name, and deletes match rows by type, by class name, or by exact JSON text. Every method locks
 * on the literal "ClassBuffer", which Java interns, so all instances in the process serialize
 * against each other.
 */
package com.calladex.engine.dataSave;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来储存需要的缓存
 * 
 * @param <T>
 */
public class ClassBuffer<T> {
	Context context;
	int bufferType;

	public ClassBuffer(Context context, int bufferType) {
		this.context = context;
		this.bufferType = bufferType;
	}

	/**
	 * 写入T
	 * 
	 * @param t
	 */
	public void putRequest(T t) {
		synchronized ("ClassBuffer") {
			ContentValues contentValues = new ContentValues();
			// Records the runtime class, not T, so a subclass is read back as itself; t must be
			// non-null.
			contentValues.put(ClassSqlDB.DATA_CLASS, t.getClass().getName());
			contentValues.put(ClassSqlDB.DATA_TYPE, bufferType);
			String data = new Gson().toJson(t);
			if (data != null) {
				contentValues.put(ClassSqlDB.DATA_TEXT, data);
				ClassSqlDB.getInstance(context).getDB()
						.insert(ClassSqlDB.TB_NAME, null, contentValues);
			}
		}
	}

	/**
	 * 写入T
	 * 
	 * @param t
	 */
	public void putRequest(T t, int id) {
		synchronized ("ClassBuffer") {
			ContentValues contentValues = new ContentValues();
			contentValues.put(ClassSqlDB.DATA_CLASS, t.getClass().getName());
			contentValues.put(ClassSqlDB.DATA_TYPE, bufferType);
			// An id already in the table makes the insert fail, and SQLiteDatabase.insert then
			// returns -1 rather than throwing.
			contentValues.put(ClassSqlDB.DATA_ID, id);
			String data = new Gson().toJson(t);
			if (data != null) {
				contentValues.put(ClassSqlDB.DATA_TEXT, data);
				ClassSqlDB.getInstance(context).getDB()
						.insert(ClassSqlDB.TB_NAME, null, contentValues);
			}
		}
	}

	/**
	 * 获取全部缓存
	 * 
	 * @return
	 */
	public List<T> getAllBuffer() {
		synchronized ("ClassBuffer") {
			Cursor cursor = ClassSqlDB
					.getInstance(context)
					.getDB()
					.query(ClassSqlDB.TB_NAME,
							new String[] { ClassSqlDB.DATA_CLASS,
									ClassSqlDB.DATA_TEXT },
							ClassSqlDB.DATA_TYPE + "=?",
							new String[] { bufferType + "" }, null, null, null);
			List<T> bufferList = new ArrayList<T>();
			while (cursor.moveToNext()) {
				try {
					// Column 0 holds the class name and column 1 the JSON; a row whose class won't
					// load or whose JSON won't parse is skipped, shortening the list.
					bufferList.add((T) new Gson().fromJson(
							cursor.getString(1),
							Class.forName(cursor.getString(0))));
				} catch (Exception e) {
				}
			}
			cursor.close();
			return bufferList;
		}
	}

	/**
	 * 移除一个
	 * 
	 * @param T
	 */
	public void removeRequest(T T) {
		synchronized ("ClassBuffer") {
			// Deletes only rows whose JSON equals this string exactly, so an object changed since
			// it was stored removes nothing; identical duplicates are all deleted.
			String data = new Gson().toJson(T);
			if (data != null) {
				ClassSqlDB
						.getInstance(context)
						.getDB()
						.delete(ClassSqlDB.TB_NAME,
								ClassSqlDB.DATA_TEXT + "=? and "
										+ ClassSqlDB.DATA_TYPE + "=?",
								new String[] { data, bufferType + "" });
			}
		}
	}

	/**
	 * 移除一类
	 * 
	 * @param className
	 */
	public void removeRequestClass(String className) {
		synchronized ("ClassBuffer") {
			if (className != null) {
				// Not limited to bufferType: this removes that class's rows under every type.
				ClassSqlDB.getInstance(context).getDB()
						.delete(ClassSqlDB.TB_NAME, ClassSqlDB.DATA_CLASS + "=?",
								new String[] { className });
			}
		}
	}

	/**
	 * 清空所有缓存
	 */
	public void clearAllBuffer() {
		synchronized ("ClassBuffer") {
			ClassSqlDB.getInstance(context).getDB()
					.delete(ClassSqlDB.TB_NAME, ClassSqlDB.DATA_TYPE + "=?",
							new String[] { bufferType + "" });
		}
	}
	
	/**
	 * 清除所有缓存数据
	 * */
	public void clearDB() {
		synchronized ("ClassBuffer") {
			ClassSqlDB.getInstance(context).clear();
		}
	}
}
