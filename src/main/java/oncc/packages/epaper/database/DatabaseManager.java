/*
 * Stores publications, their issues, and each issue's pages, sections and subsections in one
 * SQLite database, and returns rows as ContentValues. A single shared DatabaseManager, from
 * DefaultDBManager, runs every query through the nested DBOpenHelper, which builds the five tables
 * and upgrades them. Model objects are queued with prepareInsert and written together by
 * commitInsert. Downloads move through the text status column: startDownloadIssue marks an issue
 * "1", nextToDownloadPage picks and marks one of its pages, and updateDownloadedPage or
 * updateDownloadedPageRevamp records the finished page and the issue's count. Most public methods
 * are synchronized on the instance, and most open the database, work on it and close it again.
 */
package oncc.packages.epaper.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import oncc.packages.epaper.ILLog;
import oncc.packages.epaper.model.Issue;
import oncc.packages.epaper.model.Model;
import oncc.packages.epaper.model.Page;
import oncc.packages.epaper.model.Publication;
import oncc.packages.epaper.model.Section;
import oncc.packages.epaper.model.Subsection;

public class DatabaseManager extends Thread {
	/**
	 * The one shared instance, created on the first DefaultDBManager call and returned by every
	 * later call.
	 */
	private volatile static DatabaseManager instance;
	private volatile Context context;
	private volatile DBOpenHelper dbOpenHelper;
	/**
	 * Most methods assign the helper's database to this field before using it.
	 * getSimplyNumberOfDownloadedPages uses it as it stands, so it depends on a caller having just
	 * opened it.
	 */
	private volatile SQLiteDatabase db;
	/**
	 * Model objects waiting to be written. prepareInsert adds to it, and commitInsert sorts the
	 * entries by type, inserts them and empties the list.
	 */
	private List<Object> toInsertList;
	
	private static final String logTag = "DatabaseManager";
	
	public static final String TABLE_ISSUES = "issues";
	public static final String TABLE_SECTIONS = "sections";
	public static final String TABLE_SUBSECTIONS = "subsections";
	public static final String TABLE_PAGES = "pages";
	public static final String TABLE_PUBS = "pubs";
	public static final String TABLE_NAME_KEY = "tablename";
	
	private static final String PUB_CODE = "pubcode";
	private static final String PUB_TITLE = "pubtitle";
	private static final String PUB_TYPE = "type";
	private static final String PUB_LOGOSRC = "logosrc";
	private static final String PUB_BIGLOGOSRC = "biglogosrc";
	private static final String PUB_PHONELOGOSRC = "phonelogosrc";
	private static final String PUB_PHONEBIGLOGOSRC = "phonebiglogosrc";
	private static final String PUB_FREE = "free";
	private static final String PUB_SORTORDER = "sortorder";
	
	private static final String ISSUE_TITLE = "issuetitle";
	private static final String ISSUE_BIGSRC = "bigsrc";
	private static final String ISSUE_SMALLSRC = "smallsrc";
	private static final String ISSUE_REVERSE = "reverse";
	private static final String ISSUE_DOWNLOADEDPAGES = "downloadedpages";
	private static final String ISSUE_PAGESURL = "pagesurl";
	private static final String ISSUE_NUMOFPAGES = "numofpages";
	private static final String ISSUE_NOTIFIED = "notified";
	
	/**
	 * Issues and pages both use the column name "downloadstatus". It is stored as TEXT, and the
	 * readers turn it back into an Integer with Integer.parseInt.
	 */
	public static final String ISSUE_DOWNLOADSTATUS = "downloadstatus";
	
	private static final String SECTION_ID = "sectionid";
	private static final String SECTION_TITLE = "sectiontitle";
	private static final String SUBSECTION_SEQNUM = "secseqnum";
	
	/**
	 * Auto-increment row key in every table. None of the queries here select it; rows are matched
	 * on pubcode, pubdate, pageid or sectionid instead.
	 */
	private static final String PID = "_id";
	private static final String PAGE_SCODE = "scode";
	private static final String PAGE_PCODE = "pcode";
	private static final String PAGE_ID = "pageid";
	private static final String PAGE_TITLE = "pagetitle";
	private static final String PAGE_SMALLSRC = "smallsrc";
	private static final String PAGE_BIGSRC = "bigsrc";
	private static final String PAGE_LOCALBIGSRC = "localbigsrc";
	/**
	 * Despite the constant's name, this value goes into the pages column "phonebigsrc", and
	 * readers return it under that key.
	 */
	private static final String PAGE_THUMBSRC = "phonebigsrc";
	private static final String PAGE_PHONESMALLSRC = "phonesmallsrc";
	public static final String PAGE_DOWNLOADSTATUS = "downloadstatus";
	private static final String PAGE_ERRMSG = "errmsg";
	private static final String PAGE_SEQNUM = "seqnum";

	private static final String ISSUE_ID = "issueid";
	private static final String ISSUE_PHONEBIGSRC = "phonebigsrc";
	private static final String ISSUE_PHONESMALLSRC = "phonesmallsrc";
	private static final String ISSUE_PUBDATE = "pubdate";

	/**
	 * Nested SQLiteOpenHelper that owns the schema: the five CREATE statements, the DROP
	 * statements, and the upgrade to version 6.
	 */
	private class DBOpenHelper extends SQLiteOpenHelper {
		private static final String DB_NAME = "onccdb";
		private static final int DB_VERSION = 6;
		
		/**
		 * The table has no unique constraint on pubcode and pubdate, so inserting the same issue
		 * twice stores two rows. selectIssue then returns the first row the cursor yields.
		 */
		private static final String TABLE_ISSUES_CREATE =
			"CREATE TABLE IF NOT EXISTS " + TABLE_ISSUES
			+ "(" + PID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				  + PUB_CODE + " TEXT NOT NULL, "
				  + ISSUE_PUBDATE + " TEXT NOT NULL, "
				  + ISSUE_ID + " TEXT NOT NULL, "
				  + ISSUE_TITLE + " TEXT, "
				  + ISSUE_BIGSRC + " TEXT, "
				  + ISSUE_SMALLSRC + " TEXT, "
				  + ISSUE_PHONEBIGSRC + " TEXT, "
				  + ISSUE_PHONESMALLSRC + " TEXT, "
				  + ISSUE_REVERSE + " INTEGER, "
				  + ISSUE_PAGESURL + " TEXT, "
				  + ISSUE_NUMOFPAGES + " INTEGER, "
				  + ISSUE_DOWNLOADSTATUS + " TEXT, "
				  + ISSUE_DOWNLOADEDPAGES + " INTEGER, "
				  + ISSUE_NOTIFIED + " INTEGER);";
		
		private static final String TABLE_PAGES_CREATE = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_PAGES 
			+ "(" + PID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				  + PUB_CODE + " TEXT NOT NULL, "
				  + ISSUE_PUBDATE + " TEXT NOT NULL, "
				  + PAGE_ID + " TEXT NOT NULL, "
				  + PAGE_SCODE + " TEXT, "
				  + PAGE_PCODE + " TEXT, "
				  + PAGE_TITLE + " TEXT, "
				  + PAGE_SMALLSRC + " TEXT, "
				  + PAGE_BIGSRC + " TEXT, "
				  + PAGE_LOCALBIGSRC + " TEXT, "
				  + PAGE_PHONESMALLSRC + " TEXT, "
				  + PAGE_THUMBSRC + " TEXT, "
				  + PAGE_DOWNLOADSTATUS + " TEXT, "
				  + PAGE_ERRMSG + " TEXT, "
				  + PAGE_SEQNUM + " INTEGER);";
	
		/**
		 * Sections and subsections share the same columns, except that subsections also store a
		 * sequence number, which their readers sort by.
		 */
		private static final String TABLE_SECTIONS_CREATE = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_SECTIONS
			+ "(" + PID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				  + PUB_CODE + " TEXT NOT NULL, "
				  + ISSUE_PUBDATE + " TEXT NOT NULL, "
				  + SECTION_ID + " INTEGER, "
				  + SECTION_TITLE + " TEXT NOT NULL, "
				  + PAGE_ID + " TEXT);";
		
