package android.support.v4;

import android.database.sqlite.SQLiteException;

/**
 * The database error that ErrorReportDatabase catches when its file cannot be opened.
 */
public class DatabaseOpenException extends SQLiteException {
}
