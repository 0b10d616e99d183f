/*
 * Inserts, deletes, updates and reads rows of the OrderOffline table through a single process-wide
 * instance. Each write method takes the writable database from the open counter in
 * AbstractDbHelper and returns it with closeDatabase. The query methods use the separate readable
 * counter, so the shared connection is closed only once both counts drop to zero. Failures are
 * caught and logged, then reported as false or as a default or empty result instead of being
 * thrown. Orders are copied to and from ContentValues and cursor rows column by column, using the
 * names in OfflineOrderDbHelper.Columns.
 */
package android.support.v4;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import android.support.annotation.NonNull;

/**
 * 离线订单表的数据库操作
 */
public class OfflineOrderDao extends AbstractDbHelper<OfflineOrderDbHelper> {

    /**
     * The Singleton instance
     */
    private static volatile OfflineOrderDao instance = null;

    /**
     * Return the singleton instance of the DAO
     */
    static OfflineOrderDao getInstance(@NonNull Context app) {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // volatile field makes the fully built object visible to other threads. The inner test
        // stops two threads that both saw null from each building an instance. Only the first
        // caller's context is kept.
        if (instance == null) {
            synchronized (OfflineOrderDao.class) {
                if (instance == null) {
                    instance = new OfflineOrderDao(app);
                }
            }
        }
        return instance;
    }

    /**
     * Called from the AbstractDbHelper constructor, so it runs before this class's constructor
     * body has finished.
     */
    @Override
    public OfflineOrderDbHelper createHelper(Context context) {
        return (new OfflineOrderDbHelper(context));
    }

    private OfflineOrderDao(@NonNull Context context) {
        super(context);
    }

    /**
     * Inserts one order and returns whether it succeeded. id is not written, so SQLite assigns the
     * next rowid. insertOrThrow raises SQLException when a constraint fails, for example when a
     * thirdOrderId already exists (UNIQUE) or walletId or transMoney is null (NOT NULL); the
     * exception is caught and turned into false.
     */
    public boolean insertOrder(OfflineOrder offlineOrder) {
        boolean flag = true;
        SQLiteDatabase db = openDatabase();

        try {
            ContentValues attributes = new ContentValues();
            attributes.put(OfflineOrderDbHelper.Columns.thirdOrderIdColumn, offlineOrder.getThirdOrderId());
            attributes.put(OfflineOrderDbHelper.Columns.channelTypeColumn, offlineOrder.getChannelType());
            attributes.put(OfflineOrderDbHelper.Columns.feeMoneyColumn, offlineOrder.getFeeMoney());
            attributes.put(OfflineOrderDbHelper.Columns.tradeTypeColumn, offlineOrder.getTradeType());
            attributes.put(OfflineOrderDbHelper.Columns.transMoneyColumn, offlineOrder.getTransMoney());
            attributes.put(OfflineOrderDbHelper.Columns.transTimeColumn, offlineOrder.getTransTime());
            attributes.put(OfflineOrderDbHelper.Columns.walletIdColumn, offlineOrder.getWalletId());
            db.insertOrThrow(OfflineOrderDbHelper.Columns.tableName, null, attributes);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.log("数据库insert失败");
            flag = false;
        }

        // Reached on both paths, so the openDatabase above is matched by exactly one
        // closeDatabase.
        closeDatabase(db);
        return flag;
    }

