/*
 * Maps EmojiData objects to rows of the EMOJI_DATA table for greenDAO's AbstractDao, which calls
 * the methods here when it inserts, updates, loads or deletes. The column order is fixed by the
 * Properties ordinals, the CREATE TABLE statement, the bind indexes and the cursor offsets, and
 * all four must agree: ordinal n is cursor column offset + n and bind index n + 1. The Long id is
 * the key: it is read from column 0, written back after an insert, and tested by hasKey. All other
 * fields are stored as nullable TEXT.
 */
package oncc.packages;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import oncc.packages.jsondata.content.EmojiData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EMOJI_DATA".
*/
public class EmojiDataDao extends AbstractDao<EmojiData, Long> {

    /**
     * Table name used by the DAO configuration; it must match the quoted name in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "EMOJI_DATA";

    /**
     * Properties of entity EmojiData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal, which must match both the column's position in
         * createTable and its cursor offset in readEntity. The true flag marks _id as the primary
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EmojiId = new Property(1, String.class, "emojiId", false, "EMOJI_ID");
        public final static Property Count = new Property(2, String.class, "count", false, "COUNT");
        public final static Property EmojiThumbnail = new Property(3, String.class, "emojiThumbnail", false, "EMOJI_THUMBNAIL");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property ArticleId = new Property(5, String.class, "articleId", false, "ARTICLE_ID");
    }


    public EmojiDataDao(DaoConfig config) {
        super(config);
    }
    
    public EmojiDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so running
        // it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EMOJI_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EMOJI_ID\" TEXT," + // 1: emojiId
                "\"COUNT\" TEXT," + // 2: count
                "\"EMOJI_THUMBNAIL\" TEXT," + // 3: emojiThumbnail
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"ARTICLE_ID\" TEXT);"); // 5: articleId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMOJI_DATA\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity, with bind index = property ordinal + 1
     * because SQLite bind indexes start at 1.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, EmojiData entity) {
        // The statement is reused across entities, so without clearing, a null field would keep
        // the value bound for the previous entity instead of being stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves index 1 unbound (NULL); because _id is an INTEGER PRIMARY KEY,
            // SQLite then picks the row id itself on insert.
            stmt.bindLong(1, id);
        }
 
        String emojiId = entity.getEmojiId();
        if (emojiId != null) {
            stmt.bindString(2, emojiId);
        }
 
        String count = entity.getCount();
        if (count != null) {
            stmt.bindString(3, count);
        }
 
        String emojiThumbnail = entity.getEmojiThumbnail();
        if (emojiThumbnail != null) {
            stmt.bindString(4, emojiThumbnail);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindString(6, articleId);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload for a raw SQLiteStatement; any column change
     * must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EmojiData entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String emojiId = entity.getEmojiId();
        if (emojiId != null) {
            stmt.bindString(2, emojiId);
        }
 
        String count = entity.getCount();
        if (count != null) {
            stmt.bindString(3, count);
        }
 
        String emojiThumbnail = entity.getEmojiThumbnail();
        if (emojiThumbnail != null) {
            stmt.bindString(4, emojiThumbnail);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindString(6, articleId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the cursor column where this entity's columns begin, so with offset 0 the
        // key is column 0 and a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public EmojiData readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the constructor, with arguments in ordinal order; each NULL
        // column becomes null rather than 0 or an empty string.
        EmojiData entity = new EmojiData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // emojiId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // count
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // emojiThumbnail
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // articleId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EmojiData entity, int offset) {
        // Overwrites every field of an existing entity from the cursor, using the same offsets as
        // the constructor form, so no stale value survives a reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmojiId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmojiThumbnail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setArticleId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(EmojiData entity, long rowId) {
        // After an insert the row id SQLite assigned becomes the entity's id, so later updates and
        // deletes of the same object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EmojiData entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EmojiData entity) {
        // An entity whose id is still null has never been given a row id, so this returns false
        // for it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets AbstractDao update existing rows in place, which needs the setters used by
        // readEntity and updateKeyAfterInsert.
        return true;
    }
    
}
