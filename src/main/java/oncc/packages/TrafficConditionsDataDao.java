/*
 * Maps TrafficConditionsData objects to rows of the TRAFFIC_CONDITIONS_DATA SQLite table through
 * greenDAO's AbstractDao, keyed by a Long auto-increment _id. createTable and dropTable manage the
 * schema. bindValues writes columns by position and readEntity reads them back by position, so the
 * Properties ordinals, the createTable column order, the 1-based bind indexes and the cursor
 * offsets must all line up. The group list passes through one shared StringListConverter in both
 * directions, and updateKeyAfterInsert copies the new row id back into the entity so later updates
 * and deletes find the row.
 */
package oncc.packages;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import oncc.packages.jsondata.Traffic.StringListConverter;
import oncc.packages.jsondata.Traffic.TrafficConditionsData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TRAFFIC_CONDITIONS_DATA".
*/
public class TrafficConditionsDataDao extends AbstractDao<TrafficConditionsData, Long> {

    /**
     * Table name as stored in SQLite; createTable and dropTable spell it out again in their SQL,
     * so a rename must change all three places.
     */
    public static final String TABLENAME = "TRAFFIC_CONDITIONS_DATA";

    /**
     * Properties of entity TrafficConditionsData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, property name, primary-key flag and column name;
         * the ordinal is the column's position, so DaoId at 0 is read at cursor offset+0 and bound
         * at statement index 1.
         */
        public final static Property DaoId = new Property(0, Long.class, "daoId", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property SnapshotLocation = new Property(2, String.class, "snapshotLocation", false, "SNAPSHOT_LOCATION");
        public final static Property Img = new Property(3, String.class, "img", false, "IMG");
        public final static Property IsDefault = new Property(4, String.class, "isDefault", false, "IS_DEFAULT");
        /**
         * Typed String because the group list is stored as the converter's text form.
         */
        public final static Property Group = new Property(5, String.class, "group", false, "GROUP");
        public final static Property Seq = new Property(6, int.class, "seq", false, "SEQ");
        public final static Property Region = new Property(7, String.class, "region", false, "REGION");
        public final static Property IsSelect = new Property(8, boolean.class, "isSelect", false, "IS_SELECT");
        public final static Property IsEnable = new Property(9, boolean.class, "isEnable", false, "IS_ENABLE");
    }

    /**
     * Converts the group list to and from its stored text; used by both bindValues overloads and
     * both readEntity methods.
     */
    private final StringListConverter groupConverter = new StringListConverter();


    public TrafficConditionsDataDao(DaoConfig config) {
        super(config);
    }
    
    public TrafficConditionsDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the table and on the index, so passing true on an existing
        // schema does nothing, while passing false fails if either already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column names are double-quoted, which lets GROUP, an SQL keyword, serve as a column
        // name; SEQ, IS_SELECT and IS_ENABLE are NOT NULL because their Java types are primitives
        // and are always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"TRAFFIC_CONDITIONS_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: daoId
                "\"ID\" TEXT," + // 1: id
                "\"SNAPSHOT_LOCATION\" TEXT," + // 2: snapshotLocation
                "\"IMG\" TEXT," + // 3: img
                "\"IS_DEFAULT\" TEXT," + // 4: isDefault
                "\"GROUP\" TEXT," + // 5: group
                "\"SEQ\" INTEGER NOT NULL ," + // 6: seq
                "\"REGION\" TEXT," + // 7: region
                "\"IS_SELECT\" INTEGER NOT NULL ," + // 8: isSelect
                "\"IS_ENABLE\" INTEGER NOT NULL );"); // 9: isEnable
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TRAFFIC_CONDITIONS_DATA_ID ON \"TRAFFIC_CONDITIONS_DATA\"" +
                " (\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes the table's ID index along with the table, so no separate index drop is
        // needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRAFFIC_CONDITIONS_DATA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TrafficConditionsData entity) {
        // Resets every parameter to NULL first, so a null field leaves SQL NULL rather than a
        // value bound on an earlier use of the statement; a null daoId then lets SQLite assign the
        // next key.
        stmt.clearBindings();
 
        Long daoId = entity.getDaoId();
        if (daoId != null) {
            stmt.bindLong(1, daoId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String snapshotLocation = entity.getSnapshotLocation();
        if (snapshotLocation != null) {
            stmt.bindString(3, snapshotLocation);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(4, img);
        }
 
        String isDefault = entity.getIsDefault();
        if (isDefault != null) {
            stmt.bindString(5, isDefault);
        }
 
        // A null list is stored as NULL; a non-null list, even an empty one, is stored as whatever
        // text the converter returns.
        List<String> group = entity.getGroup();
        if (group != null) {
            stmt.bindString(6, groupConverter.convertToDatabaseValue(group));
        }
        stmt.bindLong(7, entity.getSeq());
 
        String region = entity.getRegion();
        if (region != null) {
            stmt.bindString(8, region);
        }
        // Booleans are stored as 1 or 0 in INTEGER columns; readEntity turns any non-zero value
        // back into true.
        stmt.bindLong(9, entity.getIsSelect() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsEnable() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TrafficConditionsData entity) {
        // Same bindings as the DatabaseStatement overload, for the raw Android SQLiteStatement;
        // both must be changed together.
        stmt.clearBindings();
 
        Long daoId = entity.getDaoId();
        if (daoId != null) {
            stmt.bindLong(1, daoId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String snapshotLocation = entity.getSnapshotLocation();
        if (snapshotLocation != null) {
            stmt.bindString(3, snapshotLocation);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(4, img);
        }
 
        String isDefault = entity.getIsDefault();
        if (isDefault != null) {
            stmt.bindString(5, isDefault);
        }
 
        List<String> group = entity.getGroup();
        if (group != null) {
            stmt.bindString(6, groupConverter.convertToDatabaseValue(group));
        }
        stmt.bindLong(7, entity.getSeq());
 
        String region = entity.getRegion();
        if (region != null) {
            stmt.bindString(8, region);
        }
        stmt.bindLong(9, entity.getIsSelect() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsEnable() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset+0; a NULL _id gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TrafficConditionsData readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so with offset 0 seq
        // comes from column 6 and isSelect from column 8; primitive columns are read without an
        // isNull check, relying on their NOT NULL constraint.
        TrafficConditionsData entity = new TrafficConditionsData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // daoId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // snapshotLocation
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // img
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // isDefault
            cursor.isNull(offset + 5) ? null : groupConverter.convertToEntityProperty(cursor.getString(offset + 5)), // group
            cursor.getInt(offset + 6), // seq
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // region
            cursor.getShort(offset + 8) != 0, // isSelect
            cursor.getShort(offset + 9) != 0 // isEnable
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TrafficConditionsData entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructing
        // readEntity, so the two must stay in step.
        entity.setDaoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSnapshotLocation(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsDefault(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroup(cursor.isNull(offset + 5) ? null : groupConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setSeq(cursor.getInt(offset + 6));
        entity.setRegion(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsSelect(cursor.getShort(offset + 8) != 0);
        entity.setIsEnable(cursor.getShort(offset + 9) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TrafficConditionsData entity, long rowId) {
        // Copies the SQLite row id into the entity after insert, so getKey and hasKey see it and
        // later updates hit this row.
        entity.setDaoId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TrafficConditionsData entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getDaoId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TrafficConditionsData entity) {
        // Unlike getKey, expects a non-null entity; true only once daoId is set, by the caller or
        // after insert.
        return entity.getDaoId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows this entity type to be updated through the DAO.
        return true;
    }
    
}
