/*
 * Maps CollectionData objects to rows of the COLLECTION_DATA table, supplying the hooks greenDAO's
 * AbstractDao calls for inserts, updates, loads and queries. One column order is shared by
 * createTable, the Properties ordinals, the bind indices (ordinal plus one) and the cursor
 * offsets, so all four must change together. bindValues writes an entity into a prepared
 * statement, readEntity builds an entity from a cursor row, and updateKeyAfterInsert copies the
 * new row id back into the entity so later updates and deletes can find it by key.
 */
package oncc.packages;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import oncc.packages.jsondata.collection.CollectionData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COLLECTION_DATA".
*/
public class CollectionDataDao extends AbstractDao<CollectionData, Long> {

    public static final String TABLENAME = "COLLECTION_DATA";

    /**
     * Properties of entity CollectionData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal, the boolean marks the primary key, and the
         * last string is the SQL column name used when queries are built.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ArticleId = new Property(1, String.class, "articleId", false, "ARTICLE_ID");
        /**
         * This is a primitive long, unlike Id, because its column is NOT NULL: every row has a
         * save time, so the cursor read and the bind skip the null check.
         */
        public final static Property SaveTime = new Property(2, long.class, "saveTime", false, "SAVE_TIME");
        public final static Property FullPath = new Property(3, String.class, "fullPath", false, "FULL_PATH");
        public final static Property SectionCode = new Property(4, String.class, "sectionCode", false, "SECTION_CODE");
        public final static Property DateFolder = new Property(5, String.class, "dateFolder", false, "DATE_FOLDER");
        public final static Property Country = new Property(6, String.class, "country", false, "COUNTRY");
    }


    public CollectionDataDao(DaoConfig config) {
        super(config);
    }
    
    public CollectionDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index statements are skipped when the
        // objects already exist, so a repeat call is harmless; with false, a second call makes
        // SQLite raise an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECTION_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ARTICLE_ID\" TEXT," + // 1: articleId
                "\"SAVE_TIME\" INTEGER NOT NULL ," + // 2: saveTime
                "\"FULL_PATH\" TEXT," + // 3: fullPath
                "\"SECTION_CODE\" TEXT," + // 4: sectionCode
                "\"DATE_FOLDER\" TEXT," + // 5: dateFolder
                "\"COUNTRY\" TEXT);"); // 6: country
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_COLLECTION_DATA__id ON \"COLLECTION_DATA\"" +
                " (\"_id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false and the table is absent, SQLite raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECTION_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectionData entity) {
        // This sets every parameter back to NULL first, so a field skipped below because it is
        // null is stored as NULL and does not keep a value bound earlier on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next AUTOINCREMENT
        // value, and updateKeyAfterInsert then stores it in the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindString(2, articleId);
        }
        stmt.bindLong(3, entity.getSaveTime());
 
        String fullPath = entity.getFullPath();
        if (fullPath != null) {
            stmt.bindString(4, fullPath);
        }
 
        String sectionCode = entity.getSectionCode();
        if (sectionCode != null) {
            stmt.bindString(5, sectionCode);
        }
 
        String dateFolder = entity.getDateFolder();
        if (dateFolder != null) {
            stmt.bindString(6, dateFolder);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            // Country has ordinal 6, so it binds at index 7 and is read back from offset + 6.
            stmt.bindString(7, country);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectionData entity) {
        // This binds the same values as the DatabaseStatement overload, for a raw Android
        // SQLiteStatement; a change to one overload must be made in the other too.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindString(2, articleId);
        }
        stmt.bindLong(3, entity.getSaveTime());
 
        String fullPath = entity.getFullPath();
        if (fullPath != null) {
            stmt.bindString(4, fullPath);
        }
 
        String sectionCode = entity.getSectionCode();
        if (sectionCode != null) {
            stmt.bindString(5, sectionCode);
        }
 
        String dateFolder = entity.getDateFolder();
        if (dateFolder != null) {
            stmt.bindString(6, dateFolder);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(7, country);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, so a cursor that holds columns
        // from several tables can still be read. Column 0 is the key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CollectionData readEntity(Cursor cursor, int offset) {
        // Columns are read in ordinal order into the constructor that takes every field. The id
        // goes through isNull because getLong returns 0 for NULL, and 0 would look like a real
        // key.
        CollectionData entity = new CollectionData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // articleId
            cursor.getLong(offset + 2), // saveTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fullPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sectionCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // dateFolder
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // country
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CollectionData entity, int offset) {
        // This fills an existing object instead of creating a new one and overwrites every field,
        // the id included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setArticleId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSaveTime(cursor.getLong(offset + 2));
        entity.setFullPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSectionCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDateFolder(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCountry(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CollectionData entity, long rowId) {
        // After rowId is stored in the entity, hasKey returns true, so the same object can then be
        // updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CollectionData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CollectionData entity) {
        // Unlike getKey, this needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
