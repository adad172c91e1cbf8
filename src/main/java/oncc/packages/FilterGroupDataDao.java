/*
 * Maps FilterGroupData objects to the FILTER_GROUP_DATA table for greenDAO's AbstractDao. The
 * table has two kinds of identifier: daoId is the numeric row key that AbstractDao uses, and id is
 * a separate text value kept unique by an index. The List<String> snapShotIds is turned into one
 * TEXT value by StringListConverter when it is bound, and turned back into a list when it is read.
 * Column positions follow the Properties ordinals: cursor column offset + n, and bind index n + 1.
 */
package oncc.packages;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import oncc.packages.jsondata.Traffic.FilterGroupData;
import oncc.packages.jsondata.Traffic.StringListConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FILTER_GROUP_DATA".
*/
public class FilterGroupDataDao extends AbstractDao<FilterGroupData, Long> {

    /**
     * Table name used by the DAO configuration; it must match the quoted name in the SQL below.
     */
    public static final String TABLENAME = "FILTER_GROUP_DATA";

    /**
     * Properties of entity FilterGroupData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the Long primary key daoId; the String property named Id is an ordinary
         * column (primary-key flag false), not the DAO key.
         */
        public final static Property DaoId = new Property(0, Long.class, "daoId", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property SnapShotIds = new Property(2, String.class, "snapShotIds", false, "SNAP_SHOT_IDS");
    }

    /**
     * One converter per DAO instance, used in both directions, so the stored text format only has
     * to be understood by this one class.
     */
    private final StringListConverter snapShotIdsConverter = new StringListConverter();

    public FilterGroupDataDao(DaoConfig config) {
        super(config);
    }
    
    public FilterGroupDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same IF NOT EXISTS prefix is used for the index as well, so calling this again on an
        // existing schema does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing the row id of a deleted row, so a new row never
        // gets the daoId that an older row once had.
        db.execSQL("CREATE TABLE " + constraint + "\"FILTER_GROUP_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: daoId
                "\"ID\" TEXT," + // 1: id
                "\"SNAP_SHOT_IDS\" TEXT);"); // 2: snapShotIds
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_FILTER_GROUP_DATA_ID ON \"FILTER_GROUP_DATA\"" +
                " (\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILTER_GROUP_DATA\"";
        db.execSQL(sql);
    }

    /**
     * Fills a statement with bind index = ordinal + 1; this must stay in step with the
     * SQLiteStatement overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FilterGroupData entity) {
        // Clears values left from the previous entity, so that null fields are stored as NULL.
        stmt.clearBindings();
 
        Long daoId = entity.getDaoId();
        if (daoId != null) {
            stmt.bindLong(1, daoId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        List<String> snapShotIds = entity.getSnapShotIds();
        if (snapShotIds != null) {
            // The list is bound as the single string returned by the converter; a null list leaves
            // the column NULL, and that NULL reads back as a null list.
            stmt.bindString(3, snapShotIdsConverter.convertToDatabaseValue(snapShotIds));
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for a raw SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FilterGroupData entity) {
        stmt.clearBindings();
 
        Long daoId = entity.getDaoId();
        if (daoId != null) {
            stmt.bindLong(1, daoId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        List<String> snapShotIds = entity.getSnapShotIds();
        if (snapShotIds != null) {
            stmt.bindString(3, snapShotIdsConverter.convertToDatabaseValue(snapShotIds));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is daoId at the entity's first cursor column; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FilterGroupData readEntity(Cursor cursor, int offset) {
        // The converter is called only for non-NULL text, so a NULL column gives a null list.
        FilterGroupData entity = new FilterGroupData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // daoId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : snapShotIdsConverter.convertToEntityProperty(cursor.getString(offset + 2)) // snapShotIds
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FilterGroupData entity, int offset) {
        // Refreshes an existing entity in place, using the same offsets and null handling as the
        // constructor form.
        entity.setDaoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSnapShotIds(cursor.isNull(offset + 2) ? null : snapShotIdsConverter.convertToEntityProperty(cursor.getString(offset + 2)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FilterGroupData entity, long rowId) {
        // Stores the row id assigned on insert as daoId, so later updates and deletes by key reach
        // this row.
        entity.setDaoId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FilterGroupData entity) {
        if(entity != null) {
            // The DAO key is daoId, not the string id.
            return entity.getDaoId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FilterGroupData entity) {
        // An entity with a null daoId has not been inserted yet.
        return entity.getDaoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
