package com.dralero.dev.util;

import java.nio.charset.StandardCharsets;

/** Stand-in for the Dralero SDK's dev.util HexUtil: a zero-filled character buffer as text (PINPadVersion). */
public class HexUtil {
    public static String charBytesToString(byte[] chars) {
        int n = 0;
        while (n < chars.length && chars[n] != 0) {
            n++;
        }
        return new String(chars, 0, n, StandardCharsets.US_ASCII);
    }
}