    /**
     * 批量插入ofllineOrder
     */
    public boolean insertOrders(List<OfflineOrder> list) {
        SQLiteDatabase db = openDatabase();
        // All rows go in one transaction, so either every order is stored or none is. If any
        // insert throws, setTransactionSuccessful is skipped and endTransaction rolls back the
        // rows already written. For example, with three orders where the second repeats an
        // existing thirdOrderId, the first row is undone as well.
        db.beginTransaction();
        try {
            for (OfflineOrder offlineOrder : list) {
                ContentValues attributes = new ContentValues();
                attributes.put(OfflineOrderDbHelper.Columns.thirdOrderIdColumn, offlineOrder.getThirdOrderId());
                attributes.put(OfflineOrderDbHelper.Columns.channelTypeColumn, offlineOrder.getChannelType());
                attributes.put(OfflineOrderDbHelper.Columns.feeMoneyColumn, offlineOrder.getFeeMoney());
                attributes.put(OfflineOrderDbHelper.Columns.tradeTypeColumn, offlineOrder.getTradeType());
                attributes.put(OfflineOrderDbHelper.Columns.transMoneyColumn, offlineOrder.getTransMoney());
                attributes.put(OfflineOrderDbHelper.Columns.transTimeColumn, offlineOrder.getTransTime());
                attributes.put(OfflineOrderDbHelper.Columns.walletIdColumn, offlineOrder.getWalletId());
                db.insertOrThrow(OfflineOrderDbHelper.Columns.tableName, null, attributes);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.log("数据库insert失败");
            // The finally block still runs before this return, ending the transaction and
            // releasing the database.
            return false;
        } finally {
            db.endTransaction();
            closeDatabase(db);
        }
        return true;
    }

    /**
     * Deletes the row whose id matches, with the where clause built inline, so id 5 gives id=5.
     * Returns true whenever no exception is raised, including when no row had that id.
     */
    public boolean deleteOrder(int id) {

        boolean flag = true;
        SQLiteDatabase db = openDatabase();
        try {
            String where = String.format("%s=%s", OfflineOrderDbHelper.Columns.idColumn, id);
            db.delete(OfflineOrderDbHelper.Columns.tableName, where, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("数据库表delete失败");
            flag = false;
        }

        closeDatabase(db);
        return flag;
    }

    /**
     * Removes every row by passing a null where clause, while the table itself is kept. Returns
     * true only if delete completes without throwing.
     */
    public boolean deleteAll() {

        boolean flag = false;
        SQLiteDatabase db = openDatabase();
        try {
            db.delete(OfflineOrderDbHelper.Columns.tableName, null, null);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("数据库表clear失败");
            flag = false;
        }

        closeDatabase(db);
        return flag;
    }

    /**
     * Overwrites every mapped column of the row with this id. The bean's own id is ignored in
     * favour of the parameter. A null order returns false before the database is opened, so no
     * close is needed. A null in walletId, transMoney or thirdOrderId breaks a NOT NULL
     * constraint, which is caught as false. Returns true when nothing throws, even if no row
     * matched.
     */
    public boolean updateOrder(int id, OfflineOrder offlineOrder) {

        boolean flag = true;
        if (offlineOrder == null) {
            return false;
        }
        SQLiteDatabase db = openDatabase();
        try {
            ContentValues attributes = new ContentValues();
            attributes.put(OfflineOrderDbHelper.Columns.thirdOrderIdColumn, offlineOrder.getThirdOrderId());
            attributes.put(OfflineOrderDbHelper.Columns.channelTypeColumn, offlineOrder.getChannelType());
            attributes.put(OfflineOrderDbHelper.Columns.feeMoneyColumn, offlineOrder.getFeeMoney());
            attributes.put(OfflineOrderDbHelper.Columns.tradeTypeColumn, offlineOrder.getTradeType());
            attributes.put(OfflineOrderDbHelper.Columns.transMoneyColumn, offlineOrder.getTransMoney());
            attributes.put(OfflineOrderDbHelper.Columns.transTimeColumn, offlineOrder.getTransTime());
            attributes.put(OfflineOrderDbHelper.Columns.walletIdColumn, offlineOrder.getWalletId());

            String where = String.format("%s=%s", OfflineOrderDbHelper.Columns.idColumn, id);
            db.update(OfflineOrderDbHelper.Columns.tableName, attributes, where, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("数据库表update失败");
            flag = false;
        }

        closeDatabase(db);
        return flag;
    }

    /**
     * Reads the row with the given id through the readable counter. If no row matches, the result
     * is a new OfflineOrder with id 0 and all other fields null. It is null only when the query
     * throws before that object is created.
     */
    public OfflineOrder queryOrder(int id) {

        OfflineOrder offlineOrder = null;
        SQLiteDatabase db = openReadableDatabase();
        try {
            String where = String.format("%s=%s", OfflineOrderDbHelper.Columns.idColumn, id);
            Cursor cursor = db.query(OfflineOrderDbHelper.Columns.tableName, null, where, null,
                    null, null, null);
            offlineOrder = new OfflineOrder();
            // moveToFirst returns false on an empty cursor and leaves the default object. Because
            // id is the primary key, at most one row can match.
            if (cursor.moveToFirst()) {
                offlineOrder.setId(cursor.getInt(cursor.getColumnIndex(OfflineOrderDbHelper.Columns.idColumn)));
                offlineOrder.setThirdOrderId(cursor.getString(cursor.getColumnIndex(OfflineOrderDbHelper.Columns.thirdOrderIdColumn)));
                offlineOrder.setChannelType(cursor.getString(cursor.getColumnIndex(OfflineOrderDbHelper.Columns.channelTypeColumn)));
                offlineOrder.setFeeMoney(cursor.getString(cursor.getColumnIndex(OfflineOrderDbHelper.Columns.feeMoneyColumn)));
                offlineOrder.setTradeType(cursor.getString(cursor.getColumnIndex(OfflineOrderDbHelper.Columns.tradeTypeColumn)));
                offlineOrder.setTransMoney(cursor.getString(cursor.getColumnIndex(OfflineOrderDbHelper.Columns.transMoneyColumn)));
                offlineOrder.setTransTime(cursor.getString(cursor.getColumnIndex(OfflineOrderDbHelper.Columns.transTimeColumn)));
                offlineOrder.setWalletId(cursor.getString(cursor.getColumnIndex(OfflineOrderDbHelper.Columns.walletIdColumn)));
            }
            cursor.close();
            closeReadableDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("数据库表query失败");
        }

        return offlineOrder;
    }

    /**
     * Returns every row in cursor order as a new list, never null. An empty table gives an empty
     * list, and an exception partway through leaves only the rows read so far.
     */
    public List<OfflineOrder> queryAllOrders() {

        List<OfflineOrder> offlineOrderList = new ArrayList<>();
        SQLiteDatabase db = openReadableDatabase();
        try {
            Cursor cursor = db.query(OfflineOrderDbHelper.Columns.tableName, null, null, null,
                    null, null, null);
            OfflineOrder offlineOrder;
            while (cursor.moveToNext()) {
                offlineOrder = new OfflineOrder();
                offlineOrder.setId(cursor.getInt(cursor.getColumnIndex(OfflineOrderDbHelper.Columns.idColumn)));
                offlineOrder.setThirdOrderId(cursor.getString(cursor.getColumnIndex(OfflineOrderDbHelper.Columns.thirdOrderIdColumn)));
                offlineOrder.setChannelType(cursor.getString(cursor.getColumnIndex(OfflineOrderDbHelper.Columns.channelTypeColumn)));
                offlineOrder.setFeeMoney(cursor.getString(cursor.getColumnIndex(OfflineOrderDbHelper.Columns.feeMoneyColumn)));
                offlineOrder.setTradeType(cursor.getString(cursor.getColumnIndex(OfflineOrderDbHelper.Columns.tradeTypeColumn)));
                offlineOrder.setTransMoney(cursor.getString(cursor.getColumnIndex(OfflineOrderDbHelper.Columns.transMoneyColumn)));
                offlineOrder.setTransTime(cursor.getString(cursor.getColumnIndex(OfflineOrderDbHelper.Columns.transTimeColumn)));
                offlineOrder.setWalletId(cursor.getString(cursor.getColumnIndex(OfflineOrderDbHelper.Columns.walletIdColumn)));
                offlineOrderList.add(offlineOrder);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("数据库表query失败");
        } finally {
            // Placed in finally so the readable count is decremented even when the query fails.
            closeReadableDatabase(db);
        }


        return offlineOrderList;
    }
}
