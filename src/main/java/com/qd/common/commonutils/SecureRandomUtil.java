package com.qd.common.commonutils;

import java.security.SecureRandom;

/**
 * Random digit strings (serial numbers, nonces).
 */
public class SecureRandomUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** length random decimal digits. */
    public static String serial(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
