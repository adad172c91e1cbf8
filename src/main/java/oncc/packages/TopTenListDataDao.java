/*
 * Maps TopTenListData objects to and from the TOP_TEN_LIST_DATA SQLite table through greenDAO's
 * AbstractDao, with a Long primary key. Column position is the shared contract: the Properties
 * ordinals, the CREATE TABLE column list, the 1-based parameter indexes in both bindValues
 * overloads and the cursor offsets in the read methods must all follow the same order. Column i is
 * bound at parameter i + 1 and read at offset + i. createTable and dropTable manage the schema.
 * The base DAO binds entities for inserts and updates, rebuilds them from cursors when loading,
 * and hands back the new row id through updateKeyAfterInsert. A null text field is stored as SQL
 * NULL because its bind is skipped, while the two int fields are always bound.
 */
package oncc.packages;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import oncc.packages.jsondata.TopTenNewsData.TopTenListData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TOP_TEN_LIST_DATA".
 */
public class TopTenListDataDao extends AbstractDao<TopTenListData, Long> {

    /**
     * The same table name is also written out as a literal in the createTable and dropTable SQL,
     * so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "TOP_TEN_LIST_DATA";

    /**
     * Properties of entity TopTenListData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property arguments are ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal equals the cursor offset used by readEntity, and the ordinal plus one
         * is the bind index. Here the key column is "_id" rather than "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property File360 = new Property(1, String.class, "file360", false, "FILE360");
        public final static Property PubDate = new Property(2, String.class, "pubDate", false, "PUB_DATE");
        public final static Property HasNextPage = new Property(3, String.class, "hasNextPage", false, "HAS_NEXT_PAGE");
        public final static Property CommentaryTitle = new Property(4, String.class, "commentaryTitle", false, "COMMENTARY_TITLE");
        public final static Property Link = new Property(5, String.class, "link", false, "LINK");
        public final static Property Authorname = new Property(6, String.class, "authorname", false, "AUTHORNAME");
        public final static Property DisplaySite = new Property(7, String.class, "displaySite", false, "DISPLAY_SITE");
        public final static Property Section = new Property(8, String.class, "section", false, "SECTION");
        public final static Property ArticleId = new Property(9, String.class, "articleId", false, "ARTICLE_ID");
        public final static Property Smallthumbnail = new Property(10, String.class, "smallthumbnail", false, "SMALLTHUMBNAIL");
        public final static Property VideoThumbnail = new Property(11, String.class, "videoThumbnail", false, "VIDEO_THUMBNAIL");
        public final static Property Content = new Property(12, String.class, "content", false, "CONTENT");
        public final static Property ModTime = new Property(13, String.class, "modTime", false, "MOD_TIME");
        public final static Property Title = new Property(14, String.class, "title", false, "TITLE");
        public final static Property Thumbnail = new Property(15, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Priority = new Property(16, String.class, "priority", false, "PRIORITY");
        public final static Property EditTime = new Property(17, String.class, "editTime", false, "EDIT_TIME");
        public final static Property District = new Property(18, String.class, "district", false, "DISTRICT");
        /**
         * This is one of only two primitive int properties. It cannot hold null, which is why its
         * column is NOT NULL and bindValues binds it without a null check.
         */
        public final static Property ThumbnailCount = new Property(19, int.class, "thumbnailCount", false, "THUMBNAIL_COUNT");
        public final static Property Video = new Property(20, String.class, "video", false, "VIDEO");
        public final static Property Authortitle = new Property(21, String.class, "authortitle", false, "AUTHORTITLE");
        public final static Property EventId = new Property(22, String.class, "eventId", false, "EVENT_ID");
        public final static Property Style = new Property(23, String.class, "style", false, "STYLE");
        public final static Property Nation = new Property(24, String.class, "nation", false, "NATION");
        /**
         * This is the second primitive int property. Like thumbnailCount, it is always bound and
         * is read with getInt without any isNull check.
         */
        public final static Property Position = new Property(25, int.class, "position", false, "POSITION");
        public final static Property RnEventId = new Property(26, String.class, "rnEventId", false, "RN_EVENT_ID");
        public final static Property ThemeColor = new Property(27, String.class, "themeColor", false, "THEME_COLOR");
    }


    /**
     * The DaoConfig carries the table and column metadata the base class uses. This constructor
     * passes no DaoSession to the base.
     */
    public TopTenListDataDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This variant also passes the owning DaoSession to the base class, alongside the same
     * DaoConfig.
     */
    public TopTenListDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes "CREATE TABLE IF NOT EXISTS ...", so
        // running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals. "_id" INTEGER PRIMARY KEY
        // makes the column SQLite's rowid, so a row inserted with no id gets one assigned. Only
        // THUMBNAIL_COUNT and POSITION are NOT NULL, matching the int fields.
        db.execSQL("CREATE TABLE " + constraint + "\"TOP_TEN_LIST_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FILE360\" TEXT," + // 1: file360
                "\"PUB_DATE\" TEXT," + // 2: pubDate
                "\"HAS_NEXT_PAGE\" TEXT," + // 3: hasNextPage
                "\"COMMENTARY_TITLE\" TEXT," + // 4: commentaryTitle
                "\"LINK\" TEXT," + // 5: link
                "\"AUTHORNAME\" TEXT," + // 6: authorname
                "\"DISPLAY_SITE\" TEXT," + // 7: displaySite
                "\"SECTION\" TEXT," + // 8: section
                "\"ARTICLE_ID\" TEXT," + // 9: articleId
                "\"SMALLTHUMBNAIL\" TEXT," + // 10: smallthumbnail
                "\"VIDEO_THUMBNAIL\" TEXT," + // 11: videoThumbnail
                "\"CONTENT\" TEXT," + // 12: content
                "\"MOD_TIME\" TEXT," + // 13: modTime
                "\"TITLE\" TEXT," + // 14: title
                "\"THUMBNAIL\" TEXT," + // 15: thumbnail
                "\"PRIORITY\" TEXT," + // 16: priority
                "\"EDIT_TIME\" TEXT," + // 17: editTime
                "\"DISTRICT\" TEXT," + // 18: district
                "\"THUMBNAIL_COUNT\" INTEGER NOT NULL ," + // 19: thumbnailCount
                "\"VIDEO\" TEXT," + // 20: video
                "\"AUTHORTITLE\" TEXT," + // 21: authortitle
                "\"EVENT_ID\" TEXT," + // 22: eventId
                "\"STYLE\" TEXT," + // 23: style
                "\"NATION\" TEXT," + // 24: nation
                "\"POSITION\" INTEGER NOT NULL ," + // 25: position
                "\"RN_EVENT_ID\" TEXT," + // 26: rnEventId
                "\"THEME_COLOR\" TEXT);"); // 27: themeColor
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table is an SQL error. With ifExists true, the
        // call is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOP_TEN_LIST_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TopTenListData entity) {
        // Statements are reused across entities, and null fields are skipped instead of being
        // bound to NULL. Without clearing first, an entity with a null link inserted after one
        // with link "x" would be stored with "x".
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so NULL is inserted into "_id" and SQLite picks
        // the next rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // SQLite parameters are 1-based, so each bind index is the property ordinal plus one. For
        // example, file360 has ordinal 1 and binds at 2.
        String file360 = entity.getFile360();
        if (file360 != null) {
            stmt.bindString(2, file360);
        }
 
        String pubDate = entity.getPubDate();
        if (pubDate != null) {
            stmt.bindString(3, pubDate);
        }
 
        String hasNextPage = entity.getHasNextPage();
        if (hasNextPage != null) {
            stmt.bindString(4, hasNextPage);
        }
 
        String commentaryTitle = entity.getCommentaryTitle();
        if (commentaryTitle != null) {
            stmt.bindString(5, commentaryTitle);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(6, link);
        }
 
        String authorname = entity.getAuthorname();
        if (authorname != null) {
            stmt.bindString(7, authorname);
        }
 
        String displaySite = entity.getDisplaySite();
        if (displaySite != null) {
            stmt.bindString(8, displaySite);
        }
 
        String section = entity.getSection();
        if (section != null) {
            stmt.bindString(9, section);
        }
 
        String articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindString(10, articleId);
        }
 
        String smallthumbnail = entity.getSmallthumbnail();
        if (smallthumbnail != null) {
            stmt.bindString(11, smallthumbnail);
        }
 
        String videoThumbnail = entity.getVideoThumbnail();
        if (videoThumbnail != null) {
            stmt.bindString(12, videoThumbnail);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(13, content);
        }
 
        String modTime = entity.getModTime();
        if (modTime != null) {
            stmt.bindString(14, modTime);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(15, title);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(16, thumbnail);
        }
 
        String priority = entity.getPriority();
        if (priority != null) {
            stmt.bindString(17, priority);
        }
 
        String editTime = entity.getEditTime();
        if (editTime != null) {
            stmt.bindString(18, editTime);
        }
 
        String district = entity.getDistrict();
        if (district != null) {
            stmt.bindString(19, district);
        }
        // This is always bound because thumbnailCount is a primitive int. The value is widened to
        // long for bindLong, at index 20 (ordinal 19 + 1).
        stmt.bindLong(20, entity.getThumbnailCount());
 
        String video = entity.getVideo();
        if (video != null) {
            stmt.bindString(21, video);
        }
 
        String authortitle = entity.getAuthortitle();
        if (authortitle != null) {
            stmt.bindString(22, authortitle);
        }
 
        String eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindString(23, eventId);
        }
 
        String style = entity.getStyle();
        if (style != null) {
            stmt.bindString(24, style);
        }
 
        String nation = entity.getNation();
        if (nation != null) {
            stmt.bindString(25, nation);
        }
        // position has ordinal 25, so it binds at 26. It is always bound because it is a primitive
        // int.
        stmt.bindLong(26, entity.getPosition());
 
        String rnEventId = entity.getRnEventId();
        if (rnEventId != null) {
            stmt.bindString(27, rnEventId);
        }
 
        String themeColor = entity.getThemeColor();
        if (themeColor != null) {
            // themeColor is the last column, and index 28 matches the table's 28 columns. Any new
            // column must take index 29 here and in the SQLiteStatement overload.
            stmt.bindString(28, themeColor);
        }
    }

    /**
     * This mirrors the DatabaseStatement overload for Android's SQLiteStatement, with the same
     * indexes and null handling. The two methods must be changed together when columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TopTenListData entity) {
        // Clearing is needed for the same reason as in the other overload: skipped null fields
        // would otherwise keep the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unset id leaves "_id" as NULL, and SQLite assigns a rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String file360 = entity.getFile360();
        if (file360 != null) {
            stmt.bindString(2, file360);
        }
 
        String pubDate = entity.getPubDate();
        if (pubDate != null) {
            stmt.bindString(3, pubDate);
        }
 
        String hasNextPage = entity.getHasNextPage();
        if (hasNextPage != null) {
            stmt.bindString(4, hasNextPage);
        }
 
        String commentaryTitle = entity.getCommentaryTitle();
        if (commentaryTitle != null) {
            stmt.bindString(5, commentaryTitle);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(6, link);
        }
 
        String authorname = entity.getAuthorname();
        if (authorname != null) {
            stmt.bindString(7, authorname);
        }
 
        String displaySite = entity.getDisplaySite();
        if (displaySite != null) {
            stmt.bindString(8, displaySite);
        }
 
        String section = entity.getSection();
        if (section != null) {
            stmt.bindString(9, section);
        }
 
        String articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindString(10, articleId);
        }
 
        String smallthumbnail = entity.getSmallthumbnail();
        if (smallthumbnail != null) {
            stmt.bindString(11, smallthumbnail);
        }
 
        String videoThumbnail = entity.getVideoThumbnail();
        if (videoThumbnail != null) {
            stmt.bindString(12, videoThumbnail);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(13, content);
        }
 
        String modTime = entity.getModTime();
        if (modTime != null) {
            stmt.bindString(14, modTime);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(15, title);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(16, thumbnail);
        }
 
        String priority = entity.getPriority();
        if (priority != null) {
            stmt.bindString(17, priority);
        }
 
        String editTime = entity.getEditTime();
        if (editTime != null) {
            stmt.bindString(18, editTime);
        }
 
        String district = entity.getDistrict();
        if (district != null) {
            stmt.bindString(19, district);
        }
        // thumbnailCount is bound unconditionally at 20 because the primitive int can never be
        // null.
        stmt.bindLong(20, entity.getThumbnailCount());
 
        String video = entity.getVideo();
        if (video != null) {
            stmt.bindString(21, video);
        }
 
        String authortitle = entity.getAuthortitle();
        if (authortitle != null) {
            stmt.bindString(22, authortitle);
        }
 
        String eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindString(23, eventId);
        }
 
        String style = entity.getStyle();
        if (style != null) {
            stmt.bindString(24, style);
        }
 
        String nation = entity.getNation();
        if (nation != null) {
            stmt.bindString(25, nation);
        }
        // position is bound unconditionally at 26 because it is a primitive int.
        stmt.bindLong(26, entity.getPosition());
 
        String rnEventId = entity.getRnEventId();
        if (rnEventId != null) {
            stmt.bindString(27, rnEventId);
        }
 
        String themeColor = entity.getThemeColor();
        if (themeColor != null) {
            // The last parameter is 28, which equals the table's column count.
            stmt.bindString(28, themeColor);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so the key sits at
        // offset + 0. For example, with offset 5 the id is read from column 5. A NULL key gives
        // null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TopTenListData readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order exactly, so the offset + i for each
        // argument must match that field's ordinal. Text columns map SQL NULL to null. The two NOT
        // NULL int columns, 19 and 25, use getInt directly.
        TopTenListData entity = new TopTenListData(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // file360
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pubDate
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // hasNextPage
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // commentaryTitle
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // link
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // authorname
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // displaySite
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // section
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // articleId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // smallthumbnail
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // videoThumbnail
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // content
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // modTime
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // title
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // thumbnail
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // priority
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // editTime
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // district
            cursor.getInt(offset + 19), // thumbnailCount
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // video
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // authortitle
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // eventId
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // style
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // nation
            cursor.getInt(offset + 25), // position
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // rnEventId
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27) // themeColor
        );
        // This returns a new instance each time. Reusing an existing object is done by the
        // three-argument readEntity instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TopTenListData entity, int offset) {
        // This overwrites every field of an existing entity in place, id included, from the same
        // offsets that the two-argument readEntity uses. Fields whose columns are NULL become null
        // rather than keeping their old values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFile360(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPubDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHasNextPage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCommentaryTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLink(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAuthorname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDisplaySite(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSection(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setArticleId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSmallthumbnail(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVideoThumbnail(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setContent(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setModTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTitle(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setThumbnail(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPriority(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setEditTime(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDistrict(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // No isNull check is needed because THUMBNAIL_COUNT is declared NOT NULL.
        entity.setThumbnailCount(cursor.getInt(offset + 19));
        entity.setVideo(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setAuthortitle(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setEventId(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setStyle(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setNation(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        // No isNull check is needed because POSITION is declared NOT NULL.
        entity.setPosition(cursor.getInt(offset + 25));
        entity.setRnEventId(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        // themeColor is the last field, at offset + 27. A column added later must be read at
        // offset + 28 here and in the constructor call above.
        entity.setThemeColor(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TopTenListData entity, long rowId) {
        // After an insert, the rowid SQLite used (assigned or given) is written back into the
        // entity, so later updates or deletes by key find the row. The same value is returned as
        // the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TopTenListData entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TopTenListData entity) {
        // The entity must be non-null here, because getId is called on it directly. The result is
        // false for an entity whose id has never been set, such as one not yet inserted.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that TopTenListData instances can be changed in
        // place. The setter-based readEntity and updateKeyAfterInsert above rely on this.
        return true;
    }
    
}
