// Stand-in for the Landi mPOS SDK's com.landicorp.mpos.util.StringUtil, written from its callers.
package com.landicorp.mpos.util;

public class StringUtil {

    public static byte[] hexStringToBytes(String hex) {
        return ByteUtils.hex2byte(hex);
    }
}
