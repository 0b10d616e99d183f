package com.landicorp.pbocengine.util;

import java.nio.charset.Charset;

import devicesim.SimCrypto;

/** Stand-in for the Landi PBOC engine ByteUtil: hex and text conversions. */
public class ByteUtil {
    private static final Charset GBK = Charset.forName("GBK");

    public static String bytes2HexString(byte[] data) {
        return data == null ? "" : SimCrypto.hex(data);
    }

    public static byte[] hexString2Bytes(String data) {
        return SimCrypto.hex(data);
    }

    public static byte[] toGBK(String text) {
        return text.getBytes(GBK);
    }

    public static String fromGBK(byte[] data) {
        return new String(data, GBK);
    }

    public static String fromBytes(byte[] data) {
        return new String(data, Charset.forName("US-ASCII"));
    }
}
