/*
 * String keys for sign-in data such as merchant, terminal, batch and date, plus one fixed value.
 * Each key equals its own constant name.
 */
package com.qd.qdcode.payment.constants;

/**
 * 签到常量
 */
public class SignInConst {
    /**
     * Keys use the SING_ prefix as spelled. Changing a string would stop lookups of values stored
     * under the old key.
     */
    public static final String SING_IN_MERCHANT_NO = "SING_IN_MERCHANT_NO";
    public static final String SING_IN_TERMINAL_NO = "SING_IN_TERMINAL_NO";
    public static final String SING_IN_BATCH_NO = "SING_IN_BATCH_NO";
    public static final String SING_IN_DATE = "SING_IN_DATE";
    public static final String SING_IN_MERCHANT_CODE = "SING_IN_MERCHANT_CODE";
    public static final String SING_PWD_FREE_AMOUNT = "SING_PWD_FREE_AMOUNT";
    public static final String SING_PWD_FREE_FLAG = "SING_PWD_FREE_FLAG";
    public static final String SING_IN_TN = "SING_IN_TN";
    /**
     * Unlike the keys above, this one has no SING_ prefix.
     */
    public static final String PURCHASE_PRINT_ID = "PURCHASE_PRINT_ID";

    /**
     * 磁条卡交易模拟随机数
     */
    public static final String KSN_RANDOM = "112233";
}