		private static final String TABLE_SUBSECTIONS_CREATE =
			"CREATE TABLE IF NOT EXISTS " + TABLE_SUBSECTIONS
			+ "(" + PID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				  + PUB_CODE + " TEXT NOT NULL, "
				  + ISSUE_PUBDATE + " TEXT NOT NULL, "
				  + SECTION_ID + " INTEGER, "
				  + SECTION_TITLE + " TEXT NOT NULL, "
				  + PAGE_ID + " TEXT, "
				  + SUBSECTION_SEQNUM + " INTEGER);";
		
		/**
		 * Publications inserted or migrated without a sort order get 9999, so they sort after any
		 * publication with a smaller sortorder in the ORDER BY queries below.
		 */
		private static final String TABLE_PUBS_CREATE =
			"CREATE TABLE IF NOT EXISTS " + TABLE_PUBS 
			+ "(" + PID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				  + PUB_CODE + " TEXT NOT NULL, "
				  + PUB_TITLE + " TEXT NOT NULL, "
				  + PUB_TYPE + "  TEXT, "
				  + PUB_LOGOSRC + " TEXT, "
				  + PUB_BIGLOGOSRC + " TEXT, "
				  + PUB_PHONELOGOSRC + " TEXT, "
				  + PUB_PHONEBIGLOGOSRC + " TEXT, "
				  + PUB_FREE + " INTEGER, "
				  + PUB_SORTORDER + " INTEGER DEFAULT 9999);";
		
		private static final String TABLE_ISSUES_DROP =
			"DROP TABLE " + TABLE_ISSUES;
		private static final String TABLE_PAGES_DROP =
			"DROP TABLE " + TABLE_PAGES;
		private static final String TABLE_SECTIONS_DROP =
			"DROP TABLE " + TABLE_SECTIONS;
		private static final String TABLE_SUBSECTIONS_DROP =
			"DROP TABLE " + TABLE_SUBSECTIONS;
		private static final String TABLE_PUBS_DROP =
			"DROP TABLE " + TABLE_PUBS;
		
		public DBOpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTablesIfNotExist(db);
		}

		/**
		 * Runs the create statements on every open, so any missing table is recreated. Because of
		 * IF NOT EXISTS, tables that already exist keep their rows.
		 */
		@Override
		public void onOpen(SQLiteDatabase db) {
			createTablesIfNotExist(db);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only a target of version 6 does anything. Coming from 5, a column is added and data
			// is kept. From any other older version, all five tables are dropped and recreated, so
			// every stored row is lost.
			if (newVersion == 6) {
				if (oldVersion == 5) {
					upgradeTableV6(db);
					return;
				}
				// default: refresh all
				dropAllTables(db);
				createTablesIfNotExist(db);
			}
		}

		/**
		 * Runs DROP TABLE without IF EXISTS, so each of the five tables must exist when this is
		 * called.
		 */
		private void dropAllTables(SQLiteDatabase db) {
			db.execSQL(TABLE_PUBS_DROP);
			db.execSQL(TABLE_ISSUES_DROP);
			db.execSQL(TABLE_PAGES_DROP);
			db.execSQL(TABLE_SECTIONS_DROP);
			db.execSQL(TABLE_SUBSECTIONS_DROP);
		}

		private void createTablesIfNotExist(SQLiteDatabase db) {
			db.execSQL(TABLE_PUBS_CREATE);
			db.execSQL(TABLE_ISSUES_CREATE);
			db.execSQL(TABLE_PAGES_CREATE);
			db.execSQL(TABLE_SECTIONS_CREATE);
			db.execSQL(TABLE_SUBSECTIONS_CREATE);
		}
		
