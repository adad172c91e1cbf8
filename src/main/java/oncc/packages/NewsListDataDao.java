/*
 * Maps NewsListData objects to and from rows of the NEWS_LIST_DATA SQLite table for greenDAO's
 * AbstractDao base class. Each of the 37 columns has one fixed position, shared by the Properties
 * ordinals, the CREATE TABLE column order, the statement bind indexes (ordinal plus one) and the
 * cursor offsets read back. On a write, the base class calls a bindValues overload to fill an
 * INSERT or UPDATE statement from an entity. On a read, it calls readKey and readEntity on each
 * cursor row. After an insert, updateKeyAfterInsert copies the database-assigned row id into the
 * entity. Adding, removing or reordering a column means changing all of these places together.
 */
package oncc.packages;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import oncc.packages.jsondata.newslist.NewsListData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NEWS_LIST_DATA".
*/
public class NewsListDataDao extends AbstractDao<NewsListData, Long> {

    /**
     * Table name shared by createTable and dropTable; those two methods repeat it as a quoted
     * literal instead of using this constant, so a rename must touch all three places.
     */
    public static final String TABLENAME = "NEWS_LIST_DATA";

    /**
     * Properties of entity NewsListData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal, which is both the cursor column offset and one less
         * than the bind index. The boolean true marks this as the primary key, and it maps to the
         * "_id" column rather than an upper-cased name. Id is a boxed Long so it can be null
         * before the row is inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PubDate = new Property(1, String.class, "pubDate", false, "PUB_DATE");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property ArticleId = new Property(3, String.class, "articleId", false, "ARTICLE_ID");
        public final static Property PageId = new Property(4, String.class, "pageId", false, "PAGE_ID");
        /**
         * Declared as a primitive boolean and stored as an INTEGER 1 or 0, so it can never be null
         * in either the entity or the table.
         */
        public final static Property Read = new Property(5, boolean.class, "read", false, "READ");
        public final static Property Smallthumbnail = new Property(6, String.class, "smallthumbnail", false, "SMALLTHUMBNAIL");
        public final static Property ContentJs = new Property(7, String.class, "contentJs", false, "CONTENT_JS");
        public final static Property Thumbnail = new Property(8, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property VideoThumbnailPath = new Property(9, String.class, "videoThumbnailPath", false, "VIDEO_THUMBNAIL_PATH");
        public final static Property VideoPath = new Property(10, String.class, "videoPath", false, "VIDEO_PATH");
        public final static Property VideoThumbnailPath_cn = new Property(11, String.class, "videoThumbnailPath_cn", false, "VIDEO_THUMBNAIL_PATH_CN");
        public final static Property VideoPath_cn = new Property(12, String.class, "videoPath_cn", false, "VIDEO_PATH_CN");
        public final static Property EditTime = new Property(13, String.class, "editTime", false, "EDIT_TIME");
        /**
         * A primitive int with a NOT NULL column, so it is always bound and read without a null
         * check; at ordinal 14 it binds at index 15 and is read from cursor column offset+14.
         */
        public final static Property Type = new Property(14, int.class, "type", false, "TYPE");
        public final static Property Section = new Property(15, String.class, "section", false, "SECTION");
        public final static Property ModTime = new Property(16, String.class, "modTime", false, "MOD_TIME");
        public final static Property Authorname = new Property(17, String.class, "authorname", false, "AUTHORNAME");
        public final static Property Authortitle = new Property(18, String.class, "authortitle", false, "AUTHORTITLE");
        public final static Property VideoKey = new Property(19, String.class, "videoKey", false, "VIDEO_KEY");
        public final static Property SubSection = new Property(20, String.class, "subSection", false, "SUB_SECTION");
        public final static Property ThumbnailCount = new Property(21, int.class, "thumbnailCount", false, "THUMBNAIL_COUNT");
        /**
         * The leading underscore keeps a legal Java identifier, and the column name keeps it too
         * as "_360UUID".
         */
        public final static Property _360uuid = new Property(22, String.class, "_360uuid", false, "_360UUID");
        public final static Property Enable360 = new Property(23, String.class, "enable360", false, "ENABLE360");
        public final static Property CreateTime = new Property(24, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Position = new Property(25, int.class, "position", false, "POSITION");
        public final static Property IsVisible = new Property(26, boolean.class, "isVisible", false, "IS_VISIBLE");
        public final static Property Vid = new Property(27, String.class, "vid", false, "VID");
        public final static Property Dim = new Property(28, String.class, "dim", false, "DIM");
        public final static Property More = new Property(29, String.class, "more", false, "MORE");
        public final static Property SectionColor = new Property(30, String.class, "sectionColor", false, "SECTION_COLOR");
        public final static Property TvRelatedKeyword = new Property(31, String.class, "tvRelatedKeyword", false, "TV_RELATED_KEYWORD");
        public final static Property MenuSubSection = new Property(32, String.class, "menuSubSection", false, "MENU_SUB_SECTION");
        public final static Property AuthorThumbnail = new Property(33, String.class, "authorThumbnail", false, "AUTHOR_THUMBNAIL");
        public final static Property IconId = new Property(34, String.class, "iconId", false, "ICON_ID");
        public final static Property IconColor = new Property(35, String.class, "iconColor", false, "ICON_COLOR");
        /**
         * The last ordinal, 36, so bind indexes run 1 to 37 and a row spans cursor columns offset
         * through offset+36.
         */
        public final static Property ShowCommHeader = new Property(36, boolean.class, "showCommHeader", false, "SHOW_COMM_HEADER");
    }


    /**
     * Builds the DAO from the table metadata in the DaoConfig alone, with no session; only that
     * config is passed to the base class.
     */
    public NewsListDataDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also passes the DaoSession to the base class, which is the usual form when the DAO is
     * created as part of a session.
     */
    public NewsListDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The "IF NOT EXISTS " prefix, with its trailing space, lets the call run against a
        // database that already has the table without failing; without it, a second call raises an
        // SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, because SQLite numbers the columns
        // in this order for the statements and cursors the other methods use. Five TEXT columns
        // and five INTEGER columns are NOT NULL, and the rest accept NULL. "_id INTEGER PRIMARY
        // KEY" makes the key an alias for SQLite's rowid, so a NULL id on insert gets a fresh
        // value.
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_LIST_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PUB_DATE\" TEXT NOT NULL ," + // 1: pubDate
                "\"TITLE\" TEXT NOT NULL ," + // 2: title
                "\"ARTICLE_ID\" TEXT NOT NULL ," + // 3: articleId
                "\"PAGE_ID\" TEXT NOT NULL ," + // 4: pageId
                "\"READ\" INTEGER NOT NULL ," + // 5: read
                "\"SMALLTHUMBNAIL\" TEXT," + // 6: smallthumbnail
                "\"CONTENT_JS\" TEXT," + // 7: contentJs
                "\"THUMBNAIL\" TEXT," + // 8: thumbnail
                "\"VIDEO_THUMBNAIL_PATH\" TEXT," + // 9: videoThumbnailPath
                "\"VIDEO_PATH\" TEXT," + // 10: videoPath
                "\"VIDEO_THUMBNAIL_PATH_CN\" TEXT," + // 11: videoThumbnailPath_cn
                "\"VIDEO_PATH_CN\" TEXT," + // 12: videoPath_cn
                "\"EDIT_TIME\" TEXT," + // 13: editTime
                "\"TYPE\" INTEGER NOT NULL ," + // 14: type
                "\"SECTION\" TEXT," + // 15: section
                "\"MOD_TIME\" TEXT," + // 16: modTime
                "\"AUTHORNAME\" TEXT," + // 17: authorname
                "\"AUTHORTITLE\" TEXT," + // 18: authortitle
                "\"VIDEO_KEY\" TEXT," + // 19: videoKey
                "\"SUB_SECTION\" TEXT," + // 20: subSection
                "\"THUMBNAIL_COUNT\" INTEGER NOT NULL ," + // 21: thumbnailCount
                "\"_360UUID\" TEXT," + // 22: _360uuid
                "\"ENABLE360\" TEXT," + // 23: enable360
                "\"CREATE_TIME\" TEXT," + // 24: createTime
                "\"POSITION\" INTEGER NOT NULL ," + // 25: position
                "\"IS_VISIBLE\" INTEGER NOT NULL ," + // 26: isVisible
                "\"VID\" TEXT," + // 27: vid
                "\"DIM\" TEXT," + // 28: dim
                "\"MORE\" TEXT," + // 29: more
                "\"SECTION_COLOR\" TEXT," + // 30: sectionColor
                "\"TV_RELATED_KEYWORD\" TEXT," + // 31: tvRelatedKeyword
                "\"MENU_SUB_SECTION\" TEXT," + // 32: menuSubSection
                "\"AUTHOR_THUMBNAIL\" TEXT," + // 33: authorThumbnail
                "\"ICON_ID\" TEXT," + // 34: iconId
                "\"ICON_COLOR\" TEXT," + // 35: iconColor
                "\"SHOW_COMM_HEADER\" INTEGER NOT NULL );"); // 36: showCommHeader
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error. With true,
        // the call does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_LIST_DATA\"";
        db.execSQL(sql);
    }

    /**
     * Fills a statement through greenDAO's Database abstraction. The SQLiteStatement overload
     * below does the same binding on Android's raw statement type, and the two must stay identical
     * index for index.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, NewsListData entity) {
        // The base class reuses prepared statements, so values from the previous entity would stay
        // bound. Clearing first means every nullable field that is skipped below binds as NULL.
        stmt.clearBindings();
 
        // A null id is left unbound, so it stays NULL after clearBindings, and SQLite assigns the
        // next rowid on insert. A non-null id inserts or updates that exact row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // pubDate, title, articleId and pageId are bound without a null check because their
        // columns are NOT NULL. The entity must return non-null strings for all four, since the
        // insert cannot store a null in them.
        stmt.bindString(2, entity.getPubDate());
        stmt.bindString(3, entity.getTitle());
        stmt.bindString(4, entity.getArticleId());
        stmt.bindString(5, entity.getPageId());
        // Booleans are stored as 1L for true and 0L for false; readEntity turns any non-zero value
        // back into true.
        stmt.bindLong(6, entity.getRead() ? 1L: 0L);
 
        // Each nullable text field below follows the same pattern: bind it only when it is
        // non-null, and otherwise leave the cleared parameter as NULL. Bind index is the property
        // ordinal plus one, so smallthumbnail, at ordinal 6, binds at 7.
        String smallthumbnail = entity.getSmallthumbnail();
        if (smallthumbnail != null) {
            stmt.bindString(7, smallthumbnail);
        }
 
        String contentJs = entity.getContentJs();
        if (contentJs != null) {
            stmt.bindString(8, contentJs);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(9, thumbnail);
        }
 
        String videoThumbnailPath = entity.getVideoThumbnailPath();
        if (videoThumbnailPath != null) {
            stmt.bindString(10, videoThumbnailPath);
        }
 
        String videoPath = entity.getVideoPath();
        if (videoPath != null) {
            stmt.bindString(11, videoPath);
        }
 
        String videoThumbnailPath_cn = entity.getVideoThumbnailPath_cn();
        if (videoThumbnailPath_cn != null) {
            stmt.bindString(12, videoThumbnailPath_cn);
        }
 
        String videoPath_cn = entity.getVideoPath_cn();
        if (videoPath_cn != null) {
            stmt.bindString(13, videoPath_cn);
        }
 
        String editTime = entity.getEditTime();
        if (editTime != null) {
            stmt.bindString(14, editTime);
        }
        // type is a primitive int, widened to long for bindLong, and always bound because its
        // column is NOT NULL.
        stmt.bindLong(15, entity.getType());
 
        String section = entity.getSection();
        if (section != null) {
            stmt.bindString(16, section);
        }
 
        String modTime = entity.getModTime();
        if (modTime != null) {
            stmt.bindString(17, modTime);
        }
 
        String authorname = entity.getAuthorname();
        if (authorname != null) {
            stmt.bindString(18, authorname);
        }
 
        String authortitle = entity.getAuthortitle();
        if (authortitle != null) {
            stmt.bindString(19, authortitle);
        }
 
        String videoKey = entity.getVideoKey();
        if (videoKey != null) {
            stmt.bindString(20, videoKey);
        }
 
        String subSection = entity.getSubSection();
        if (subSection != null) {
            stmt.bindString(21, subSection);
        }
        // thumbnailCount is always bound at index 22 (ordinal 21), and the null-checked text
        // fields resume after it at index 23.
        stmt.bindLong(22, entity.getThumbnailCount());
 
        String _360uuid = entity.get_360uuid();
        if (_360uuid != null) {
            stmt.bindString(23, _360uuid);
        }
 
        String enable360 = entity.getEnable360();
        if (enable360 != null) {
            stmt.bindString(24, enable360);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(25, createTime);
        }
        // position and isVisible are both NOT NULL primitives. isVisible uses the same 1/0
        // encoding as read.
        stmt.bindLong(26, entity.getPosition());
        stmt.bindLong(27, entity.getIsVisible() ? 1L: 0L);
 
        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(28, vid);
        }
 
        String dim = entity.getDim();
        if (dim != null) {
            stmt.bindString(29, dim);
        }
 
        String more = entity.getMore();
        if (more != null) {
            stmt.bindString(30, more);
        }
 
        String sectionColor = entity.getSectionColor();
        if (sectionColor != null) {
            stmt.bindString(31, sectionColor);
        }
 
        String tvRelatedKeyword = entity.getTvRelatedKeyword();
        if (tvRelatedKeyword != null) {
            stmt.bindString(32, tvRelatedKeyword);
        }
 
        String menuSubSection = entity.getMenuSubSection();
        if (menuSubSection != null) {
            stmt.bindString(33, menuSubSection);
        }
 
        String authorThumbnail = entity.getAuthorThumbnail();
        if (authorThumbnail != null) {
            stmt.bindString(34, authorThumbnail);
        }
 
        String iconId = entity.getIconId();
        if (iconId != null) {
            stmt.bindString(35, iconId);
        }
 
        String iconColor = entity.getIconColor();
        if (iconColor != null) {
            stmt.bindString(36, iconColor);
        }
        // The last parameter is index 37; a statement prepared for this table expects exactly 37
        // parameters, matching the 37 columns.
        stmt.bindLong(37, entity.getShowCommHeader() ? 1L: 0L);
    }

    /**
     * Android SQLiteStatement form of the binding above. Any change to one overload must be copied
     * to the other, or rows written through the two paths will differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NewsListData entity) {
        // Same reason as in the other overload: clearing stops skipped nullable parameters from
        // keeping the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // As in the other overload, these four NOT NULL strings must be non-null. Android's
        // SQLiteStatement.bindString rejects a null argument.
        stmt.bindString(2, entity.getPubDate());
        stmt.bindString(3, entity.getTitle());
        stmt.bindString(4, entity.getArticleId());
        stmt.bindString(5, entity.getPageId());
        stmt.bindLong(6, entity.getRead() ? 1L: 0L);
 
        String smallthumbnail = entity.getSmallthumbnail();
        if (smallthumbnail != null) {
            stmt.bindString(7, smallthumbnail);
        }
 
        String contentJs = entity.getContentJs();
        if (contentJs != null) {
            stmt.bindString(8, contentJs);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(9, thumbnail);
        }
 
        String videoThumbnailPath = entity.getVideoThumbnailPath();
        if (videoThumbnailPath != null) {
            stmt.bindString(10, videoThumbnailPath);
        }
 
        String videoPath = entity.getVideoPath();
        if (videoPath != null) {
            stmt.bindString(11, videoPath);
        }
 
        String videoThumbnailPath_cn = entity.getVideoThumbnailPath_cn();
        if (videoThumbnailPath_cn != null) {
            stmt.bindString(12, videoThumbnailPath_cn);
        }
 
        String videoPath_cn = entity.getVideoPath_cn();
        if (videoPath_cn != null) {
            stmt.bindString(13, videoPath_cn);
        }
 
        String editTime = entity.getEditTime();
        if (editTime != null) {
            stmt.bindString(14, editTime);
        }
        stmt.bindLong(15, entity.getType());
 
        String section = entity.getSection();
        if (section != null) {
            stmt.bindString(16, section);
        }
 
        String modTime = entity.getModTime();
        if (modTime != null) {
            stmt.bindString(17, modTime);
        }
 
        String authorname = entity.getAuthorname();
        if (authorname != null) {
            stmt.bindString(18, authorname);
        }
 
        String authortitle = entity.getAuthortitle();
        if (authortitle != null) {
            stmt.bindString(19, authortitle);
        }
 
        String videoKey = entity.getVideoKey();
        if (videoKey != null) {
            stmt.bindString(20, videoKey);
        }
 
        String subSection = entity.getSubSection();
        if (subSection != null) {
            stmt.bindString(21, subSection);
        }
        stmt.bindLong(22, entity.getThumbnailCount());
 
        String _360uuid = entity.get_360uuid();
        if (_360uuid != null) {
            stmt.bindString(23, _360uuid);
        }
 
        String enable360 = entity.getEnable360();
        if (enable360 != null) {
            stmt.bindString(24, enable360);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(25, createTime);
        }
        stmt.bindLong(26, entity.getPosition());
        stmt.bindLong(27, entity.getIsVisible() ? 1L: 0L);
 
        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(28, vid);
        }
 
        String dim = entity.getDim();
        if (dim != null) {
            stmt.bindString(29, dim);
        }
 
        String more = entity.getMore();
        if (more != null) {
            stmt.bindString(30, more);
        }
 
        String sectionColor = entity.getSectionColor();
        if (sectionColor != null) {
            stmt.bindString(31, sectionColor);
        }
 
        String tvRelatedKeyword = entity.getTvRelatedKeyword();
        if (tvRelatedKeyword != null) {
            stmt.bindString(32, tvRelatedKeyword);
        }
 
        String menuSubSection = entity.getMenuSubSection();
        if (menuSubSection != null) {
            stmt.bindString(33, menuSubSection);
        }
 
        String authorThumbnail = entity.getAuthorThumbnail();
        if (authorThumbnail != null) {
            stmt.bindString(34, authorThumbnail);
        }
 
        String iconId = entity.getIconId();
        if (iconId != null) {
            stmt.bindString(35, iconId);
        }
 
        String iconColor = entity.getIconColor();
        if (iconColor != null) {
            stmt.bindString(36, iconColor);
        }
        // Final parameter, matching index 37 in the other overload.
        stmt.bindLong(37, entity.getShowCommHeader() ? 1L: 0L);
    }

    /**
     * The key sits in the first column of this entity's block, at cursor column offset+0. A NULL
     * there returns null rather than 0, so a missing key is not mistaken for row 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // For example, with offset 10, meaning this entity's columns start at cursor column 10,
        // the key is read from column 10.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from one cursor row through the all-fields constructor, whose argument
     * order must match the ordinals. offset is the index of this entity's first column, which is 0
     * for a plain query on this table and larger when its columns follow other tables' columns in
     * a joined cursor.
     */
    @Override
    public NewsListData readEntity(Cursor cursor, int offset) {
        // Nullable text columns are tested with isNull first, so a NULL becomes a Java null. The
        // NOT NULL columns are read directly: strings with getString, ints with getInt, booleans
        // with getShort != 0. With offset 0, for example, title comes from column 2 and type from
        // column 14.
        NewsListData entity = new NewsListData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // pubDate
            cursor.getString(offset + 2), // title
            cursor.getString(offset + 3), // articleId
            cursor.getString(offset + 4), // pageId
            cursor.getShort(offset + 5) != 0, // read
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // smallthumbnail
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // contentJs
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // thumbnail
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // videoThumbnailPath
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // videoPath
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // videoThumbnailPath_cn
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // videoPath_cn
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // editTime
            cursor.getInt(offset + 14), // type
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // section
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // modTime
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // authorname
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // authortitle
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // videoKey
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // subSection
            cursor.getInt(offset + 21), // thumbnailCount
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // _360uuid
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // enable360
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // createTime
            cursor.getInt(offset + 25), // position
            cursor.getShort(offset + 26) != 0, // isVisible
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // vid
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // dim
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // more
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // sectionColor
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // tvRelatedKeyword
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // menuSubSection
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // authorThumbnail
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // iconId
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // iconColor
            cursor.getShort(offset + 36) != 0 // showCommHeader
        );
        // A fresh instance is returned on each call; the overload below fills an existing instance
        // instead.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the cursor row, using the same offsets and
     * null handling as the constructor form. All 37 setters are called, so no field keeps its old
     * value.
     */
    @Override
    public void readEntity(Cursor cursor, NewsListData entity, int offset) {
        // A NULL key resets the entity's id to null instead of keeping its previous id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPubDate(cursor.getString(offset + 1));
        entity.setTitle(cursor.getString(offset + 2));
        entity.setArticleId(cursor.getString(offset + 3));
        entity.setPageId(cursor.getString(offset + 4));
        // Any non-zero stored value reads as true, and only 0 reads as false.
        entity.setRead(cursor.getShort(offset + 5) != 0);
        entity.setSmallthumbnail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContentJs(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setThumbnail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVideoThumbnailPath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVideoPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVideoThumbnailPath_cn(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setVideoPath_cn(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEditTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // type, thumbnailCount and position are read with getInt and no isNull test, matching
        // their NOT NULL columns.
        entity.setType(cursor.getInt(offset + 14));
        entity.setSection(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setModTime(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setAuthorname(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setAuthortitle(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setVideoKey(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSubSection(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setThumbnailCount(cursor.getInt(offset + 21));
        entity.set_360uuid(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setEnable360(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setCreateTime(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setPosition(cursor.getInt(offset + 25));
        entity.setIsVisible(cursor.getShort(offset + 26) != 0);
        entity.setVid(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setDim(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setMore(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setSectionColor(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setTvRelatedKeyword(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setMenuSubSection(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setAuthorThumbnail(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setIconId(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setIconColor(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        // The last column, offset+36, must stay in step with the final constructor argument in the
        // other readEntity.
        entity.setShowCommHeader(cursor.getShort(offset + 36) != 0);
     }
    
    /**
     * Called by the base class after an insert. It writes SQLite's returned rowid into the entity,
     * so an entity inserted with a null id now holds its assigned key. The same value is returned
     * as the boxed key. Because _id is an INTEGER PRIMARY KEY, the rowid and the id are the same
     * number.
     */
    @Override
    protected final Long updateKeyAfterInsert(NewsListData entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Null-tolerant: a null entity gives a null key instead of throwing.
     */
    @Override
    public Long getKey(NewsListData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True only once the entity has an id, either set by the caller or written by
     * updateKeyAfterInsert. Unlike getKey, this calls getId on the argument, so a null entity
     * throws NullPointerException.
     */
    @Override
    public boolean hasKey(NewsListData entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells the base class that this entity type supports updates through this DAO.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
