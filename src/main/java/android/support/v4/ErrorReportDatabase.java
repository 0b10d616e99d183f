/*
 * Process-wide SQLite store of error reports keyed by a string, each with a JSON text and a count.
 * getInstance must be called first: it opens the file and sets the static database that every
 * instance method reads. Each write and the query are serialized on one lock object. A version
 * mismatch drops and recreates the table, so stored reports do not survive it.
 */
package android.support.v4;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ErrorReportDatabase {

	protected static final String TAG = "ErrorReportDatabase";
	public static final String DATABASE_NAME = "ErrorReportDatabase.db";
	public static final int DATABASE_VERSION = 2;
	public static final String COLUMN_ID = "_id";
	public static final String TABLE_NAME = "errorReport";
	public static final String COLUMN_KEY = "errorKey";
	public static final String COLUMN_JSON = "errorJson";
	public static final String COLUMN_NUM = "errorNum";

	/**
	 * Column order _id, key, json, num gives the cursor indexes 0 to 3 that queryReports reads.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_KEY + " TEXT," + COLUMN_JSON + " TEXT," + COLUMN_NUM + " INTERGER" + ")";

	public static ErrorReportDatabase instance = null;
	/**
	 * Shared static handle. It stays null if opening fails and the retry is skipped, and then
	 * insert, delete and query return early.
	 */
	public static SQLiteDatabase database = null;

	private static final String[] ID_PROJECTION = { COLUMN_ID };
	/**
	 * Takes over from SQLite's own locking, which getInstance turns off.
	 */
	public final Object lock = new Object();

	private ErrorReportDatabase() {
	}

	public synchronized static ErrorReportDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new ErrorReportDatabase();
			try {
				database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			} catch (DatabaseOpenException e) {
				// The file is deleted and reopened only when deleteDatabase reports success.
				// Otherwise database stays null.
				if (context.deleteDatabase(DATABASE_NAME)) {
					database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
				}
			}
			// A newly created file reports version 0, so on first use this path also creates the
			// table.
			if (database != null && database.getVersion() != DATABASE_VERSION) {
				database.beginTransaction();
				try {
					upgradeDatabase();
					database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
				}
			}
			if (database != null) {
				// Safe only because every access below goes through lock.
				database.setLockingEnabled(false);
			}
		}
		return instance;
	}

	private static void upgradeDatabase() {
		Logger.info(TAG, "Upgrading database from version " + database.getVersion() + " to " + DATABASE_VERSION + ", which will destroy old data");
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		database.setVersion(DATABASE_VERSION);
		database.execSQL(CREATE_TABLE_SQL);
	}

	public void insertReport(ErrorReportRecord report) {
		if (report == null || database == null) {
			return;
		}
		synchronized (lock) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_KEY, report.getKey());
			values.put(COLUMN_JSON, report.getJson());
			values.put(COLUMN_NUM, report.getNum());
			// COLUMN_KEY is the null-column hack, so an empty row could still be inserted.
			database.insert(TABLE_NAME, COLUMN_KEY, values);
		}
	}

	public void deleteReport(String pattern) {
		if (null == pattern || null == database) {
			return;
		}
		synchronized (lock) {
			// Exact equality on the key, not a pattern match. Every row with that key is removed.
			String where = "(" + COLUMN_KEY + " == ?)";
			database.delete(TABLE_NAME, where, new String[] { "" + pattern });
		}
	}

	/**
	 * Stores the given count plus one, so a record with num 2 is written back as 3. Every row
	 * sharing the key gets the same values.
	 */
	public void updateReport(ErrorReportRecord report) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_KEY, report.getKey());
		values.put(COLUMN_JSON, report.getJson());
		values.put(COLUMN_NUM, report.getNum() + 1);
		synchronized (lock) {
			database.update(TABLE_NAME, values, COLUMN_KEY + "=?", new String[] { "" + report.getKey() });
		}
	}

	/**
	 * true selects rows whose count equals 0 and false selects rows whose count is above 0.
	 * Returns null when no database is open, and an empty list when nothing matches.
	 */
	public List<ErrorReportRecord> queryReports(boolean isEmpty) {
		List<ErrorReportRecord> reports = null;
		if (database != null) {
			reports = new ArrayList<ErrorReportRecord>();
			synchronized (lock) {
				Cursor cursor = null;
				try {
					String where = isEmpty ? (COLUMN_NUM + " = ? ") : (COLUMN_NUM + " > ? ");
					String[] params = isEmpty ? (new String[] { "" + 0 }) : (new String[] { "" + 0 });
					cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + where, params);
					if (cursor.moveToFirst()) {
						do {
							ErrorReportRecord item = new ErrorReportRecord();
							// Index 1 skips _id and follows the column order in CREATE_TABLE_SQL.
							item.setKey(cursor.getString(1));
							item.setJson(cursor.getString(2));
							item.setNum(cursor.getInt(3));
							reports.add(item);
						} while (cursor.moveToNext());
					}
				} catch (IllegalStateException e) {
					Logger.error(TAG, "getUsernamePassword", e);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
		return reports;
	}

}
