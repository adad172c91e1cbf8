/*
 * Maps RelatedArticle objects to rows of the SQLite table RELATED_ARTICLE through greenDAO's
 * AbstractDao, with a Long key held in the "_id" column. Writing goes through either bindValues
 * overload, which copies the entity's 25 fields into statement parameters 1 to 25. Reading goes
 * through readKey and the two readEntity methods, which pull the same fields from a cursor at
 * columns offset+0 to offset+24. The Properties ordinals, the column order in createTable, the
 * bind indexes and the cursor offsets all use one numbering, so any change to one of them must be
 * made in all four. After an insert, updateKeyAfterInsert writes the new row id back into the
 * entity.
 */
package oncc.packages;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import oncc.packages.jsondata.newsrelated.RelatedArticle;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RELATED_ARTICLE".
*/
public class RelatedArticleDao extends AbstractDao<RelatedArticle, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "RELATED_ARTICLE";

    /**
     * Properties of entity RelatedArticle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column position: it is bound as parameter
         * ordinal+1 and read from cursor column offset+ordinal, so File360 (0) is parameter 1 and
         * cursor column offset+0.
         */
        public final static Property File360 = new Property(0, String.class, "file360", false, "FILE360");
        public final static Property PubDate = new Property(1, String.class, "pubDate", false, "PUB_DATE");
        public final static Property HasNextPage = new Property(2, String.class, "hasNextPage", false, "HAS_NEXT_PAGE");
        public final static Property CommentaryTitle = new Property(3, String.class, "commentaryTitle", false, "COMMENTARY_TITLE");
        public final static Property Link = new Property(4, String.class, "link", false, "LINK");
        public final static Property Authorname = new Property(5, String.class, "authorname", false, "AUTHORNAME");
        public final static Property DisplaySite = new Property(6, String.class, "displaySite", false, "DISPLAY_SITE");
        public final static Property Section = new Property(7, String.class, "section", false, "SECTION");
        public final static Property ArticleId = new Property(8, String.class, "articleId", false, "ARTICLE_ID");
        public final static Property Smallthumbnail = new Property(9, String.class, "smallthumbnail", false, "SMALLTHUMBNAIL");
        public final static Property VideoThumbnail = new Property(10, String.class, "videoThumbnail", false, "VIDEO_THUMBNAIL");
        public final static Property Content = new Property(11, String.class, "content", false, "CONTENT");
        public final static Property ModTime = new Property(12, String.class, "modTime", false, "MOD_TIME");
        public final static Property Title = new Property(13, String.class, "title", false, "TITLE");
        public final static Property Thumbnail = new Property(14, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property EditTime = new Property(15, String.class, "editTime", false, "EDIT_TIME");
        public final static Property District = new Property(16, String.class, "district", false, "DISTRICT");
        /**
         * A primitive int, so the column is declared NOT NULL and bindValues always binds it, even
         * when the value is 0.
         */
        public final static Property ThumbnailCount = new Property(17, int.class, "thumbnailCount", false, "THUMBNAIL_COUNT");
        public final static Property Video = new Property(18, String.class, "video", false, "VIDEO");
        public final static Property Authortitle = new Property(19, String.class, "authortitle", false, "AUTHORTITLE");
        public final static Property AuthorThumbnail = new Property(20, String.class, "authorThumbnail", false, "AUTHOR_THUMBNAIL");
        /**
         * A primitive boolean stored as an INTEGER: 1 for true and 0 for false.
         */
        public final static Property IsRead = new Property(21, boolean.class, "isRead", false, "IS_READ");
        /**
         * The only Property whose primary-key flag is true. It maps to "_id" and sits at position
         * 22 rather than 0, so readKey looks at offset+22.
         */
        public final static Property Id = new Property(22, Long.class, "id", true, "_id");
        /**
         * Here the property name itself starts with a capital E, unlike the other property names.
         */
        public final static Property Eventid = new Property(23, String.class, "Eventid", false, "EVENTID");
        /**
         * The last column (24). Being a primitive int, it is NOT NULL and always bound, as
         * parameter 25.
         */
        public final static Property Position = new Property(24, int.class, "position", false, "POSITION");
    }


    /**
     * Builds the DAO from the table configuration alone, with no DaoSession attached.
     */
    public RelatedArticleDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also hands the owning DaoSession to the base class.
     */
    public RelatedArticleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the keywords apart, giving for example CREATE TABLE IF NOT
        // EXISTS "RELATED_ARTICLE" (...; with false the statement fails if the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are created in Property ordinal order, and the three primitive fields are NOT
        // NULL. Because "_id" is declared INTEGER PRIMARY KEY, SQLite uses it as the row id, so a
        // row inserted with NULL there gets a fresh id.
        db.execSQL("CREATE TABLE " + constraint + "\"RELATED_ARTICLE\" (" +
                "\"FILE360\" TEXT," + // 0: file360
                "\"PUB_DATE\" TEXT," + // 1: pubDate
                "\"HAS_NEXT_PAGE\" TEXT," + // 2: hasNextPage
                "\"COMMENTARY_TITLE\" TEXT," + // 3: commentaryTitle
                "\"LINK\" TEXT," + // 4: link
                "\"AUTHORNAME\" TEXT," + // 5: authorname
                "\"DISPLAY_SITE\" TEXT," + // 6: displaySite
                "\"SECTION\" TEXT," + // 7: section
                "\"ARTICLE_ID\" TEXT," + // 8: articleId
                "\"SMALLTHUMBNAIL\" TEXT," + // 9: smallthumbnail
                "\"VIDEO_THUMBNAIL\" TEXT," + // 10: videoThumbnail
                "\"CONTENT\" TEXT," + // 11: content
                "\"MOD_TIME\" TEXT," + // 12: modTime
                "\"TITLE\" TEXT," + // 13: title
                "\"THUMBNAIL\" TEXT," + // 14: thumbnail
                "\"EDIT_TIME\" TEXT," + // 15: editTime
                "\"DISTRICT\" TEXT," + // 16: district
                "\"THUMBNAIL_COUNT\" INTEGER NOT NULL ," + // 17: thumbnailCount
                "\"VIDEO\" TEXT," + // 18: video
                "\"AUTHORTITLE\" TEXT," + // 19: authortitle
                "\"AUTHOR_THUMBNAIL\" TEXT," + // 20: authorThumbnail
                "\"IS_READ\" INTEGER NOT NULL ," + // 21: isRead
                "\"_id\" INTEGER PRIMARY KEY ," + // 22: id
                "\"EVENTID\" TEXT," + // 23: Eventid
                "\"POSITION\" INTEGER NOT NULL );"); // 24: position
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the statement is DROP TABLE IF EXISTS "RELATED_ARTICLE", which does
        // nothing when the table is absent; without it, dropping a missing table is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RELATED_ARTICLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RelatedArticle entity) {
        // Null fields are skipped rather than bound below. Clearing first makes any skipped
        // parameter SQL NULL instead of a value left over from the previous entity bound to the
        // same reused statement.
        stmt.clearBindings();
 
        // Each String field follows the same rule: bound only when non-null, otherwise left as
        // NULL after clearBindings. A null file360 therefore stores NULL in FILE360.
        String file360 = entity.getFile360();
        if (file360 != null) {
            stmt.bindString(1, file360);
        }
 
        String pubDate = entity.getPubDate();
        if (pubDate != null) {
            stmt.bindString(2, pubDate);
        }
 
        String hasNextPage = entity.getHasNextPage();
        if (hasNextPage != null) {
            stmt.bindString(3, hasNextPage);
        }
 
        String commentaryTitle = entity.getCommentaryTitle();
        if (commentaryTitle != null) {
            stmt.bindString(4, commentaryTitle);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(5, link);
        }
 
        String authorname = entity.getAuthorname();
        if (authorname != null) {
            stmt.bindString(6, authorname);
        }
 
        String displaySite = entity.getDisplaySite();
        if (displaySite != null) {
            stmt.bindString(7, displaySite);
        }
 
        String section = entity.getSection();
        if (section != null) {
            stmt.bindString(8, section);
        }
 
        String articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindString(9, articleId);
        }
 
        String smallthumbnail = entity.getSmallthumbnail();
        if (smallthumbnail != null) {
            stmt.bindString(10, smallthumbnail);
        }
 
        String videoThumbnail = entity.getVideoThumbnail();
        if (videoThumbnail != null) {
            stmt.bindString(11, videoThumbnail);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(12, content);
        }
 
        String modTime = entity.getModTime();
        if (modTime != null) {
            stmt.bindString(13, modTime);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(14, title);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(15, thumbnail);
        }
 
        String editTime = entity.getEditTime();
        if (editTime != null) {
            stmt.bindString(16, editTime);
        }
 
        String district = entity.getDistrict();
        if (district != null) {
            stmt.bindString(17, district);
        }
        // Bound without a null check because the getter returns a primitive int, which is widened
        // to long for bindLong.
        stmt.bindLong(18, entity.getThumbnailCount());
 
        String video = entity.getVideo();
        if (video != null) {
            stmt.bindString(19, video);
        }
 
        String authortitle = entity.getAuthortitle();
        if (authortitle != null) {
            stmt.bindString(20, authortitle);
        }
 
        String authorThumbnail = entity.getAuthorThumbnail();
        if (authorThumbnail != null) {
            stmt.bindString(21, authorThumbnail);
        }
        // The boolean becomes 1L or 0L to fit the INTEGER column; readEntity turns it back with
        // getShort != 0.
        stmt.bindLong(22, entity.getIsRead() ? 1L: 0L);
 
        // A null id leaves parameter 23 NULL, so on insert SQLite picks the row id, which
        // updateKeyAfterInsert then copies into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(23, id);
        }
 
        String Eventid = entity.getEventid();
        if (Eventid != null) {
            stmt.bindString(24, Eventid);
        }
        // Parameter 25 is the last one and matches the 25 columns in createTable.
        stmt.bindLong(25, entity.getPosition());
    }

    /**
     * Does the same binding as the DatabaseStatement overload but takes Android's SQLiteStatement
     * directly. The two bodies must stay identical in indexes and null handling, or rows written
     * by one path would differ from rows written by the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RelatedArticle entity) {
        stmt.clearBindings();
 
        String file360 = entity.getFile360();
        if (file360 != null) {
            stmt.bindString(1, file360);
        }
 
        String pubDate = entity.getPubDate();
        if (pubDate != null) {
            stmt.bindString(2, pubDate);
        }
 
        String hasNextPage = entity.getHasNextPage();
        if (hasNextPage != null) {
            stmt.bindString(3, hasNextPage);
        }
 
        String commentaryTitle = entity.getCommentaryTitle();
        if (commentaryTitle != null) {
            stmt.bindString(4, commentaryTitle);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(5, link);
        }
 
        String authorname = entity.getAuthorname();
        if (authorname != null) {
            stmt.bindString(6, authorname);
        }
 
        String displaySite = entity.getDisplaySite();
        if (displaySite != null) {
            stmt.bindString(7, displaySite);
        }
 
        String section = entity.getSection();
        if (section != null) {
            stmt.bindString(8, section);
        }
 
        String articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindString(9, articleId);
        }
 
        String smallthumbnail = entity.getSmallthumbnail();
        if (smallthumbnail != null) {
            stmt.bindString(10, smallthumbnail);
        }
 
        String videoThumbnail = entity.getVideoThumbnail();
        if (videoThumbnail != null) {
            stmt.bindString(11, videoThumbnail);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(12, content);
        }
 
        String modTime = entity.getModTime();
        if (modTime != null) {
            stmt.bindString(13, modTime);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(14, title);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(15, thumbnail);
        }
 
        String editTime = entity.getEditTime();
        if (editTime != null) {
            stmt.bindString(16, editTime);
        }
 
        String district = entity.getDistrict();
        if (district != null) {
            stmt.bindString(17, district);
        }
        stmt.bindLong(18, entity.getThumbnailCount());
 
        String video = entity.getVideo();
        if (video != null) {
            stmt.bindString(19, video);
        }
 
        String authortitle = entity.getAuthortitle();
        if (authortitle != null) {
            stmt.bindString(20, authortitle);
        }
 
        String authorThumbnail = entity.getAuthorThumbnail();
        if (authorThumbnail != null) {
            stmt.bindString(21, authorThumbnail);
        }
        stmt.bindLong(22, entity.getIsRead() ? 1L: 0L);
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(23, id);
        }
 
        String Eventid = entity.getEventid();
        if (Eventid != null) {
            stmt.bindString(24, Eventid);
        }
        stmt.bindLong(25, entity.getPosition());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key lives at column offset+22, the position of Id in Properties; a NULL there yields
        // a null key rather than 0.
        return cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22);
    }    

    /** @inheritdoc */
    @Override
    public RelatedArticle readEntity(Cursor cursor, int offset) {
        // Arguments are passed in Property ordinal order, which must match the parameter order of
        // the RelatedArticle constructor. String and Long columns become null when NULL, while the
        // int and boolean columns are read directly. The offset lets this entity's columns start
        // partway through a wider row; with offset 5, for example, title is read from column 18.
        RelatedArticle entity = new RelatedArticle(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // file360
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pubDate
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hasNextPage
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // commentaryTitle
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // link
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // authorname
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // displaySite
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // section
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // articleId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // smallthumbnail
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // videoThumbnail
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // content
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // modTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // title
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // thumbnail
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // editTime
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // district
            cursor.getInt(offset + 17), // thumbnailCount
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // video
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // authortitle
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // authorThumbnail
            cursor.getShort(offset + 21) != 0, // isRead
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // id
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // Eventid
            cursor.getInt(offset + 24) // position
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RelatedArticle entity, int offset) {
        // Refills an existing instance in place with the same column mapping as the constructor
        // form above, overwriting every field, including id.
        entity.setFile360(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPubDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHasNextPage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCommentaryTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLink(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAuthorname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDisplaySite(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSection(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setArticleId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSmallthumbnail(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVideoThumbnail(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setContent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setModTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTitle(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setThumbnail(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setEditTime(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDistrict(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setThumbnailCount(cursor.getInt(offset + 17));
        entity.setVideo(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setAuthortitle(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAuthorThumbnail(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // Any non-zero stored value reads as true, so 1 and 2 both give isRead true and only 0
        // gives false.
        entity.setIsRead(cursor.getShort(offset + 21) != 0);
        entity.setId(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setEventid(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setPosition(cursor.getInt(offset + 24));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RelatedArticle entity, long rowId) {
        // Because "_id" is the table's INTEGER PRIMARY KEY, the row id returned by the insert is
        // the primary key value, and it is stored into the entity so later updates and deletes can
        // find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RelatedArticle entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(RelatedArticle entity) {
        // An entity counts as having a key only once its id has been set, either by the caller or
        // by updateKeyAfterInsert after an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows entities of this type to be updated through the base class's
        // update operations, matching on the "_id" key.
        return true;
    }
    
}
