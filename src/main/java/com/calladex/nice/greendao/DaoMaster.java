/*
 * Registers the six DAO classes with greenDAO at schema version 9, creates or drops their tables
 * in one fixed order, and hands out sessions that share the registered configs. OpenHelper builds
 * every table when the database file is first created. DevOpenHelper handles any version change by
 * dropping every table and rebuilding it, so local rows do not survive an upgrade.
 */
package com.calladex.nice.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 9): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The same value goes to SQLiteOpenHelper and AbstractDaoMaster, so raising it makes Android
     * call onUpgrade on existing databases.
     */
    public static final int SCHEMA_VERSION = 9;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each DAO receives the same ifNotExists flag; onCreate passes false because the database
        // is brand new at that point.
        TemperatureDao.createTable(db, ifNotExists);
        MensesDao.createTable(db, ifNotExists);
        TongfangDao.createTable(db, ifNotExists);
        FetalDao.createTable(db, ifNotExists);
        WeightDao.createTable(db, ifNotExists);
        BabyWeightDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        TemperatureDao.dropTable(db, ifExists);
        MensesDao.dropTable(db, ifExists);
        TongfangDao.dropTable(db, ifExists);
        FetalDao.dropTable(db, ifExists);
        WeightDao.dropTable(db, ifExists);
        BabyWeightDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because SQLiteOpenHelper requires onUpgrade, so each concrete helper has to
     * choose its own upgrade policy.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so that a table absent from the old schema does not make the drop
            // fail; onCreate then recreates all six empty tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each registered class becomes a daoConfigMap entry; DaoSession looks up all six by class and
     * clones them, so a class missing here would give null there.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(TemperatureDao.class);
        registerDaoClass(MensesDao.class);
        registerDaoClass(TongfangDao.class);
        registerDaoClass(FetalDao.class);
        registerDaoClass(WeightDao.class);
        registerDaoClass(BabyWeightDao.class);
    }
    
    /**
     * Uses the Session identity scope, so entities loaded by key through one session are cached
     * and reused within that session.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
