/*
 * Opens the app's local greenDAO database once, when the class is first used, and hands out one
 * shared DaoSession for data access. The static block creates any missing tables and builds the
 * session. MyOpenHelper handles schema version upgrades by running MigrationHelper over the listed
 * DAO tables.
 */
package oncc.packages.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;

import oncc.packages.CollectionDataDao;
import oncc.packages.DaoMaster;
import oncc.packages.DaoSession;
import oncc.packages.DimDataDao;
import oncc.packages.EmojiDataDao;
import oncc.packages.FilterGroupDataDao;
import oncc.packages.NewsListDataDao;
import oncc.packages.RelatedArticleDao;
import oncc.packages.TopTenListDataDao;
import oncc.packages.TrafficConditionsDataDao;
import oncc.packages.log.CLog;

import org.greenrobot.greendao.database.Database;

public class DaoHelper {

    /**
     * Created once in the static block and never replaced, so every caller of getDaoSession gets
     * the same session.
     */
    private static DaoSession daoSession;

    static {
        // Uses the application instance as context, so App must already exist when DaoHelper is
        // first touched; getWritableDb is also where onUpgrade runs when the stored schema version
        // is older.
        MyOpenHelper helper = new MyOpenHelper(App.getInstance(), "contacts-db");
        Database db = helper.getWritableDb();
        // The true flag creates only tables that do not exist yet, so existing tables and their
        // rows are kept.
        DaoMaster.createAllTables(db, true);
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        CLog.d("DaoHelper", "DaoHelper static");
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    public static class MyOpenHelper extends DaoMaster.OpenHelper {

        MyOpenHelper(Context context, String name) {
            super(context, name);
        }

        MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            CLog.d("DaoHelper", "DaoHelper onUpgrade(...) oldVersion > "+oldVersion+", newVersion"+newVersion);
            // Migrates the eight listed DAO tables to the new schema, calling back into this
            // listener to drop and recreate all tables along the way.
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database db, boolean ifNotExists) {
                    CLog.d("DaoHelper", "DaoHelper MigrationHelper.ReCreateAllTableListener() onCreateAllTables(..)");
                    DaoMaster.createAllTables(db, ifNotExists);
                }

                @Override
                public void onDropAllTables(Database db, boolean ifExists) {
                    CLog.d("DaoHelper", "DaoHelper MigrationHelper.ReCreateAllTableListener() onDropAllTables(..)");
                    DaoMaster.dropAllTables(db, ifExists);
                }
            }, CollectionDataDao.class, DimDataDao.class, EmojiDataDao.class, FilterGroupDataDao.class, NewsListDataDao.class, RelatedArticleDao.class, TopTenListDataDao.class, TrafficConditionsDataDao.class);
        }
    }
}
