// Stand-in for GreenDaoUpgradeHelper (not served): MigrationHelper keeps the rows of each DAO's table across a
// schema upgrade: copy to a temp table, drop and recreate all tables through the listener, copy the columns that
// both versions share back, drop the temp table.
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            tables.add(table);
            db.execSQL("DROP TABLE IF EXISTS \"" + table + "_TEMP\"");
            if (!columns(db, table).isEmpty()) {
                db.execSQL("CREATE TEMPORARY TABLE \"" + table + "_TEMP\" AS SELECT * FROM \"" + table + "\"");
            }
        }
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (String table : tables) {
            List<String> old = columns(db, table + "_TEMP");
            if (old.isEmpty()) {
                continue;
            }
            StringBuilder common = new StringBuilder();
            for (String column : columns(db, table)) {
                if (old.contains(column)) {
                    common.append(common.length() == 0 ? "" : ",").append('"').append(column).append('"');
                }
            }
            if (common.length() > 0) {
                db.execSQL("INSERT INTO \"" + table + "\" (" + common + ") SELECT " + common + " FROM \"" + table + "_TEMP\"");
            }
            db.execSQL("DROP TABLE \"" + table + "_TEMP\"");
        }
    }

    /** Column names of a table, empty when it does not exist. */
    private static List<String> columns(Database db, String table) {
        List<String> names = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            int index = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                names.add(cursor.getString(index));
            }
        } finally {
            cursor.close();
        }
        return names;
    }
}
