/*
 * Maps Menses entities to the SQLite table MENSES for greenDAO, with the same layout as FetalDao.
 * Properties hold each field's column and ordinal, createTable and dropTable manage the schema,
 * and the overrides bind and read columns by position. Property ordinal n, cursor column offset +
 * n and statement parameter n + 1 must all refer to the same field. After an insert greenDAO calls
 * updateKeyAfterInsert to put the generated row id into the entity.
 */
package com.calladex.nice.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MENSES".
*/ 
public class MensesDao extends AbstractDao<Menses, Long> { 

    public static final String TABLENAME = "MENSES";

    /**
     * Properties of entity Menses.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */ 
    public static class Properties { 
        /**
         * Ordinals 0 to 5 mirror the column order in createTable. CDATE is text, so queries on it
         * compare strings, which orders correctly only for zero-padded yyyy-MM-dd values.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, int.class, "uid", false, "UID");
        public final static Property Cdate = new Property(2, String.class, "cdate", false, "CDATE");
        public final static Property Menses = new Property(3, int.class, "menses", false, "MENSES");
        public final static Property Forcast = new Property(4, int.class, "forcast", false, "FORCAST");
        public final static Property Is_sync = new Property(5, int.class, "is_sync", false, "IS_SYNC");
    };


    public MensesDao(DaoConfig config) {
        super(config);
    }
    
    public MensesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is NOT NULL, so cdate must be set before an insert.
        db.execSQL("CREATE TABLE " + constraint + "'MENSES' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'UID' INTEGER NOT NULL ," + // 1: uid
                "'CDATE' TEXT NOT NULL ," + // 2: cdate
                "'MENSES' INTEGER NOT NULL ," + // 3: menses
                "'FORCAST' INTEGER NOT NULL ," + // 4: forcast
                "'IS_SYNC' INTEGER NOT NULL );"); // 5: is_sync
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MENSES'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Menses entity) {
        // Clears earlier bindings on the reused statement so a skipped id parameter is NULL and
        // gets an autoincrement value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        // bindString does not accept null, matching the NOT NULL CDATE column.
        stmt.bindString(3, entity.getCdate());
        stmt.bindLong(4, entity.getMenses());
        stmt.bindLong(5, entity.getForcast());
        stmt.bindLong(6, entity.getIs_sync());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index where this entity's columns begin.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Menses readEntity(Cursor cursor, int offset) {
        // Only id is null-checked because it is the sole nullable column.
        Menses entity = new Menses( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // uid
            cursor.getString(offset + 2), // cdate
            cursor.getInt(offset + 3), // menses
            cursor.getInt(offset + 4), // forcast
            cursor.getInt(offset + 5) // is_sync
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Menses entity, int offset) {
        // Refreshes an existing instance in the same column order as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getInt(offset + 1));
        entity.setCdate(cursor.getString(offset + 2));
        entity.setMenses(cursor.getInt(offset + 3));
        entity.setForcast(cursor.getInt(offset + 4));
        entity.setIs_sync(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Menses entity, long rowId) {
        // Stores the SQLite row id in the entity after insert so a later update or delete can find
        // the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Menses entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows update and refresh of Menses instances.
        return true;
    }
    
}
