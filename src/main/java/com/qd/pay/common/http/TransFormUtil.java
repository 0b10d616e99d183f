/*
 * Provides one shared TransFormUtil instance, created on first request; the class declares no
 * other state or behavior.
 */
package com.qd.pay.common.http;

public class TransFormUtil {
    private static volatile TransFormUtil transFormUtil;

    /**
     * Both null checks run under the class lock, so concurrent first calls still create only one
     * instance.
     */
    public static TransFormUtil getInstance(){
        synchronized (TransFormUtil.class) {
            if (transFormUtil == null) {
                synchronized (TransFormUtil.class) {
                    if (transFormUtil == null) {
                        transFormUtil= new TransFormUtil();
                    }
                }
            }

            return transFormUtil;
        }
    }

}
