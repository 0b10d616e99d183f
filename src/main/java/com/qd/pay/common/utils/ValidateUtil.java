/*
 * Counts which of four character kinds a password contains, and uses that count both to validate
 * it and to rate its strength.
 */
package com.qd.pay.common.utils;

/**
 * 密码校验：字符种类为数字、大写字母、小写字母、特殊符号 @.*,
 */
public class ValidateUtil {

    /** 8-16 位，只含上述四种字符，且至少含其中三种 */
    public static boolean isPassword(String pwd) {
        return pwd != null && pwd.matches("[0-9A-Za-z@.*,]{8,16}") && kinds(pwd) >= 3;
    }

    /** 密码强度：1 弱（一种字符），2 中（两种），3 强（三种及以上） */
    public static int getPswLevel(String pwd) {
        // Clamped to 1..3, so a password with none of the kinds, such as "", still rates 1, and
        // one with all four rates 3.
        return Math.max(1, Math.min(3, kinds(pwd)));
    }

    private static int kinds(String pwd) {
        int n = 0;
        for (String kind : new String[]{".*\\d.*", ".*[A-Z].*", ".*[a-z].*", ".*[@.*,].*"}) {
            if (pwd.matches(kind)) {
                n++;
            }
        }
        return n;
    }
}
