// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.util.Dump.
package com.newland.mtype.util;

public class Dump {
    /** Hex with a space between bytes, e.g. "01 AB"; null gives "". */
    public static String getHexDump(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; data != null && i < data.length; i++) {
            sb.append(i == 0 ? "" : " ").append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
