/*
 * Key name used to store the first-run marker in preferences.
 */
package com.qd.pay.common.constant;

/**
 * Preferences 地址变量
 */

public class SpConstant {
    public static String IS_FIRST_RUN = "IS_FIRST_RUN";
}
