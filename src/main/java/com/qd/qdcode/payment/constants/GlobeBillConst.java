/*
 * Holds a single string key whose value equals its constant name.
 */
package com.qd.qdcode.payment.constants;

/**
 * 环球账单常量
 */
public class GlobeBillConst {
    public static final String KEY_LOCAL_TN = "KEY_LOCAL_TN";
}
