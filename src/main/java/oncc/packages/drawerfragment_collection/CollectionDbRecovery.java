/*
 * Keeps a JSON copy of the current country's collection rows in preferences and can write them
 * back into the database. It can also dump that saved copy, or the live rows, into text files in
 * the app's files directory. backup() and getDbPrimaryFile() read the rows whose Country equals
 * OnccChannel.getCountry() and turn them into JSON with Gson. restore() and getDbBackupFile() read
 * the text that backup() stored under KEY_BACKUP. restore() does nothing until backup() has saved
 * something.
 */
package oncc.packages.drawerfragment_collection;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import oncc.packages.CollectionDataDao;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.jsondata.collection.CollectionData;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.PrefManager_apply;

/**
 * collection DB 備份
 * 把當前地區的 collection 記錄備份到 preferences, 並可從備份還原到 DB.
 */
public class CollectionDbRecovery {

    /**
     * Preference key shared by backup, restore and getDbBackupFile; it is also used as the log
     * tag.
     */
    private static final String KEY_BACKUP = "COLLECTION_BACKUP";

    /**
     * Overwrites any earlier backup with the current country's rows. Any exception is only logged,
     * so the caller can't tell whether the backup succeeded.
     */
    public static void backup() {
        try {
            List<CollectionData> list = DaoHelper.getDaoSession().getCollectionDataDao().queryBuilder()
                    .where(CollectionDataDao.Properties.Country.eq(OnccChannel.getCountry()))
                    .list();
            // The TypeToken subclass captures List<CollectionData> as the generic type, which is
            // the same type restore reads back with; with no rows the stored text is the JSON
            // array [], not an empty string.
            String listInStr = new Gson().toJson(list, new TypeToken<List<CollectionData>>() {
            }.getType());
            PrefManager_apply.putString(KEY_BACKUP, listInStr);
            CLog.d(KEY_BACKUP, "backup success, nOfRecord >>" + list.size());
        } catch (Exception e) {
            CLog.d(KEY_BACKUP, "backup fail >> " + e);
        }
    }

    /**
     * Replaces the current country's collection rows with the saved list. If the backup is missing or empty, the
     * table is left untouched.
     */
    public static void restore() {
        try {
            // The "" default stands for "never backed up", which the check below skips.
            String listInStr = PrefManager_apply.getString(KEY_BACKUP, "");
            if (listInStr != null && !listInStr.isEmpty()) {
                // Parsing happens before the delete, so malformed JSON throws into the catch and
                // leaves the table as it was.
                List<CollectionData> list = new Gson().fromJson(listInStr, new TypeToken<List<CollectionData>>() {
                }.getType());
                // Only rows of the current country are deleted, so backups and rows for other
                // countries are unaffected; deleting first keeps the insert below from adding the
                // saved rows on top of the existing ones.
                DaoHelper.getDaoSession().getCollectionDataDao().queryBuilder()
                        .where(CollectionDataDao.Properties.Country.eq(OnccChannel.getCountry()))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                // All parsed rows are inserted in one transaction.
                DaoHelper.getDaoSession().getCollectionDataDao().insertInTx(list);
                CLog.d(KEY_BACKUP, "restore success, nOfRecord >>" + list.size());
            }
        } catch (Exception e) {
            CLog.d(KEY_BACKUP, "restore fail >> " + e);
        }
    }

    //backup to dbbackup.txt
    public static final String FILENAME_BACKUP = "dbbackup.txt";

    /**
     * Builds a label line plus the stored backup JSON, using "[]" when nothing was saved, and
     * writes it to dbbackup.txt in the app's files directory.
     */
    public static File getDbBackupFile() {
        String fileStr = "BackupData >> \n";
        fileStr += PrefManager_apply.getString(KEY_BACKUP, "[]");

        //init File
        File file = new File(App.getInstance().getFilesDir() + "/" + FILENAME_BACKUP);
        if (!file.exists()) {
            try {
                // A failure is only printed; the write below is still attempted.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //write fileStr to dbbackup.txt
        try {
            // FileWriter without the append flag truncates the file, so each call replaces the
            // earlier contents.
            BufferedWriter buf = new BufferedWriter(new FileWriter(file));
            buf.write(fileStr);
            buf.flush();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The file is returned even if creating or writing it failed.
        return file;

    }

    //backup to dbprimary.txt
    public static final String FILENAME_PRIMARY = "dbprimary.txt";

    /**
     * Same as getDbBackupFile, but dumps the live database rows instead of the saved copy to
     * dbprimary.txt.
     */
    public static File getDbPrimaryFile() {
        String strDbData = "PrimaryData >> \n";
        try {
            // 查出DB內當前地區的數據
            List<CollectionData> list = DaoHelper.getDaoSession().getCollectionDataDao().queryBuilder()
                    .where(CollectionDataDao.Properties.Country.eq(OnccChannel.getCountry()))
                    .list();
            String listInStr = new Gson().toJson(list, new TypeToken<List<CollectionData>>() {
            }.getType());
            strDbData += listInStr;
        } catch (Exception e) {
            // On a database error the stack trace is written in place of the JSON, so the file
            // still gets the label line.
            strDbData += "DB exceptions occurred.\n" + Log.getStackTraceString(e);
        }

        //init File
        File file = new File(App.getInstance().getFilesDir() + "/" + FILENAME_PRIMARY);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //write fileStr to dbprimary.txt
        try {
            BufferedWriter buf = new BufferedWriter(new FileWriter(file));
            buf.write(strDbData);
            buf.flush();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returned whether or not the write succeeded.
        return file;

    }

}
