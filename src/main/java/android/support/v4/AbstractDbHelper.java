package android.support.v4;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

/**
 * Base class for database helper objects.
 *
 * @param <T> The database helper class for the application.
     */
    abstract class AbstractDbHelper<T extends OfflineOrderDbHelper> {

        /**
         * The Android SQLiteDatabase object associated with this DAO
         */
        private SQLiteDatabase database;

        /**
         * The DbHelper object used to open the application database
         */
        private final T helper;

        /**
         * The number of calls to openDatabase which have not been closed with
         * closeDatabase
         */
        private int openCount;

        /** The number of openReadableDatabase calls not yet closed with closeReadableDatabase */
        private int readCount;

        AbstractDbHelper(@NonNull Context context) {
            helper = createHelper(context);
        }

        /**
         * Reference-counted: only a caller arriving with no open handles asks the helper for a
         * writable database, and later callers share that same object.
         */
        synchronized SQLiteDatabase openDatabase() {
            if (openCount == 0) {
                // Opening new database
                database = helper.getWritableDatabase();
            }
            openCount++;
            return database;
        }

        /**
         * Pair each openDatabase with one call here; the passed database is closed once the count
         * reaches zero or below and no readable handle is open.
         */
        synchronized void closeDatabase(SQLiteDatabase database) {

            openCount--;
            if (openCount <= 0 && readCount <= 0) {
                // Closing database
                database.close();
            }
        }

        /**
         * Counted apart from openDatabase; the shared database is closed only once neither count
         * holds it.
         */
        synchronized SQLiteDatabase openReadableDatabase() {
            SQLiteDatabase readable = helper.getReadableDatabase();
            readCount++;
            return readable;
        }

        synchronized void closeReadableDatabase(SQLiteDatabase database) {
            readCount--;
            if (openCount <= 0 && readCount <= 0) {
                database.close();
            }
        }

        abstract T createHelper(Context context);
    }
