package com.dralero.smartpos.util;

import devicesim.SimCrypto;

/** Stand-in for the Dralero V8 SDK HexUtil: hex/BCD conversions. */
public class HexUtil {
    public static byte[] hexStringToByte(String hex) {
        return hex == null ? null : SimCrypto.hex(hex);
    }

    public static String bytesToHexString(byte[] data) {
        return data == null ? null : SimCrypto.hex(data);
    }

    /** BCD bytes to their digits (as hex), e.g. {0x12, 0x3F} gives "123F". */
    public static String bcd2str(byte[] bcd) {
        return bcd == null ? "" : SimCrypto.hex(bcd);
    }
}
