/*
 * Lazily created, double-checked singleton with no other members; getInstance returns the one
 * shared instance.
 */
package com.qd.qdcode.payment.http;

/**
 * 对象转换工具类
 */
public class TransFormUtil {

    /**
     * volatile so the unlocked null check sees a fully built instance.
     */
    private static volatile TransFormUtil transFormUtil;

    public static TransFormUtil getInstance() {
        if (transFormUtil == null) {
            synchronized (TransFormUtil.class) {
                if (transFormUtil == null) {
                    transFormUtil = new TransFormUtil();
                }
            }
        }
        return transFormUtil;
    }

}
