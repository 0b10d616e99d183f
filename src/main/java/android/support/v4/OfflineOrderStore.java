/*
 * A process-wide singleton over OfflineOrderDao. Its save and clear methods pass straight through
 * and return the DAO's boolean, and getOrders maps each stored OfflineOrder row into a
 * ReceiptRequest.
 */
package android.support.v4;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线存储的 DECP 支付订单（OfflineOrderDao 的离线订单表），以 ReceiptRequest 读写
 */
public class OfflineOrderStore {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built store to other
     * threads.
     */
    private static volatile OfflineOrderStore instance;
    private final OfflineOrderDao dao;

    /**
     * Only the first getInstance call's context reaches the DAO; later contexts are ignored.
     */
    private OfflineOrderStore(Context context) {
        dao = OrderDbProvider.getOrderDao(context);
    }

    public static OfflineOrderStore getInstance(Context context) {
        if (instance == null) {
            synchronized (OfflineOrderStore.class) {
                if (instance == null) {
                    instance = new OfflineOrderStore(context);
                }
            }
        }
        return instance;
    }

    public boolean save(ReceiptRequest order) {
        return dao.insertOrder(order);
    }

    /** Every stored order, oldest first; an empty list when there is none. */
    public List<ReceiptRequest> getOrders() {
        List<ReceiptRequest> orders = new ArrayList<>();
        for (OfflineOrder o : dao.queryAllOrders()) {
            // Eight fields are copied; every other ReceiptRequest field keeps its default.
            ReceiptRequest r = new ReceiptRequest();
            r.setId(o.getId());
            r.setThirdOrderId(o.getThirdOrderId());
            r.setWalletId(o.getWalletId());
            r.setTransMoney(o.getTransMoney());
            r.setFeeMoney(o.getFeeMoney());
            r.setTradeType(o.getTradeType());
            r.setTransTime(o.getTransTime());
            r.setChannelType(o.getChannelType());
            orders.add(r);
        }
        return orders;
    }

    public boolean clear() {
        return dao.deleteAll();
    }
}
