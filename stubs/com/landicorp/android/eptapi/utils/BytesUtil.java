package com.landicorp.android.eptapi.utils;

import devicesim.SimCrypto;

/** Stand-in for the Landi EPTAPI BytesUtil: hex conversions. */
public class BytesUtil {
    public static String bytes2HexString(byte[] data) {
        return data == null ? "" : SimCrypto.hex(data);
    }

    public static byte[] hexString2Bytes(String data) {
        return data == null ? new byte[0] : SimCrypto.hex(data);
    }
}
