/*
 * Hands out the shared OfflineOrderDao, passing the application context so the singleton holds no
 * shorter-lived context.
 */
package android.support.v4;

import android.content.Context;
import android.support.annotation.NonNull;

public class OrderDbProvider {

    /**
     * 获取OfflineOrderDao的单例
     */
    public static OfflineOrderDao getOrderDao(@NonNull Context context) {
        return OfflineOrderDao.getInstance(context.getApplicationContext());
    }

}
