/*
 * Creates or opens the SQLite file holding the OrderOffline table at schema version 1. It also
 * supplies the column names that OfflineOrderDao uses in every statement.
 */
package android.support.v4;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

public class OfflineOrderDbHelper extends SQLiteOpenHelper {
    interface Columns {
        String tableName = "OrderOffline";

        String idColumn = "id";
        String thirdOrderIdColumn = "thirdOrderId";
        String walletIdColumn = "walletId";
        String transMoneyColumn = "transMoney";
        String feeMoneyColumn = "feeMoney";
        String tradeTypeColumn = "tradeType";
        String transTimeColumn = "transTime";
        String channelTypeColumn = "channelType";
    }

    private static final String DATABASE_NAME = "privador_sqlite.db";
    private static final int DATABASE_VERSION = 1;


    OfflineOrderDbHelper(@NonNull Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is an integer primary key, so SQLite fills it when an insert leaves it out.
        // thirdOrderId must be unique and non-null, walletId and transMoney must be non-null, and
        // the other four columns may be null. "if not exists" makes a repeated run harmless.
        String DATABASE_CREATE_TABLE = String.format("create table if not exists %s (%s integer primary key, %s text NOT NULL UNIQUE, %s text NOT NULL, %s text NOT NULL, %s text, %s text, %s text, %s text)", Columns.tableName, Columns.idColumn, Columns.thirdOrderIdColumn, Columns.walletIdColumn, Columns.transMoneyColumn, Columns.feeMoneyColumn, Columns.tradeTypeColumn, Columns.transTimeColumn, Columns.channelTypeColumn);
        db.execSQL(DATABASE_CREATE_TABLE);
    }

    /**
     * Empty, so raising DATABASE_VERSION would leave an existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {

        super.onOpen(db);
    }
}
