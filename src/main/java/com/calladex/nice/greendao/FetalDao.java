/*
 * Maps Fetal entities to the SQLite table FETAL for greenDAO. The static Properties give each
 * field's column and position, createTable and dropTable manage the schema, and the overridden
 * hooks convert between entities and rows. Every method relies on the same column positions, so
 * property ordinal n, cursor column offset + n and statement parameter n + 1 all name the same
 * field. Reordering one means reordering all. On insert greenDAO calls bindValues, then
 * updateKeyAfterInsert to copy the generated row id back into the entity.
 */
package com.calladex.nice.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FETAL".
*/ 
public class FetalDao extends AbstractDao<Fetal, Long> { 

    public static final String TABLENAME = "FETAL";

    /**
     * Properties of entity Fetal.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */ 
    public static class Properties { 
        /**
         * Ordinals 0 to 8 must match the column order in createTable, because readEntity reads by
         * position and bindValues binds by position plus one. Only Id is flagged as primary key,
         * and it maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, int.class, "uid", false, "UID");
        public final static Property Ctime = new Property(2, long.class, "ctime", false, "CTIME");
        public final static Property Cdate = new Property(3, String.class, "cdate", false, "CDATE");
        public final static Property Fetal = new Property(4, int.class, "fetal", false, "FETAL");
        public final static Property Datas = new Property(5, String.class, "datas", false, "DATAS");
        public final static Property Is_manual = new Property(6, int.class, "is_manual", false, "IS_MANUAL");
        public final static Property Is_sync = new Property(7, int.class, "is_sync", false, "IS_SYNC");
        public final static Property Sfid = new Property(8, long.class, "sfid", false, "SFID");
    };


    public FetalDao(DaoConfig config) {
        super(config);
    }
    
    public FetalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing schema does nothing instead of raising an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id and DATAS accept NULL; every other column is NOT NULL, so an entity with a null
        // cdate cannot be stored.
        db.execSQL("CREATE TABLE " + constraint + "'FETAL' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'UID' INTEGER NOT NULL ," + // 1: uid
                "'CTIME' INTEGER NOT NULL ," + // 2: ctime
                "'CDATE' TEXT NOT NULL ," + // 3: cdate
                "'FETAL' INTEGER NOT NULL ," + // 4: fetal
                "'DATAS' TEXT," + // 5: datas
                "'IS_MANUAL' INTEGER NOT NULL ," + // 6: is_manual
                "'IS_SYNC' INTEGER NOT NULL ," + // 7: is_sync
                "'SFID' INTEGER NOT NULL );"); // 8: sfid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FETAL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Fetal entity) {
        // The compiled statement is reused across inserts, so old bindings are cleared first; any
        // parameter that is then skipped stays NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound (NULL), which lets AUTOINCREMENT assign a new key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getCtime());
        // SQLiteStatement.bindString rejects null, so getCdate must be non-null here, matching the
        // NOT NULL column.
        stmt.bindString(4, entity.getCdate());
        stmt.bindLong(5, entity.getFetal());
 
        String datas = entity.getDatas();
        // DATAS is the only nullable text column; a null value is left unbound and stored as NULL.
        if (datas != null) {
            stmt.bindString(6, datas);
        }
        stmt.bindLong(7, entity.getIs_manual());
        stmt.bindLong(8, entity.getIs_sync());
        stmt.bindLong(9, entity.getSfid());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the same code works when
        // other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Fetal readEntity(Cursor cursor, int offset) {
        // Only id and datas are null-checked; the other columns are NOT NULL, so primitive getters
        // are used directly.
        Fetal entity = new Fetal( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // uid
            cursor.getLong(offset + 2), // ctime
            cursor.getString(offset + 3), // cdate
            cursor.getInt(offset + 4), // fetal
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // datas
            cursor.getInt(offset + 6), // is_manual
            cursor.getInt(offset + 7), // is_sync
            cursor.getLong(offset + 8) // sfid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Fetal entity, int offset) {
        // Fills an existing instance in place, in the same column order as the constructor variant
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getInt(offset + 1));
        entity.setCtime(cursor.getLong(offset + 2));
        entity.setCdate(cursor.getString(offset + 3));
        entity.setFetal(cursor.getInt(offset + 4));
        entity.setDatas(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIs_manual(cursor.getInt(offset + 6));
        entity.setIs_sync(cursor.getInt(offset + 7));
        entity.setSfid(cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Fetal entity, long rowId) {
        // Called by greenDAO after an insert so the entity carries the row id SQLite generated.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Fetal entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh existing Fetal instances.
        return true;
    }
    
}
