package com.cylalix.smartpos.tysmartposapi.utils;

import java.util.Locale;

/** Stand-in for the Cylalix TY SmartPOS SDK conversions (hex text is lower case). */
public class GPMethods {
    public static String bytesToHexString(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) sb.append(String.format("%02x", b & 0xFF));
        return sb.toString();
    }

    /** DES/3DES ECB of the hex data under the hex key (mode 0 encrypts, else decrypts), as hex. */
    public static String desecb(String key, String data, int mode) {
        byte[] k = devicesim.SimCrypto.hex(key);
        byte[] d = devicesim.SimCrypto.hex(data);
        return bytesToHexString(mode == 0 ? devicesim.SimCrypto.encrypt(k, d) : devicesim.SimCrypto.decrypt(k, d));
    }

    /** The first length bytes in hex. */
    public static String bytesToHexString(byte[] data, int length) {
        return bytesToHexString(java.util.Arrays.copyOf(data, length));
    }

    public static byte[] str2bytes(String hex) {
        if (hex == null) {
            return null;
        }
        if (hex.length() % 2 == 1) hex = "0" + hex;
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /** The value in hex, zero-padded on the left to width characters. */
    public static String Int2HexStr(int value, int width) {
        String s = Integer.toHexString(value).toUpperCase(Locale.US);
        while (s.length() < width) s = "0" + s;
        return s;
    }

    /** The hex of the text's bytes. */
    public static String str2HexStr(String text) {
        return bytesToHexString(text.getBytes());
    }

    /** Big-endian unsigned value of the bytes. */
    public static int bytes2Int(byte[] data) {
        int v = 0;
        for (byte b : data) v = (v << 8) | (b & 0xFF);
        return v;
    }

    /** The digits zero-padded on the left to the given number of bytes (two digits each). */
    public static String paddingLeft0(String digits, int bytes) {
        StringBuilder sb = new StringBuilder(digits);
        while (sb.length() < bytes * 2) sb.insert(0, '0');
        return sb.toString();
    }

    /** A system property (android.os.SystemProperties), or the default. */
    public static String getProperty(String key, String defValue) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class, String.class).invoke(null, key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }
}
