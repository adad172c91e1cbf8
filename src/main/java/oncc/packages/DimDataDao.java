/*
 * Maps DimData objects, each an id plus an optional article id, to the two-column DIM_DATA table
 * through the same greenDAO hooks as the other DAOs. Values are bound into statements by position,
 * read back from a cursor by offset, and the row id from an insert is copied into the entity.
 * Column 0 is the key and column 1 the article id, and that order holds in createTable, at bind
 * indices 1 and 2, and at cursor offsets 0 and 1.
 */
package oncc.packages;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import oncc.packages.jsondata.content.DimData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DIM_DATA".
*/
public class DimDataDao extends AbstractDao<DimData, Long> {

    public static final String TABLENAME = "DIM_DATA";

    /**
     * Properties of entity DimData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ArticleId = new Property(1, String.class, "articleId", false, "ARTICLE_ID");
    }


    public DimDataDao(DaoConfig config) {
        super(config);
    }
    
    public DimDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the id of a
        // deleted highest row. Unlike COLLECTION_DATA, no separate index is created.
        db.execSQL("CREATE TABLE " + constraint + "\"DIM_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ARTICLE_ID\" TEXT);"); // 1: articleId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DIM_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DimData entity) {
        // Clearing first means a null field is stored as NULL and does not keep an earlier value.
        // A null id lets SQLite pick the row id on insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindString(2, articleId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DimData entity) {
        // This must bind the same positions as the DatabaseStatement overload.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindString(2, articleId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DimData readEntity(Cursor cursor, int offset) {
        // The id goes through isNull because getLong turns NULL into 0.
        DimData entity = new DimData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // articleId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DimData entity, int offset) {
        // This refills an existing object in place and overwrites both fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setArticleId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DimData entity, long rowId) {
        // Storing the row id the database assigned lets the entity be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DimData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DimData entity) {
        // Unlike getKey, which returns null for a null entity, this needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
