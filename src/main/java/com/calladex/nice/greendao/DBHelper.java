/*
 * Keeps the app's single database connection and greenDAO session in static fields and hands out
 * six DAOs through one DBHelper instance. getDaoMaster opens "comper-nice.db" through
 * MySQLiteOpenHelper and getDaoSession builds a session from it, each only once. init must run
 * before getInstance, getDatabase or getDBVerison: it creates the instance, copies each DAO from
 * the session into it and then calls mHelper.check(). The static helpers at the end run raw SQL
 * against a given database, either to test whether a table exists or to execute a script from the
 * app's assets.
 */
package com.calladex.nice.greendao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.calladex.nice.baseclass.MetaComperApplication;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class DBHelper {
	private static MySQLiteOpenHelper mHelper;

	private static DBHelper instance;

	private static Context mContext;

	/**
	 * Stays null until getDaoMaster has run.
	 */
	private static SQLiteDatabase mDatabase;

	private TemperatureDao temperatureDao;

	private MensesDao mensesDao;

	private TongfangDao tongfangDao;
	private FetalDao fetalDao;

	private WeightDao weightDao;

	private BabyWeightDao babyWeightDao;
	
	private static DaoMaster daoMaster;
	
	/**
	 * Only the first call uses its context; later calls return the cached master and ignore the
	 * argument.
	 */
	public static DaoMaster getDaoMaster(Context context) {
		if (daoMaster == null) {
			mHelper = new MySQLiteOpenHelper(
					context,
					"comper-nice.db", null);
			mDatabase = mHelper.getWritableDatabase();
			daoMaster = new DaoMaster(mHelper.getWritableDatabase());

		}
		return daoMaster;
	}

	public static SQLiteDatabase getDatabase() {
		return mDatabase;
	}

	private static DaoSession daoSession;

	/**
	 * Creates the master on demand, so one call here is enough to open the database and set
	 * mHelper.
	 */
	public static DaoSession getDaoSession(Context context) {
		if (daoSession == null) {
			if (daoMaster == null) {
				daoMaster = getDaoMaster(context);
			}
			daoSession = daoMaster.newSession();
		}
		return daoSession;
	}

	private DBHelper() {
	}

	/**
	 * Each call replaces the instance, but the DAOs come from the same cached session, so the
	 * database is opened only once.
	 */
	public static void init(Context context) {
		mContext = context;
		instance = new DBHelper();
		DaoSession daoSession = getDaoSession(mContext);
		instance.setTemperatureDao(daoSession.getTemperatureDao());
		instance.setMensesDao(daoSession.getMensesDao());
		instance.setTongfangDao(daoSession.getTongfangDao());
		instance.setFetalDao(daoSession.getFetalDao());
		instance.setWeightDao(daoSession.getWeightDao());
		instance.setBabyWeightDao(daoSession.getBabyWeightDao());
		// mHelper is non-null here because getDaoSession has caused getDaoMaster to run at least
		// once.
		mHelper.check();
	}

	public TemperatureDao getTemperatureDao() {
		return temperatureDao;
	}

	public void setTemperatureDao(TemperatureDao temperatureDao) {
		this.temperatureDao = temperatureDao;
	}

	public MensesDao getMensesDao() {
		return mensesDao;
	}

	public void setMensesDao(MensesDao mensesDao) {
		this.mensesDao = mensesDao;
	}

	public TongfangDao getTongfangDao() {
		return tongfangDao;
	}

	public void setTongfangDao(TongfangDao tongfangDao) {
		this.tongfangDao = tongfangDao;
	}

	public FetalDao getFetalDao() {
		return fetalDao;
	}

	public void setFetalDao(FetalDao fetalDao) {
		this.fetalDao = fetalDao;
	}

	public WeightDao getWeightDao() {
		return weightDao;
	}

	public void setWeightDao(WeightDao weightDao) {
		this.weightDao = weightDao;
	}

	public BabyWeightDao getBabyWeightDao() {
		return babyWeightDao;
	}

	public void setBabyWeightDao(BabyWeightDao babyWeightDao) {
		this.babyWeightDao = babyWeightDao;
	}

	public static DBHelper getInstance() {
		return instance;
	}

	/**
	 * Throws a NullPointerException if no session has been created yet, i.e. before init.
	 */
	public static int getDBVerison() {
		return daoSession.getDatabase().getVersion();
	}

	/**
	 * 获取数据库中指定id的体温记录条数
	 * 
	 * @return
	 */
	public int getAllTemperatureByConversationID(Long id) {
		QueryBuilder<Temperature> queryBuilder = temperatureDao.queryBuilder();
		queryBuilder.where(TemperatureDao.Properties.Id.eq(id));
		long count = queryBuilder.buildCount().count();
		return (int) count;
	}
	
	/**
	 * Returns the first temperature record whose ctime equals time, or null when none matches.
	 */
	public Temperature getTemperatureFirstByTime(long time){
		List<Temperature> list = temperatureDao.queryBuilder().where(
				TemperatureDao.Properties.Ctime.eq(time)).list();
		if(list!=null&&list.size()>0){
			return list.get(0);
		}
		return null;
	}
	
	/**
	 * 删除所有的体温数据,经期数据,同房数据，孕周数据，体重数据，宝宝体重数据
	 */
	public void clearAllData() {
		if (temperatureDao != null) {
			temperatureDao.deleteAll();
		}
		if (mensesDao != null) {
			mensesDao.deleteAll();
		}
		if (tongfangDao != null) {
			tongfangDao.deleteAll();
		}
		if (fetalDao != null) {
			fetalDao.deleteAll();
		}
		if (weightDao != null) {
			weightDao.deleteAll();
		}
		if (babyWeightDao != null) {
			babyWeightDao.deleteAll();
		}
		Log.i("clearAllData", "clearAllData...");
	}
	
	/**
	 * Counts rows in sqlite_master whose type is 'table' and whose name equals the trimmed
	 * tabName, so a count above 0 means the table exists; an empty name or any exception gives
	 * false.
	 */
	public static boolean tabIsExist(String tabName,SQLiteDatabase db) {
		boolean result = false;
		if (TextUtils.isEmpty(tabName)) {
			return false;
		}

		Cursor cursor = null;
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
			cursor = db.rawQuery(sql, new String[] { tabName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
		} catch (Exception e) {
			 Log.e("db-error", e.toString());
		}
		return result;
	}
	
	/**
	 * schemaName is a path inside the app's assets; if it cannot be opened the error is logged and
	 * nothing runs.
	 */
	public static void executeAssetsSQL(SQLiteDatabase db, String schemaName) {
		try {

			// 得到导入数据库源的输入流
			InputStream is = MetaComperApplication.getContext().getAssets().open(schemaName);

			executeInputStreamSQL(db, is);

		} catch (IOException e) {
			Log.e("db-error", e.toString());
		}
	}

	/**
	 * Collects lines until one ends in ";", then runs the collected text with every ";" removed,
	 * including any inside quoted text. Lines are joined with nothing between them, so a statement
	 * that spans lines needs its own spacing at the line ends, and trailing text with no closing
	 * ";" is never run.
	 */
	private static void executeInputStreamSQL(SQLiteDatabase db, InputStream is) {
		if (db == null) {
			return;
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		String line;
		String buffer = "";
		try {
			while ((line = in.readLine()) != null) {
				buffer += line;
				if (line.trim().endsWith(";")) {
					db.execSQL(buffer.replace(";", ""));
					buffer = "";
				}
			}
		} catch (IOException e) {
			Log.e("db-error", e.toString());
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				Log.e("db-error", e.toString());
			}
		}
	}

}
