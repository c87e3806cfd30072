/*
 * Maps BabyWeight objects to rows of one SQLite table through greenDAO's AbstractDao, keyed by the
 * nullable Long id. The Properties ordinals, the column list in createTable, the 1-based bind
 * indexes in bindValues and the cursor offsets in both readEntity overloads all describe the same
 * thirteen columns in the same order. AbstractDao calls bindValues for inserts and updates,
 * readKey and readEntity when loading rows, and updateKeyAfterInsert to copy the generated row id
 * back into the entity.
 */
package com.calladex.nice.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class BabyWeightDao extends AbstractDao<BabyWeight, Long> {

    /**
     * Must match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "BABY_WEIGHT";

    /**
     * Properties of entity BabyWeight.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal; it has to agree with the offsets used in
         * readEntity and with the bind index minus one in bindValues. Only Id is flagged as the
         * primary key and maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Wid = new Property(1, int.class, "wid", false, "WID");
        public final static Property Uid = new Property(2, int.class, "uid", false, "UID");
        public final static Property Weight = new Property(3, float.class, "weight", false, "WEIGHT");
        public final static Property Jin = new Property(4, float.class, "jin", false, "JIN");
        public final static Property Lb = new Property(5, float.class, "lb", false, "LB");
        public final static Property Ctime = new Property(6, long.class, "ctime", false, "CTIME");
        public final static Property Cdate = new Property(7, String.class, "cdate", false, "CDATE");
        public final static Property Is_manual = new Property(8, int.class, "is_manual", false, "IS_MANUAL");
        public final static Property Weight_nuit = new Property(9, int.class, "weight_nuit", false, "WEIGHT_NUIT");
        public final static Property Is_sync = new Property(10, int.class, "is_sync", false, "IS_SYNC");
        public final static Property Sfid = new Property(11, long.class, "sfid", false, "SFID");
        public final static Property Fwid = new Property(12, long.class, "fwid", false, "FWID");
    };


    public BabyWeightDao(DaoConfig config) {
        super(config);
    }
    
    public BabyWeightDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS 'BABY_WEIGHT'
        // (...)", so it can run on a database that already has the table without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is NOT NULL, so each entity field other than id must hold a
        // value; a null cdate cannot be stored.
        db.execSQL("CREATE TABLE " + constraint + "'BABY_WEIGHT' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'WID' INTEGER NOT NULL ," + // 1: wid
                "'UID' INTEGER NOT NULL ," + // 2: uid
                "'WEIGHT' REAL NOT NULL ," + // 3: weight
                "'JIN' REAL NOT NULL ," + // 4: jin
                "'LB' REAL NOT NULL ," + // 5: lb
                "'CTIME' INTEGER NOT NULL ," + // 6: ctime
                "'CDATE' TEXT NOT NULL ," + // 7: cdate
                "'IS_MANUAL' INTEGER NOT NULL ," + // 8: is_manual
                "'WEIGHT_NUIT' INTEGER NOT NULL ," + // 9: weight_nuit
                "'IS_SYNC' INTEGER NOT NULL ," + // 10: is_sync
                "'SFID' INTEGER NOT NULL ," + // 11: sfid
                "'FWID' INTEGER NOT NULL );"); // 12: fwid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Passing ifExists false makes the statement fail when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BABY_WEIGHT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BabyWeight entity) {
        // Clearing first matters because the statement object is reused: when id is null, slot 1
        // is left unbound rather than keeping the previous entity's id, so SQLite assigns a new
        // key through AUTOINCREMENT.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one more than the Property ordinal: id ordinal 0 binds at
            // 1, fwid ordinal 12 at 13.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getWid());
        stmt.bindLong(3, entity.getUid());
        // The float fields are widened to double for the REAL columns and narrowed back with
        // getFloat when read.
        stmt.bindDouble(4, entity.getWeight());
        stmt.bindDouble(5, entity.getJin());
        stmt.bindDouble(6, entity.getLb());
        stmt.bindLong(7, entity.getCtime());
        stmt.bindString(8, entity.getCdate());
        stmt.bindLong(9, entity.getIs_manual());
        stmt.bindLong(10, entity.getWeight_nuit());
        stmt.bindLong(11, entity.getIs_sync());
        stmt.bindLong(12, entity.getSfid());
        stmt.bindLong(13, entity.getFwid());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; it is 0 for a plain query
        // and larger when this entity's columns follow another's in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BabyWeight readEntity(Cursor cursor, int offset) {
    	// Builds a new object positionally: offset + k reads the column with ordinal k, and the
    	// values go straight into the constructor in that same order.
    	BabyWeight entity = new BabyWeight( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // wid
            cursor.getInt(offset + 2), // uid
            cursor.getFloat(offset + 3), // weight
            cursor.getFloat(offset + 4), // jin
            cursor.getFloat(offset + 5), // lb
            cursor.getLong(offset + 6), // ctime
            cursor.getString(offset + 7), // cdate
            cursor.getInt(offset + 8), // is_manual
            cursor.getInt(offset + 9), // weight_nuit
            cursor.getInt(offset + 10), // is_sync
            cursor.getLong(offset + 11), // sfid
            cursor.getLong(offset + 12) // fwid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BabyWeight entity, int offset) {
        // Overwrites every field of an existing object in place instead of allocating one, using
        // the same offsets as the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWid(cursor.getInt(offset + 1));
        entity.setUid(cursor.getInt(offset + 2));
        entity.setWeight(cursor.getFloat(offset + 3));
        entity.setJin(cursor.getFloat(offset + 4));
        entity.setLb(cursor.getFloat(offset + 5));
        entity.setCtime(cursor.getLong(offset + 6));
        entity.setCdate(cursor.getString(offset + 7));
        entity.setIs_manual(cursor.getInt(offset + 8));
        entity.setWeight_nuit(cursor.getInt(offset + 9));
        entity.setIs_sync(cursor.getInt(offset + 10));
        entity.setSfid(cursor.getLong(offset + 11));
        entity.setFwid(cursor.getLong(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BabyWeight entity, long rowId) {
        // Called after an insert, so an entity inserted with a null id carries the
        // database-assigned row id afterwards and later update or delete calls can find it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BabyWeight entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Allows update() on this DAO; the helper relies on it for sync flags and edits.
        return true;
    }
    
}
