/*
 * Ties together the DAO classes of schema version 1. createAllTables and dropAllTables run each
 * DAO's own table statement. The constructor registers each DAO class, so the base class keeps one
 * DaoConfig per class in daoConfigMap. newSession passes that map to a DaoSession, which builds
 * working DAOs from it. A DaoMaster must be built on an open Database before any session is
 * created.
 */
package oncc.packages;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This is passed to the open helper. When it is higher than the version stored in an existing
     * database file, the helper runs its upgrade path instead of onCreate.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        CollectionDataDao.createTable(db, ifNotExists);
        DimDataDao.createTable(db, ifNotExists);
        EmojiDataDao.createTable(db, ifNotExists);
        FilterGroupDataDao.createTable(db, ifNotExists);
        NewsListDataDao.createTable(db, ifNotExists);
        RelatedArticleDao.createTable(db, ifNotExists);
        TopTenListDataDao.createTable(db, ifNotExists);
        TrafficConditionsDataDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        CollectionDataDao.dropTable(db, ifExists);
        DimDataDao.dropTable(db, ifExists);
        EmojiDataDao.dropTable(db, ifExists);
        FilterGroupDataDao.dropTable(db, ifExists);
        NewsListDataDao.dropTable(db, ifExists);
        RelatedArticleDao.dropTable(db, ifExists);
        TopTenListDataDao.dropTable(db, ifExists);
        TrafficConditionsDataDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CollectionDataDao.class);
        registerDaoClass(DimDataDao.class);
        registerDaoClass(EmojiDataDao.class);
        registerDaoClass(FilterGroupDataDao.class);
        registerDaoClass(NewsListDataDao.class);
        registerDaoClass(RelatedArticleDao.class);
        registerDaoClass(TopTenListDataDao.class);
        registerDaoClass(TrafficConditionsDataDao.class);
    }

    /**
     * The default is a Session identity scope, so inside one session, loading the same key again
     * returns the same cached object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Any other scope type applies to every DAO of the new session.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // This runs only when the database file is first created, so no table can exist yet
            // and ifNotExists can be false.
            createAllTables(db, false);
        }
    }

}