		private void upgradeTableV6(SQLiteDatabase db) {
			// SQLite cannot add a column with a NOT NULL constraint and no default, so the column
			// is added as a nullable INTEGER with a default value.
			db.execSQL("ALTER TABLE " + TABLE_PUBS + " ADD COLUMN " + PUB_SORTORDER + " INTEGER DEFAULT 9999");
			db.execSQL("UPDATE " + TABLE_PUBS + " SET " + PUB_SORTORDER + "=9999"); // provide default sortorder for existing pubs
		}
	}

	/**
	 * Private, so the only way to get an instance is DefaultDBManager.
	 */
	private DatabaseManager(Context context) {
		this.context = context;
		dbOpenHelper = new DBOpenHelper(this.context);
		toInsertList = new ArrayList<Object>();
	}

	/**
	 * Static and synchronized, so two threads cannot both create an instance. The Context from the
	 * first call is kept; the context passed on later calls is ignored.
	 */
	public static synchronized DatabaseManager DefaultDBManager(Context context) {
		if (instance == null) {
			instance = new DatabaseManager(context);
		}
		
		return instance;
	}
	
	/**
	 * Publications ordered by sortorder, ascending. Returns null rather than an empty list when
	 * the table has no rows, so callers must check for null.
	 */
	public synchronized List<ContentValues> selectAllPubs() {
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
		String tbName = TABLE_PUBS;
		String[] cols = new String[] {
				PUB_CODE, 
				PUB_TITLE,
				PUB_TYPE,
				PUB_LOGOSRC,
				PUB_BIGLOGOSRC,
				PUB_PHONELOGOSRC,
				PUB_PHONEBIGLOGOSRC,
				PUB_FREE};
		
		Cursor cursor = database.query(tbName, cols, null, null, null, null, PUB_SORTORDER);
		List<ContentValues> clist = null;
		if (cursor.getCount() > 0) {
			clist = createContentValuesForPub(cursor);
		}
		cursor.close();
		database.close();
		
		return clist;
	}
	
	/**
	 * The comparator is pasted into the SQL as an operator, while the version argument is bound as
	 * the value compared with pubcode. For example, comparator "<>" and version "x" give
	 * "pubcode<>?" with "x" bound.
	 */
	public synchronized List<ContentValues> selectAllPubs(String version, String comparator) {
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
		String tbName = TABLE_PUBS;
		String[] cols = new String[] {
				PUB_CODE, 
				PUB_TITLE,
				PUB_TYPE,
				PUB_LOGOSRC,
				PUB_BIGLOGOSRC,
				PUB_PHONELOGOSRC,
				PUB_PHONEBIGLOGOSRC,
				PUB_FREE};
		String sel = PUB_CODE + comparator + "?";
		String[] selArgs = new String[] {
				version};
		
		Cursor cursor = database.query(tbName, cols, sel, selArgs, null, null, PUB_SORTORDER);
		List<ContentValues> clist = null;
		if (cursor.getCount() > 0) {
			clist = createContentValuesForPub(cursor);
		}
		cursor.close();
		database.close();
		
		return clist;
	}
	
	/**
	 * Builds a list of codes in sortorder, then swaps it for null when there are no rows, so an
	 * empty table yields null, not an empty list.
	 */
	public synchronized List<String> selectAllPubCodes() {
		db = dbOpenHelper.getReadableDatabase();
		String tbName = TABLE_PUBS;
		String[] cols = new String[] {
				PUB_CODE};
		Cursor cursor = db.query(tbName, cols, null, null, null, null, PUB_SORTORDER);
		List<String> clist = new ArrayList<String>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				clist.add(cursor.getString(0));
				cursor.moveToNext();
			}
		} else {
			clist = null;
		}
		cursor.close();
		
		return clist;
	}
	
	/**
	 * Returns the first row whose pubcode matches, or null when there is none. No ORDER BY is
	 * given, so if several rows match, which one comes first is up to SQLite.
	 */
	public synchronized ContentValues selectPub(String pubcode) {
		db = dbOpenHelper.getReadableDatabase();
		String tbName = TABLE_PUBS;
		String[] cols = new String[] {
				PUB_CODE, 
				PUB_TITLE,
				PUB_TYPE,
				PUB_LOGOSRC,
				PUB_BIGLOGOSRC,
				PUB_PHONELOGOSRC,
				PUB_PHONEBIGLOGOSRC,
				PUB_FREE};
		String sel = PUB_CODE + "=?";
		String[] selargs = new String[] {pubcode};
		
		Cursor cursor = db.query(tbName, cols, sel, selargs, null, null, null);
		ContentValues cs = null;
		if (cursor.getCount() > 0) {
			cs = createContentValuesForPub(cursor).get(0);
		}
		cursor.close();
		db.close();
		
		return cs;
	}
	
	/**
	 * Returns only code and title for each publication, in sortorder, or null when there are none.
	 */
	public synchronized List<ContentValues> selectAllPubsInfo() {
		db = dbOpenHelper.getReadableDatabase();
		String tbName = TABLE_PUBS;
		String[] cols = new String[] {
				PUB_CODE, 
				PUB_TITLE};
		
		Cursor cursor = db.query(tbName, cols, null, null,
								null, null, PUB_SORTORDER);
		List<ContentValues> clist = new ArrayList<ContentValues>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String pubcode = cursor.getString(0);
				String title = cursor.getString(1);
				ContentValues cs = new ContentValues();
				cs.put(PUB_CODE, pubcode);
				cs.put(PUB_TITLE, title);
				clist.add(cs);
				cursor.moveToNext();
			}
		} else {
			clist = null;
		}
		cursor.close();
		db.close();
		
		return clist;
	}

	/**
	 * Reads columns by position, so it depends on callers selecting exactly code, title, type,
	 * four logo columns and free, in that order. Adding a column means changing both the cols
	 * arrays and this method. The cursor must hold at least one row.
	 */
	private List<ContentValues> createContentValuesForPub(Cursor cursor) {
		cursor.moveToFirst();
		List<ContentValues> lc = new ArrayList<ContentValues>();
		while (!cursor.isAfterLast()) {
			ContentValues cs = new ContentValues();
			cs.put(PUB_CODE, cursor.getString(0));
			cs.put(PUB_TITLE, cursor.getString(1));
			cs.put(PUB_TYPE, cursor.getString(2));
			cs.put(PUB_LOGOSRC, cursor.getString(3));
			cs.put(PUB_BIGLOGOSRC, cursor.getString(4));
			cs.put(PUB_PHONELOGOSRC, cursor.getString(5));
			cs.put(PUB_PHONEBIGLOGOSRC, cursor.getString(6));
			cs.put(PUB_FREE, cursor.getInt(7));
			
			lc.add(cs);
			cursor.moveToNext();
		}
		return lc;
	}

	/**
	 * Issues of one publication, sorted by the pubdate text in descending order. Returns null when
	 * the publication has no issues.
	 */
	public synchronized List<ContentValues> selectAllIssues(String pubcode) {
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
		String table = TABLE_ISSUES;
		String[] cols = new String[] {
				PUB_CODE,
				ISSUE_PUBDATE,
				ISSUE_ID,
				ISSUE_TITLE,
				ISSUE_BIGSRC,
				ISSUE_SMALLSRC,
				ISSUE_PHONEBIGSRC,
				ISSUE_PHONESMALLSRC,
				ISSUE_REVERSE,
				ISSUE_PAGESURL,
				ISSUE_NUMOFPAGES,
				ISSUE_DOWNLOADSTATUS,
				ISSUE_DOWNLOADEDPAGES,
				ISSUE_NOTIFIED};
		String sel = PUB_CODE + "=?";
		String[] selArgs = new String[] {pubcode};
		
		Cursor cursor = database.query(table, cols, sel, selArgs,
								 null, null, ISSUE_PUBDATE + " desc");
		List<ContentValues> clist = null;
		if (cursor.getCount() > 0) {
			clist = createContentValuesForIssue(cursor);
		}
		
		cursor.close();
		database.close();
		
		return clist;
	}

	/**
	 * Pubdates of every issue row for the publication, in no set order. Duplicate issue rows give
	 * duplicate dates. Returns null when there are none.
	 */
	public synchronized List<String> selectAllPubdates(String pubcode) {
		db = dbOpenHelper.getReadableDatabase();
		String table = TABLE_ISSUES;
		String[] cols = new String[]{ISSUE_PUBDATE};
		String sel = PUB_CODE + "=?";
		String[] selArgs = new String[]{pubcode};
		Cursor cursor = db.query(table, cols, sel, selArgs
								, null, null, null);
		List<String> pubdates = new ArrayList<String>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				pubdates.add(cursor.getString(0));
				cursor.moveToNext();
			}
		} else {
			pubdates = null;
		}
		cursor.close();
		db.close();
		
		return pubdates;
	}
	
	/**
	 * Counts this issue's page rows whose status text equals "2". Duplicate page rows are each
	 * counted.
	 */
	public synchronized int getNumberOfDownloadedPages(String pubcode, String pubdate) {
		db = dbOpenHelper.getReadableDatabase();
		String table = TABLE_PAGES;
		String[] cols = new String[] {PUB_CODE, ISSUE_PUBDATE, PAGE_DOWNLOADSTATUS};
		String sel = PUB_CODE + "=? AND " + ISSUE_PUBDATE + "=?";
		String[] selArgs = new String[] {pubcode, pubdate};

		int res = 0;
		Cursor cursor = db.query(table, cols, sel, selArgs, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				if (cursor.getString(2).equalsIgnoreCase("2"))
					res++;
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return res;
	}
	
	// counts downloaded pages on the database that is already open; used by updateDownloadedPageRevamp
	public synchronized  int getSimplyNumberOfDownloadedPages(String pubcode, String pubdate){
		String table = TABLE_PAGES;
		String[] cols = new String[] {PUB_CODE, ISSUE_PUBDATE, PAGE_DOWNLOADSTATUS};
		String sel = PUB_CODE + "=? AND " + ISSUE_PUBDATE + "=?";
		String[] selArgs = new String[] {pubcode, pubdate};

		int res = 0;
		Cursor cursor = db.query(table, cols, sel, selArgs, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				if (cursor.getString(2).equalsIgnoreCase("2"))
					res++;
				cursor.moveToNext();
			}
		}
		cursor.close();
		return res;
	}
	
	
	/**
	 * Counts every page row for the issue, duplicates included, so it can exceed countUniquePages.
	 * For example, rows p1, p1 and p2 give 3 here and 2 there.
	 */
	public synchronized int getNumberOfPages(String pubcode, String pubdate) {
		db = dbOpenHelper.getReadableDatabase();
		String table = TABLE_PAGES;
		String[] cols = new String[] {PUB_CODE, ISSUE_PUBDATE, PAGE_DOWNLOADSTATUS};
		String sel = PUB_CODE + "=? AND " + ISSUE_PUBDATE + "=?";
		String[] selArgs = new String[] {pubcode, pubdate};

		int res = 0;
		Cursor cursor = db.query(table, cols, sel, selArgs, null, null, null);
		if (cursor.getCount() > 0) {
			res = cursor.getCount();
		}
		cursor.close();
		db.close();
		return res;
	}
	
	/**
	 * Returns the first matching issue row, with downloadstatus as an Integer, or null when no
	 * issue row matches.
	 */
	public synchronized ContentValues selectIssue(String pubcode, String pubdate) {
		db = dbOpenHelper.getReadableDatabase();
		String table = TABLE_ISSUES;
		String[] cols = new String[] {
				PUB_CODE,
				ISSUE_PUBDATE,
				ISSUE_ID,
				ISSUE_TITLE,
				ISSUE_BIGSRC,
				ISSUE_SMALLSRC,
				ISSUE_PHONEBIGSRC,
				ISSUE_PHONESMALLSRC,
				ISSUE_REVERSE,
				ISSUE_PAGESURL,
				ISSUE_NUMOFPAGES,
				ISSUE_DOWNLOADSTATUS,
				ISSUE_DOWNLOADEDPAGES,
				ISSUE_NOTIFIED};
		String sel = PUB_CODE + "=? AND " + ISSUE_PUBDATE + "=?";
		String[] selArgs = new String[] {pubcode, pubdate};
		
		Cursor cursor = db.query(table, cols, sel, selArgs, null, null, null);
		ContentValues cs = null;
		if (cursor.getCount() > 0) {
			cs = createContentValuesForIssue(cursor).get(0);
		}
		
		cursor.close();
		db.close();
		
		return cs;
	}
	
	/**
	 * The int is turned into text because the column is TEXT. For example, 4 is matched as "4".
	 */
	public synchronized List<ContentValues> selectIssuesByDownloadStatus(int status) {
		db = dbOpenHelper.getReadableDatabase();
		String table = TABLE_ISSUES;
		String[] cols = new String[] {
				PUB_CODE,
				ISSUE_PUBDATE,
				ISSUE_ID,
				ISSUE_TITLE,
				ISSUE_BIGSRC,
				ISSUE_SMALLSRC,
				ISSUE_PHONEBIGSRC,
				ISSUE_PHONESMALLSRC,
				ISSUE_REVERSE,
				ISSUE_PAGESURL,
				ISSUE_NUMOFPAGES,
				ISSUE_DOWNLOADSTATUS,
				ISSUE_DOWNLOADEDPAGES,
				ISSUE_NOTIFIED};
		String sel = ISSUE_DOWNLOADSTATUS + "=?";
		String[] selArgs = new String[] {status + ""};
		
		Cursor cursor = db.query(table, cols, sel, selArgs, null, null, null);
		List<ContentValues> clist = null;
		if (cursor.getCount() > 0) {
			clist = createContentValuesForIssue(cursor);
		}
		
		cursor.close();
		db.close();
		
		return clist;
	}

	/**
	 * Reads columns by the fixed positions of the issue cols arrays: index 11 is downloadstatus,
	 * parsed from text, and 12 and 13 are downloadedpages and notified. A status text that is not
	 * a number makes Integer.parseInt throw.
	 */
	private List<ContentValues> createContentValuesForIssue(Cursor cursor) {
		cursor.moveToFirst();
		List<ContentValues> lc = new ArrayList<ContentValues>();
		while (!cursor.isAfterLast()) {
			ContentValues cs = new ContentValues();
			cs.put(PUB_CODE, cursor.getString(0));
			cs.put(ISSUE_PUBDATE, cursor.getString(1));
			cs.put(ISSUE_ID, cursor.getString(2));
			cs.put(ISSUE_TITLE, cursor.getString(3));
			cs.put(ISSUE_BIGSRC, cursor.getString(4));
			cs.put(ISSUE_SMALLSRC, cursor.getString(5));
			cs.put(ISSUE_PHONEBIGSRC, cursor.getString(6));
			cs.put(ISSUE_PHONESMALLSRC, cursor.getString(7));
			cs.put(ISSUE_REVERSE, cursor.getString(8));
			cs.put(ISSUE_PAGESURL, cursor.getString(9));
			cs.put(ISSUE_NUMOFPAGES, cursor.getInt(10));
			cs.put(ISSUE_DOWNLOADSTATUS, Integer.parseInt(cursor.getString(11)));
			cs.put(ISSUE_DOWNLOADEDPAGES, cursor.getInt(12));
			cs.put(ISSUE_NOTIFIED, cursor.getInt(13));
			
			lc.add(cs);
			cursor.moveToNext();
		}
		return lc;
	}
	
	/**
	 * COUNT(DISTINCT pageid), so repeated rows for one page count once. For example, rows p1, p1
	 * and p2 give 2. It opens the database into the shared field and does not close it.
	 */
	public synchronized long countUniquePages(String pubcode, String pubdate) {
		db = dbOpenHelper.getReadableDatabase();
		String table = TABLE_PAGES;
		String sel = "select count(DISTINCT " + PAGE_ID + ") " +
					 "from " + table + " " +
					 "where " + PUB_CODE + "=? " +
					 "and " + ISSUE_PUBDATE + "=?";
		String[] selArgs = new String[] {pubcode, pubdate};
		return DatabaseUtils.longForQuery(db, sel, selArgs);
	}
	
	/**
	 * Page rows of one issue ordered by seqnum, or null when the issue has no pages.
	 */
	public synchronized List<ContentValues> selectAllPages(String pubcode, String pubdate) {
		db = dbOpenHelper.getReadableDatabase();
		String table = TABLE_PAGES;
		String[] cols = new String[] {
				PUB_CODE, 
				ISSUE_PUBDATE,
				PAGE_ID,
				PAGE_SCODE,
				PAGE_PCODE,
				PAGE_TITLE,
				PAGE_SMALLSRC,
				PAGE_BIGSRC,
				PAGE_LOCALBIGSRC,
				PAGE_PHONESMALLSRC,
				PAGE_THUMBSRC,
				PAGE_DOWNLOADSTATUS,
				PAGE_ERRMSG,
				PAGE_SEQNUM};
		String sel = PUB_CODE + "=? AND " + ISSUE_PUBDATE + "=?";
		String[] selArgs = new String[] {pubcode, pubdate};
		Cursor cursor = db.query(table, cols, sel, selArgs, null, null, PAGE_SEQNUM);
		List<ContentValues> clist = null;
		if (cursor.getCount() > 0) {
			clist = createContentValuesForPage(cursor);
		}
		
		cursor.close();
		db.close();
		
		return clist;
	}
	
	/**
	 * Picks a page to download. It returns null if lock_issue is set, if no issue has status "1",
	 * or if none of those issues has a page whose status is not "2". Otherwise it marks one random
	 * candidate page as Model.DOWNLOADING in the table and returns that page's row with the new
	 * status.
	 */
	public synchronized ContentValues nextToDownloadPage() {
		if (lock_issue) return null;
		
		ContentValues cs = null;
		db = dbOpenHelper.getWritableDatabase();
		String table = TABLE_ISSUES;
		String[] cols = new String[] {
				PUB_CODE,
				ISSUE_PUBDATE,
				ISSUE_DOWNLOADSTATUS
		};
		
		String sel = ISSUE_DOWNLOADSTATUS + "=?";
		String[] selArgs = new String[] {"1"};
		
		Cursor cursor = db.query(table, cols, sel, selArgs, 
								 null, null, null);
		// The body ends with a break, so this loop runs at most once and works as an if on there
		// being at least one issue with status "1".
		while(cursor.getCount() > 0) {
			List<ContentValues> lc = new ArrayList<ContentValues>(cursor.getCount());
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String pubcode = cursor.getString(0);
				String pubdate = cursor.getString(1);
				ContentValues ics = new ContentValues();
				ics.put(PUB_CODE, pubcode);
				ics.put(ISSUE_PUBDATE, pubdate);
				lc.add(ics);
				cursor.moveToNext();
			}
			
			// Shuffling the issues means each call may start from a different issue, rather than
			// always draining the first issue the cursor returns.
			Collections.shuffle(lc);
			
			boolean foundPage = false;
			for (ContentValues ics : lc) {
				String pubcode = ics.getAsString(PUB_CODE);
				String pubdate = ics.getAsString(ISSUE_PUBDATE);
				String page_table = TABLE_PAGES;
				String[] page_cols = new String[] { 
						PUB_CODE, 
						ISSUE_PUBDATE,
						PAGE_ID,
						PAGE_SCODE,
						PAGE_PCODE,
						PAGE_TITLE,
						PAGE_SMALLSRC,
						PAGE_BIGSRC,
						PAGE_LOCALBIGSRC,
						PAGE_PHONESMALLSRC,
						PAGE_THUMBSRC,
						PAGE_DOWNLOADSTATUS,
						PAGE_ERRMSG,
						PAGE_SEQNUM };
				String selection = PUB_CODE + "=? " +
						"AND " + ISSUE_PUBDATE + "=? " +
						" AND " + PAGE_DOWNLOADSTATUS + "<>?";
				// Pages whose status text is "2" are skipped. Every other status, including one
				// set by an earlier call of this method, stays a candidate.
				String[] selArgs2 = new String[] { pubcode, pubdate, "2" };
				
				Cursor cursor2 = db.query(page_table, page_cols, selection, selArgs2,
											null, null, null);
				if (cursor2.getCount() > 0) {
					List<ContentValues> pcses = createContentValuesForPage(cursor2);
					// nextInt(count) gives an index from 0 to count minus 1, which is valid for
					// pcses because it holds one entry per cursor row.
					ContentValues pcs = pcses.get(new Random().nextInt(cursor2.getCount()));
					String pageid = pcs.getAsString(PAGE_ID);
					pcs.put(PAGE_DOWNLOADSTATUS, Model.DOWNLOADING);
					
					String loginfo = "found page: " + pubcode + " " + pubdate + " " + pageid;
					// Reuses selArgs to target the chosen page by pubcode, pubdate and pageid for
					// the status update below.
					selArgs = new String[] { pubcode, pubdate, pageid };
					foundPage = true;
					ILLog.d(logTag, loginfo);

					ContentValues lics = new ContentValues();
					lics.put(PAGE_DOWNLOADSTATUS, Model.DOWNLOADING);
					db.update(page_table, lics, PUB_CODE + "=? AND " + ISSUE_PUBDATE + "=? AND " + PAGE_ID + "=?", selArgs);
					lics.clear();

					cs = pcs;
				} else {
					ILLog.d(logTag, "cannot find page for " + pubcode + " " + pubdate);
				}
				cursor2.close();
				
				if (foundPage) break;
			}

			for (ContentValues ics : lc) {
				ics.clear();
			}
			lc.clear();
				
			break;
		}
		
		cursor.close();
		db.close();
			
		return cs;
	}
		
	/**
	 * Returns the first row for this page id in the issue, or null when there is none.
	 */
	public synchronized ContentValues selectPage(String pubcode, String pubdate, 
										String pageid) {
		db = dbOpenHelper.getReadableDatabase();
		String table = TABLE_PAGES;
		String[] cols = new String[] {
				PUB_CODE, 
				ISSUE_PUBDATE,
				PAGE_ID,
				PAGE_SCODE,
				PAGE_PCODE,
				PAGE_TITLE,
				PAGE_SMALLSRC,
				PAGE_BIGSRC,
				PAGE_LOCALBIGSRC,
				PAGE_PHONESMALLSRC,
				PAGE_THUMBSRC,
				PAGE_DOWNLOADSTATUS,
				PAGE_ERRMSG,
				PAGE_SEQNUM};
		String sel = PUB_CODE + "=? AND " + ISSUE_PUBDATE + "=? AND "
						+ PAGE_ID + "=?";
		String[] selArgs = new String[] {pubcode, pubdate, pageid};
		
		Cursor cursor = db.query(table, cols, sel, selArgs, null, null, null);
		ContentValues cs = null;
		if (cursor.getCount() > 0) {
			cs = createContentValuesForPage(cursor).get(0);
		}
		cursor.close();
		db.close();
		
		return cs;
	}

	/**
	 * Reads columns by the fixed positions of the page cols arrays. Index 11 is the status, parsed
	 * from text into an Integer, and index 13 is seqnum. The cursor must hold at least one row.
	 */
	private List<ContentValues> createContentValuesForPage(Cursor cursor) {
		cursor.moveToFirst();
		List<ContentValues> lc = new ArrayList<ContentValues>();
		while (!cursor.isAfterLast()) {
			ContentValues cs = new ContentValues();
			cs.put(PUB_CODE, cursor.getString(0));
			cs.put(ISSUE_PUBDATE, cursor.getString(1));
			cs.put(PAGE_ID, cursor.getString(2));
			cs.put(PAGE_SCODE, cursor.getString(3));
			cs.put(PAGE_PCODE, cursor.getString(4));
			cs.put(PAGE_TITLE, cursor.getString(5));
			cs.put(PAGE_SMALLSRC, cursor.getString(6));
			cs.put(PAGE_BIGSRC, cursor.getString(7));
			cs.put(PAGE_LOCALBIGSRC, cursor.getString(8));
			cs.put(PAGE_PHONESMALLSRC, cursor.getString(9));
			cs.put(PAGE_THUMBSRC, cursor.getString(10));
			cs.put(PAGE_DOWNLOADSTATUS, Integer.parseInt(cursor.getString(11)));
			cs.put(PAGE_ERRMSG, cursor.getString(12));
			cs.put(PAGE_SEQNUM, cursor.getInt(13));
			
			lc.add(cs);
			cursor.moveToNext();
		}
		return lc;
	}
	
	/**
	 * Sections of one issue ordered by sectionid, or null when there are none.
	 */
	public synchronized List<ContentValues> selectAllSections(String pubcode, String pubdate) {
		db = dbOpenHelper.getReadableDatabase();
		String table = TABLE_SECTIONS;
		String[] cols = new String[] {
				PUB_CODE, 
				ISSUE_PUBDATE,
				SECTION_ID,
				SECTION_TITLE,
				PAGE_ID};
		String sel = PUB_CODE + "=? AND " + ISSUE_PUBDATE + "=?";
		String[] selArgs = new String[] {pubcode, pubdate};
		Cursor cursor = db.query(table, cols, sel, selArgs, 
								 null, null, SECTION_ID);
		List<ContentValues> clist = null;
		if (cursor.getCount() > 0) {
			clist = createContentValuesForSection(cursor);
		}
		
		cursor.close();
		db.close();
		
		return clist;
	}
	
	/**
	 * sectionid is an int joined straight into the SQL, and pubcode and pubdate are bound.
	 * String.valueOf turns a null argument into the text "null", which is then what gets matched.
	 */
	public synchronized ContentValues selectSection(String pubcode, String pubdate, int sectionid) {
		db = dbOpenHelper.getReadableDatabase();
		String sql = "SELECT " +
				PUB_CODE +", " +
				ISSUE_PUBDATE + ", " +
				SECTION_ID + ", " +
				SECTION_TITLE + ", " +
				PAGE_ID + " FROM " +
				TABLE_SECTIONS + " WHERE " +
				PUB_CODE + "=? AND " +
				ISSUE_PUBDATE + "=? AND " +
				SECTION_ID + "=" + sectionid;
		
		ContentValues cv = null;
		Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(pubcode), String.valueOf(pubdate)});
		if (cursor.getCount() > 0) {
			cv = createContentValuesForSection(cursor).get(0);
		}
		
		cursor.close();
		db.close();
		return cv;
	}
	
	/**
	 * Subsections of one section in seqnum order, or null when there are none.
	 */
	public synchronized List<ContentValues> selectAllSubsections(String pubcode, String pubdate, int sectionid) {
		db = dbOpenHelper.getReadableDatabase();
		
		String sql = "SELECT " +
				PUB_CODE + ", " +
				ISSUE_PUBDATE + ", " +
				SECTION_ID + ", " +
				SECTION_TITLE + ", " +
				PAGE_ID + ", " +
				SUBSECTION_SEQNUM + " FROM " +
				TABLE_SUBSECTIONS + 
				" WHERE " + PUB_CODE + "=? AND " +
				ISSUE_PUBDATE + "=? AND " +
				SECTION_ID + "=" + sectionid + " ORDER BY " + SUBSECTION_SEQNUM;
		
		List<ContentValues> clist = null;
		Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(pubcode), String.valueOf(pubdate)});
		if (cursor.getCount() > 0)
			clist = createContentValuesForSubSection(cursor);
		
		cursor.close();
		db.close();
		return clist;
	}
		
	
	/**
	 * Returns the first subsection of the section, or null. This query has no ORDER BY, so which
	 * row comes first is not set by the SQL.
	 */
	public synchronized ContentValues selectSubsection(String pubcode, String pubdate, int sectionid) {
		db = dbOpenHelper.getReadableDatabase();
		String sql = "SELECT " +
				PUB_CODE + ", " +
				ISSUE_PUBDATE + ", " +
				SECTION_ID + ", " +
				SECTION_TITLE + ", " +
				PAGE_ID + ", " +
				SUBSECTION_SEQNUM + " FROM " +
				TABLE_SUBSECTIONS + 
				" WHERE " + PUB_CODE + "=? AND " +
				ISSUE_PUBDATE + "=? AND " +
				SECTION_ID + "=" + sectionid;
		
		ContentValues cv = null;
		Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(pubcode), String.valueOf(pubdate)});
		if (cursor.getCount() > 0) {
			cv = createContentValuesForSubSection(cursor).get(0);
		}
		cursor.close();
		db.close();
		
		return cv;
	}
	

	/**
	 * Reads the six subsection columns by position: code, date, section id, title, page id and
	 * seqnum.
	 */
	private List<ContentValues> createContentValuesForSubSection(Cursor cursor) {
		cursor.moveToFirst();
		List<ContentValues> lc = new ArrayList<ContentValues>();
		while (!cursor.isAfterLast()) {
			ContentValues cs = new ContentValues();
			cs.put(PUB_CODE, cursor.getString(0));
			cs.put(ISSUE_PUBDATE, cursor.getString(1));
			cs.put(SECTION_ID, cursor.getInt(2));
			cs.put(SECTION_TITLE, cursor.getString(3));
			cs.put(PAGE_ID, cursor.getString(4));
			cs.put(SUBSECTION_SEQNUM, cursor.getInt(5));
			
			lc.add(cs);
			cursor.moveToNext();
		}
		
		return lc;
	}

	/**
	 * Reads the five section columns by position, in the order used by selectAllSections and
	 * selectSection.
	 */
	private List<ContentValues> createContentValuesForSection(Cursor cursor) {
		cursor.moveToFirst();
		List<ContentValues> lc = new ArrayList<ContentValues>();
		while (!cursor.isAfterLast()) {
			ContentValues cs = new ContentValues();
			cs.put(PUB_CODE, cursor.getString(0));
			cs.put(ISSUE_PUBDATE, cursor.getString(1));
			cs.put(SECTION_ID, cursor.getInt(2));
			cs.put(SECTION_TITLE, cursor.getString(3));
			cs.put(PAGE_ID, cursor.getString(4));
			
			lc.add(cs);
			cursor.moveToNext();
		}
		
		return lc;
	}

	/**
	 * Every issue with status "1" gets Model.ISSUE_DOWNLOAD_PAUSE. Page statuses are left as they
	 * are.
	 */
	public synchronized void updateIssuesToPaused() {
		db = dbOpenHelper.getWritableDatabase();
		String table = TABLE_ISSUES;
		ContentValues cs = new ContentValues();
		cs.put(ISSUE_DOWNLOADSTATUS, Model.ISSUE_DOWNLOAD_PAUSE);
		
		String sel = ISSUE_DOWNLOADSTATUS + "=?";
		String[] args = new String[] {"1"};
		
		db.update(table, cs, sel, args);
		db.close();
		cs.clear();
	}

	/**
	 * Empties all five tables but keeps the schema. The deletes are not in a transaction, so a
	 * failure partway leaves the earlier tables already empty.
	 */
	public synchronized void deleteAllPubs() {
		db = dbOpenHelper.getWritableDatabase();
		
		db.delete(TABLE_PUBS, null, null);
		
		db.delete(TABLE_ISSUES, null, null);
		
		db.delete(TABLE_PAGES, null, null);
		
		db.delete(TABLE_SECTIONS, null, null);
		
		db.delete(TABLE_SUBSECTIONS, null, null);
				
		db.close();
	}

	/**
	 * Deletes rows whose pubcode is not "odn" from all five tables, and keeps the "odn" rows.
	 */
	public synchronized void deleteAllMagazinePubs() {
		db = dbOpenHelper.getWritableDatabase();
		
		String whereClause = PUB_CODE + "!=?";
		String[] whereArgs = {"odn"};
		db.delete(TABLE_PUBS, whereClause, whereArgs);
		
		db.delete(TABLE_ISSUES, whereClause, whereArgs);
		
		db.delete(TABLE_PAGES, whereClause, whereArgs);
		
		db.delete(TABLE_SECTIONS, whereClause, whereArgs);
		
		db.delete(TABLE_SUBSECTIONS, whereClause, whereArgs);
				
		db.close();
		
	}
	
	/**
	 * When pubcode is null, nothing is deleted, but the database is still opened and closed.
	 */
	public synchronized void deletePub(String pubcode) {
		db = dbOpenHelper.getWritableDatabase();
		if (pubcode != null) {
			String whereClause = PUB_CODE + "=?";
			String[] whereArgs = {pubcode};
			db.delete(TABLE_PUBS, whereClause, whereArgs);
			
			db.delete(TABLE_ISSUES, whereClause, whereArgs);
			
			db.delete(TABLE_PAGES, whereClause, whereArgs);
			
			db.delete(TABLE_SECTIONS, whereClause, whereArgs);
			
			db.delete(TABLE_SUBSECTIONS, whereClause, whereArgs);
		}
		
		db.close();
	}
	
	
	/**
	 * Removes the issue and its pages, sections and subsections. The publication row stays.
	 */
	public synchronized void deleteIssue(String pubcode, String pubdate) {
		db = dbOpenHelper.getWritableDatabase();

		String whereClause = PUB_CODE + "=? AND " + ISSUE_PUBDATE + "=?";
		String[] whereArgs = {pubcode, pubdate};
		db.delete(TABLE_ISSUES, whereClause, whereArgs);
		
		db.delete(TABLE_PAGES, whereClause, whereArgs);
		
		db.delete(TABLE_SECTIONS, whereClause, whereArgs);
		
		db.delete(TABLE_SUBSECTIONS, whereClause, whereArgs);
		
		db.close();
	}
	
	/**
	 * Passing a null pubcode resets the download state of every issue and every page.
	 */
	public synchronized void deleteAllDownloadedPubs() {
		deleteDownloadedPub(null);
	}
	
	
	public synchronized void deleteDownloadedPub(String pubcode) {
		deleteDownloadedIssue(pubcode, null);
	}
	
	
	/**
	 * With exceptDelete true and no date, every publication except the given one is reset.
	 */
	public synchronized void deleteDownloadedPubExcept(String pubcode) {
		deleteDownloadedIssue(pubcode, null, true);
	}
	
	
	public synchronized void deleteDownloadedIssue(String pubcode, String pubdate) {
		deleteDownloadedIssue(pubcode, pubdate, false);
	}
	
	
	/**
	 * Deletes no rows. It sets downloadedpages to 0 and status to Model.NOT_DOWNLOAD on the
	 * issues, and status to NOT_DOWNLOAD and localbigsrc to "" on the pages. lock_issue is true
	 * while it runs, and nextToDownloadPage returns null whenever that flag is true.
	 */
	public synchronized void deleteDownloadedIssue(String pubcode, String pubdate, boolean exceptDelete) {
		lock_issue = true;
		
		String table = TABLE_ISSUES;
		ContentValues cs = new ContentValues();
		cs.put(ISSUE_DOWNLOADEDPAGES, 0);
		cs.put(ISSUE_DOWNLOADSTATUS, Model.NOT_DOWNLOAD);
		ContentValues lcs = new ContentValues();
		lcs.put(PAGE_DOWNLOADSTATUS, Model.NOT_DOWNLOAD);
		lcs.put(PAGE_LOCALBIGSRC, "");
		
		// With exceptDelete and a date, both conditions use "<>". For example, pubcode "a" and
		// date "d" match rows where pubcode<>"a" AND pubdate<>"d".
		String op = exceptDelete ? "<>" : "=";
		
		db = dbOpenHelper.getWritableDatabase();
		// Both updates run in one transaction, so the issue and page resets are committed
		// together.
		db.beginTransaction();
		if (pubcode == null) {
			db.update(table, cs, null, null);
			db.update(TABLE_PAGES, lcs, null, null);
		} else if (pubdate == null) {
			String sel = PUB_CODE + op + "?";
			String[] selargs = new String[] {pubcode};
			db.update(table, cs, sel, selargs);
			db.update(TABLE_PAGES, lcs, sel, selargs);
		} else {
			String sel = PUB_CODE + op + "? AND " + ISSUE_PUBDATE + op + "?";
			String[] selargs = new String[] {pubcode, pubdate};
			db.update(table, cs, sel, selargs);
			db.update(TABLE_PAGES, lcs, sel, selargs);
		}
		
		cs.clear();
		lcs.clear();
		
		try {
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		
		db.close();
		
		lock_issue = false;
	}
	
	
	/**
	 * Clears an issue's pages, sections and subsections but keeps its issue row and download
	 * counters.
	 */
	public synchronized void deleteAllPageAndSection(String pubcode, String pubdate) {
		db = dbOpenHelper.getWritableDatabase();

		String whereClause = PUB_CODE + "=? AND " + ISSUE_PUBDATE + "=?";
		String[] whereArgs = new String[] {pubcode, pubdate};
		db.delete(TABLE_PAGES, whereClause, whereArgs);
		
		db.delete(TABLE_SECTIONS, whereClause, whereArgs);
		
		db.delete(TABLE_SUBSECTIONS, whereClause, whereArgs);
		
		db.close();
	}
	
	
	/**
	 * Only queues the object. Nothing reaches the database until commitInsert runs.
	 */
	public synchronized void prepareInsert(Object object) {
		toInsertList.add(object);
	}
	
	
	/**
	 * Writes everything queued by prepareInsert, grouped by table in the order publications,
	 * issues, pages, sections, subsections, inside one transaction.
	 */
	public synchronized void commitInsert() {
		List<ContentValues>	pubcvs = new ArrayList<ContentValues>();
		List<ContentValues>	issuecvs = new ArrayList<ContentValues>();
		List<ContentValues>	pagecvs = new ArrayList<ContentValues>();
		List<ContentValues>	sectioncvs = new ArrayList<ContentValues>();
		List<ContentValues>	subsectioncvs = new ArrayList<ContentValues>();
		
		for (Object obj : toInsertList) {
			// Matches the exact class, so an instance of a subclass of any model type matches no
			// branch and is dropped without being written.
			if (obj.getClass().equals(Publication.class)) {
				Publication pub = (Publication) obj;
				ContentValues pubcv = extractContentValuesForPub(pub);
				pubcvs.add(pubcv);
			} else if (obj.getClass().equals(Issue.class)) {
				Issue issue = (Issue) obj;
				ContentValues issuecv = extractContentValuesForIssue(issue);

				issuecvs.add(issuecv);
			} else if (obj.getClass().equals(Page.class)) {
				Page page = (Page) obj;
				ContentValues pagecv = extractContentValuesForPage(page);
				pagecvs.add(pagecv);
			} else if (obj.getClass().equals(Subsection.class)) {
				Subsection subsection = (Subsection) obj;
				ContentValues subsectioncv = extractContentValuesForSubSection(subsection);
				subsectioncvs.add(subsectioncv);
			} else if (obj.getClass().equals(Section.class)) {
				Section section = (Section) obj;
				ContentValues sectioncv = extractContentValuesForSection(section);
				sectioncvs.add(sectioncv);
			}
		}
		
		// all inserts run in a single transaction
		db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		for (ContentValues cv : pubcvs) {
			db.insert(TABLE_PUBS, null, cv);
			cv.clear();
		}
		
		for (ContentValues cv : issuecvs) {
			db.insert(TABLE_ISSUES, null, cv);
			cv.clear();
		}
		
		for (ContentValues cv : pagecvs) {
			db.insert(TABLE_PAGES, null, cv);
			cv.clear();
		}
		
		for (ContentValues cv : sectioncvs) {
			db.insert(TABLE_SECTIONS, null, cv);
			cv.clear();
		}
		
		for (ContentValues cv : subsectioncvs) {
			db.insert(TABLE_SUBSECTIONS, null, cv);
			cv.clear();
		}
		
		// The queue and the temporary lists are emptied once the transaction ends, so a later
		// commitInsert does not insert the same objects again.
		try {
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction(); // this will commit db
			toInsertList.clear();
			pubcvs.clear();
			issuecvs.clear();
			pagecvs.clear();
			sectioncvs.clear();
			subsectioncvs.clear();
		}
		
		db.close();
	}
	
	
	/**
	 * Includes sortorder, which the publication readers never return.
	 */
	public ContentValues extractContentValuesForPub(Publication pub) {
		ContentValues cs = new ContentValues();
		cs.put(PUB_CODE, pub.getPublicationCode());
		cs.put(PUB_TITLE, pub.getTitle());
		cs.put(PUB_TYPE, pub.getType());
		cs.put(PUB_LOGOSRC, pub.getLogoSrc());
		cs.put(PUB_BIGLOGOSRC, pub.getBigLogoSrc());
		cs.put(PUB_PHONELOGOSRC, pub.getPhoneLogoSrc());
		cs.put(PUB_PHONEBIGLOGOSRC, pub.getPhoneBigLogoSrc());
		cs.put(PUB_FREE, pub.isFree());
		cs.put(PUB_SORTORDER, pub.getSortOrder());
		
		return cs;
	}

	
	/**
	 * The download status is stored as text through + "", matching the TEXT column that the
	 * readers parse with Integer.parseInt.
	 */
	public ContentValues extractContentValuesForIssue(Issue issue) {
		ContentValues cs = new ContentValues();
		cs.put(PUB_CODE, issue.getPublicationCode());
		cs.put(ISSUE_PUBDATE, issue.getPublicationDate());
		cs.put(ISSUE_ID, issue.getIssueId());
		cs.put(ISSUE_TITLE, issue.getTitle());
		cs.put(ISSUE_BIGSRC, issue.getBigSource());
		cs.put(ISSUE_SMALLSRC, issue.getSmallSource());
		cs.put(ISSUE_PHONEBIGSRC, issue.getPhoneBigSrc());
		cs.put(ISSUE_PHONESMALLSRC, issue.getPhoneSmallSrc());
		cs.put(ISSUE_REVERSE, issue.isReverse());
		cs.put(ISSUE_PAGESURL, issue.getPagesURL());
		cs.put(ISSUE_NUMOFPAGES, issue.getNumberOfPages());
		cs.put(ISSUE_DOWNLOADSTATUS, issue.getDownLoadStatus() + "");
		cs.put(ISSUE_DOWNLOADEDPAGES, issue.getDownloadedPages());
		cs.put(ISSUE_NOTIFIED, issue.isNotified());
		
		return cs;
	}	

	
	/**
	 * Reads smallsrc, phoneSmallSrc and thumbSrc as fields of Page rather than through getters.
	 * The status is stored as text, like the issue status.
	 */
	public ContentValues extractContentValuesForPage(Page page) {
		ContentValues cs = new ContentValues();
		cs.put(PUB_CODE, page.getPublicationCode());
		cs.put(ISSUE_PUBDATE, page.getPubDate());
		cs.put(PAGE_ID, page.getPageId());
		cs.put(PAGE_SCODE, page.getScode());
		cs.put(PAGE_PCODE, page.getPcode());
		cs.put(PAGE_TITLE, page.getTitle());
		cs.put(PAGE_SMALLSRC, page.smallsrc);
		cs.put(PAGE_PHONESMALLSRC, page.phoneSmallSrc);
		cs.put(PAGE_BIGSRC, page.getBigSource());
		cs.put(PAGE_LOCALBIGSRC, page.getLocalBigSource());
		cs.put(PAGE_THUMBSRC, page.thumbSrc);
		cs.put(PAGE_DOWNLOADSTATUS, page.getDownLoadStatus() + "");
		cs.put(PAGE_ERRMSG, page.getErrorMsg());
		cs.put(PAGE_SEQNUM, page.getSequenceNum());
		
		return cs;
	}
	
	
	public ContentValues extractContentValuesForSection(Section section) {
		ContentValues cs = new ContentValues();
		cs.put(PUB_CODE, section.getPubCode());
		cs.put(ISSUE_PUBDATE, section.getPubDate());
		cs.put(SECTION_TITLE, section.getTitle());
		cs.put(SECTION_ID, section.getSectionId());
		cs.put(PAGE_ID, section.getPageId());
		
		return cs;
	}
	
	
	public ContentValues extractContentValuesForSubSection(Subsection subsection) {
		ContentValues cs = new ContentValues();
		cs.put(PUB_CODE, subsection.getPubCode());
		cs.put(ISSUE_PUBDATE, subsection.getPubDate());
		cs.put(SECTION_ID, subsection.getSectionId());
		cs.put(SECTION_TITLE, subsection.getTitle());
		cs.put(PAGE_ID, subsection.getPageId());
		cs.put(SUBSECTION_SEQNUM, subsection.getSeqNum());
		
		return cs;
	}
	
	
	/**
	 * Returns the number of rows changed. It clears the caller's ContentValues afterwards, so the
	 * caller cannot reuse that object's contents after this call.
	 */
	public synchronized int updatePub(String pubcode, ContentValues cs) {
		db = dbOpenHelper.getWritableDatabase();
		String table = TABLE_PUBS;
		String whereClause = PUB_CODE + "=?";
		String[] whereArgs = new String[] {pubcode};
		
		int res = db.update(table, cs, whereClause, whereArgs);
		db.close();
		cs.clear();
		
		return res;
	}
	
	
	/**
	 * Sets status "1", the value that nextToDownloadPage and updateIssuesToPaused select on.
	 */
	public synchronized void startDownloadIssue(String pubcode, String pubdate) {
		ContentValues cs = new ContentValues();
		cs.put(ISSUE_DOWNLOADSTATUS, "1");
		updateIssue(pubcode, pubdate, cs);
		cs.clear();
	}
	
	
	/**
	 * Sets status "4", the value releaseIssueIfPaused checks for.
	 */
	public synchronized void pauseIssue(String pubcode, String pubdate) {
		ContentValues cs = new ContentValues();
		cs.put(ISSUE_DOWNLOADSTATUS, "4");
		updateIssue(pubcode, pubdate, cs);
		cs.clear();
	}
	
	
	/**
	 * Puts the issue back to status "1" and sets status "3" on each of its pages whose status is
	 * not "2".
	 */
	public synchronized void releaseIssue(String pubcode, String pubdate) {
		ContentValues cs = new ContentValues();
		cs.put(ISSUE_DOWNLOADSTATUS, "1");
		updateIssue(pubcode, pubdate, cs);
		cs.clear();
		
		cs = new ContentValues();
		cs.put(PAGE_DOWNLOADSTATUS, "3");
		releaseAllPages(pubcode, pubdate, cs);
		cs.clear();
	}

	public synchronized void releaseIssueIfPaused(String pubcode, String pubdate) {
		ContentValues cv = selectIssue(pubcode, pubdate);
		if (cv != null) {
			// The status comes back as an Integer from createContentValuesForIssue, and
			// getAsString turns it into text. For example, stored "4" is parsed to 4 and read back
			// as "4". Only that value leads to releaseIssue.
			if (cv.getAsString(ISSUE_DOWNLOADSTATUS).equalsIgnoreCase("4")) {
				releaseIssue(pubcode, pubdate);
			}
			cv.clear();
		}
	}
	
	
	/**
	 * Updates the pages of one issue whose status is not "2". It then clears cs, so releaseIssue's
	 * own clear afterwards has nothing left to remove.
	 */
	private synchronized void releaseAllPages(String pubcode, String pubdate, ContentValues cs) {
		String[] whereArgs = new String[] {
				pubcode, pubdate, "2"};
		db = dbOpenHelper.getWritableDatabase();
		db.update(TABLE_PAGES, cs, PUB_CODE + "=? AND " + ISSUE_PUBDATE + "=?"
								    + " AND " + PAGE_DOWNLOADSTATUS + "!=?", whereArgs);
		db.close();
		cs.clear();
	}
	
	
	/**
	 * Returns the number of issue rows changed and empties the caller's ContentValues.
	 * startDownloadIssue, pauseIssue and releaseIssue rely on this method for their status writes.
	 */
	public synchronized int updateIssue(String pubcode, String pubdate, ContentValues cs) {
		db = dbOpenHelper.getWritableDatabase();
		String table = TABLE_ISSUES;
		String whereClause = PUB_CODE + "=? AND " + ISSUE_PUBDATE + "=?";
		String[] whereArgs = new String[] {
				pubcode, pubdate};
		
		int res = db.update(table, cs, whereClause, whereArgs);
		db.close();
		cs.clear();
		
		return res;
	}
	
	
	/**
	 * Adds one to the stored downloaded-pages counter unless this page was already marked, so a
	 * page reported twice is counted once. Example: with 12 unique pages, a stored 11 becomes 12
	 * and the issue gets status 2.
	 */
	public synchronized void updateDownloadedPage(String pubcode, String pubdate, String pageid, String localbigsrc) {
		// Counted before the writable database is opened, because countUniquePages assigns the
		// shared db field itself.
		int noOfPages = (int) countUniquePages(pubcode, pubdate);
		db = dbOpenHelper.getWritableDatabase();
		
		String[] issueWhereArgs = new String[] {pubcode, pubdate};
		String[] pageWhereArgs = new String[] {pubcode, pubdate, pageid};
		String[] cols = new String[] {PUB_CODE, ISSUE_PUBDATE, ISSUE_NUMOFPAGES, ISSUE_DOWNLOADEDPAGES};
        Cursor cursor = db.query(TABLE_ISSUES, cols, PUB_CODE + "=? AND " + ISSUE_PUBDATE + "=?", issueWhereArgs, null, null, null);
		int editedPage = 0;
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Index 3 is downloadedpages in cols. If no issue row matches, the counter starts from
            // 0.
            editedPage = cursor.getInt(3);
        }
        cursor.close();
		Cursor pageCursor = db.query(TABLE_PAGES, new String[] {PAGE_DOWNLOADSTATUS}, PUB_CODE + "=? AND " + ISSUE_PUBDATE + "=? AND " + PAGE_ID + "=?", pageWhereArgs, null, null, null);
		// moveToFirst is false when the page row is missing, so a missing page counts as not yet
		// downloaded and adds one.
		boolean pageWasDownloaded = pageCursor.moveToFirst() && pageCursor.getInt(0) == Model.DOWNLOADED;
		pageCursor.close();
		
		ContentValues lics = new ContentValues();
		lics.put(PAGE_DOWNLOADSTATUS, Model.DOWNLOADED);//PAGE_DOWNLOADED
		lics.put(PAGE_LOCALBIGSRC, localbigsrc);
		
		ContentValues cs = new ContentValues();
		if (!pageWasDownloaded) {
			editedPage ++;
		}
		cs.put(ISSUE_DOWNLOADEDPAGES, editedPage);
		// Only an exact match sets the issue status. For example, with 12 unique pages, a stored
		// 10 becomes 11 and the status is left unchanged.
		if(editedPage == noOfPages) {
			cs.put(ISSUE_DOWNLOADSTATUS, Model.DOWNLOADED);//ISSUE_DOWNLOADED
		}
		db.beginTransaction();
		db.update(TABLE_ISSUES, cs, PUB_CODE + "=? AND " + ISSUE_PUBDATE + "=?", issueWhereArgs);
		db.update(TABLE_PAGES, lics, PUB_CODE + "=? AND " + ISSUE_PUBDATE + "=? AND " + PAGE_ID + "=?", pageWhereArgs);
		try {
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction(); // this will commit db
		}
	
		db.close();
		cs.clear();
		lics.clear();
	}
	
	
	/**
	 * Recounts downloaded page rows after marking this page, inside one transaction. Repeating a
	 * call for the same page therefore leaves the counter unchanged.
	 */
	public synchronized void updateDownloadedPageRevamp(String pubcode, String pubdate, String pageid, String localbigsrc) {
		int noOfPages = (int) countUniquePages(pubcode, pubdate);
		db = dbOpenHelper.getWritableDatabase();
		
		String[] issueWhereArgs = new String[] {pubcode, pubdate};
		String[] pageWhereArgs = new String[] {pubcode, pubdate, pageid};
	
		
		ContentValues lics = new ContentValues();
		lics.put(PAGE_DOWNLOADSTATUS, Model.DOWNLOADED);//PAGE_DOWNLOADED
		lics.put(PAGE_LOCALBIGSRC, localbigsrc);
		
		db.beginTransaction();
		ContentValues cs = new 	ContentValues();
		try {
			// The page is updated first, so the recount on the next line includes it.
			db.update(TABLE_PAGES, lics, PUB_CODE + "=? AND " + ISSUE_PUBDATE + "=? AND " + PAGE_ID + "=?", pageWhereArgs);
			// The recount counts page rows with status text "2", not distinct page ids. For
			// example, if 10 rows have "2" and there are 12 unique pages, 10 is stored and the
			// status is left unchanged.
			int editedPage = getSimplyNumberOfDownloadedPages(pubcode, pubdate);
			cs.put(ISSUE_DOWNLOADEDPAGES, editedPage);
			if(editedPage == noOfPages) {
				cs.put(ISSUE_DOWNLOADSTATUS, Model.DOWNLOADED);//ISSUE_DOWNLOADED
			}		
			db.update(TABLE_ISSUES, cs, PUB_CODE + "=? AND " + ISSUE_PUBDATE + "=?", issueWhereArgs);
			
			// Marked successful only after both updates, so an exception before this point rolls
			// back the page update and the issue update together.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction(); // this will commit db
		}
	
		db.close();
		cs.clear();
		lics.clear();
	}
	
	
	
	/**
	 * Returns the number of page rows changed and empties the caller's ContentValues.
	 */
	public synchronized int updatePage(String pubcode, String pubdate, String pageid, ContentValues cs) {
		db = dbOpenHelper.getWritableDatabase();
		String table = TABLE_PAGES;
		String whereClause = PUB_CODE + "=? AND " + ISSUE_PUBDATE + "=? AND " + PAGE_ID + "=?";
		String[] whereArgs = new String[] {
				pubcode, pubdate, pageid};
		
		int res = db.update(table, cs, whereClause, whereArgs);
		db.close();
		cs.clear();
		return res;
	}
	
	
	/**
	 * Read by nextToDownloadPage, which returns null while it is true. deleteDownloadedIssue sets
	 * it for the duration of its reset, and setLock_issue sets it directly.
	 */
	private volatile boolean lock_issue;
	
	
	/**
	 * Not synchronized, so another thread can change the flag without waiting for a synchronized
	 * method to finish. The field is volatile, so the change is visible at the next read.
	 */
	public void setLock_issue(boolean lock_issue) {
		this.lock_issue = lock_issue;
	}
}
