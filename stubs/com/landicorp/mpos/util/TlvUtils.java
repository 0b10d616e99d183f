// Stand-in for the Landi mPOS SDK's com.landicorp.mpos.util.TlvUtils: BER-TLV parse and build.
package com.landicorp.mpos.util;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.List;

public class TlvUtils {

    /** Parses concatenated BER-TLV elements into a table keyed by the upper-case hex tag; constructed values are not opened. */
    public static Hashtable<String, BERTLV> parseTLV(byte[] data) {
        Hashtable<String, BERTLV> table = new Hashtable<String, BERTLV>();
        int i = 0;
        while (data != null && i < data.length) {
            int start = i;
            if ((data[i++] & 0x1F) == 0x1F) {
                while ((data[i++] & 0x80) != 0) {
                }
            }
            String tag = ByteUtils.byte2hex(java.util.Arrays.copyOfRange(data, start, i));
            int len = data[i++] & 0xFF;
            if (len > 0x80) {
                int n = len & 0x7F;
                len = 0;
                for (int k = 0; k < n; k++) {
                    len = (len << 8) | (data[i++] & 0xFF);
                }
            }
            table.put(tag, new BERTLV(tag, java.util.Arrays.copyOfRange(data, i, i + len)));
            i += len;
        }
        return table;
    }

    public static byte[] makeTlvHex(List<BERTLV> tlvs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (BERTLV tlv : tlvs) {
            byte[] tag = ByteUtils.hex2byte(tlv.getTag());
            byte[] value = tlv.getValueBytes();
            out.write(tag, 0, tag.length);
            if (value.length > 0xFF) {
                out.write(0x82);
                out.write(value.length >> 8);
            } else if (value.length > 0x7F) {
                out.write(0x81);
            }
            out.write(value.length & 0xFF);
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }
}
