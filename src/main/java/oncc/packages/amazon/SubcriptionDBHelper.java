/*
 * Persists subscriptions in a single SQLite table where topic_arn is the primary key, so each
 * topic holds at most one subscription ARN. SQLiteOpenHelper runs onCreate the first time the
 * database is opened and onUpgrade when DATABASE_VERSION rises. Every method opens the database
 * itself through getWritableDatabase or getReadableDatabase, so callers need no setup order. Rows
 * are written by insert_update, deleted by topic ARN, by subscription ARN or all at once, and read
 * back as Subscription objects by getFullList.
 */
package oncc.packages.amazon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SubcriptionDBHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "SubcriptionDB";
    /**
     * Raising this value makes onUpgrade drop the table, discarding every stored subscription.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String QUERY_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS subscription_table(topic_arn TEXT PRIMARY KEY, subscription_arn TEXT);";


    private static final String TABLE_NAME = "subscription_table";
    private static final String KEY_ID_TOPIC_ARN = "topic_arn";
    private static final String KEY_SUBSCRIPTION_ARN = "subscription_arn";

    public SubcriptionDBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(QUERY_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public void insert_update(Subscription subscription)
    {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID_TOPIC_ARN, subscription.topicArn);
        values.put(KEY_SUBSCRIPTION_ARN, subscription.subscriptionArn);

        // Because topic_arn is the primary key, inserting a topic already present replaces its
        // row, so a new subscription ARN overwrites the old one.
        db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int removeByTopicArn(Subscription subscription)
    {
        SQLiteDatabase db = getWritableDatabase();
        // Only the topic ARN is matched and the subscription ARN in the argument is ignored; the
        // returned count of deleted rows is 0 or 1.
        String selection = KEY_ID_TOPIC_ARN + "=?;";
        String[] selectionArgs = {subscription.topicArn};

        int i = db.delete(TABLE_NAME, selection, selectionArgs);


        return i;
    }

    public int removeBySubscriptionArn(Subscription subscription)
    {
        SQLiteDatabase db = getWritableDatabase();
        // subscription_arn is not a key, so several rows sharing it can be deleted at once.
        String selection = KEY_SUBSCRIPTION_ARN + "=?;";
        String[] selectionArgs = {subscription.subscriptionArn};

        int i = db.delete(TABLE_NAME, selection, selectionArgs);


        return i;
    }


    public int removeAllRecord()
    {
        SQLiteDatabase db = getWritableDatabase();

        int i = db.delete(TABLE_NAME, null, null);

        return i;
    }


    public List<Subscription> getFullList()
    {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        List<Subscription> subscriptionList = new ArrayList<Subscription>();
        String subscriptionArn;
        String topicArn;
        Subscription subscription;

        // An empty table makes moveToFirst return false, so an empty list is returned rather than
        // null.
        if (cursor.moveToFirst())
        {
            do
            {
                topicArn = cursor.getString(cursor.getColumnIndex(KEY_ID_TOPIC_ARN));
                subscriptionArn = cursor.getString(cursor.getColumnIndex(KEY_SUBSCRIPTION_ARN));

                subscription = new Subscription(topicArn, subscriptionArn);
                subscriptionList.add(subscription);

            } while (cursor.moveToNext());
        }

        cursor.close();

        return subscriptionList;
    }



}
