// Stand-in for the Landi mPOS SDK's com.landicorp.mpos.util.ByteUtils (hex <-> bytes), written from its callers.
package com.landicorp.mpos.util;

public class ByteUtils {

    public static byte[] hex2byte(String hex) {
        if (hex == null) {
            return null;
        }
        String s = hex.length() % 2 == 0 ? hex : "0" + hex;
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static String byte2hex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static String byteArray2HexString(byte[] bytes) {
        return byte2hex(bytes);
    }

    public static byte[] hexString2ByteArray(String hex) {
        return hex2byte(hex);
    }
}
