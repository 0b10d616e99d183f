package com.landicorp.pbocengine.util;

import java.util.ArrayList;
import java.util.List;

import devicesim.SimCrypto;

/** Stand-in for the Landi PBOC engine TLV list: parses and rebuilds BER-TLV in hex. */
public class TLVDataList {
    private final List<TLVData> list = new ArrayList<>();

    public static TLVDataList fromBinary(String hex) {
        TLVDataList out = new TLVDataList();
        byte[] b = hex == null ? new byte[0] : SimCrypto.hex(hex);
        int i = 0;
        while (i < b.length) {
            int start = i;
            if ((b[i++] & 0x1F) == 0x1F) {
                while ((b[i++] & 0x80) != 0) {
                }
            }
            byte[] tag = new byte[i - start];
            System.arraycopy(b, start, tag, 0, tag.length);
            int len = b[i++] & 0xFF;
            if (len > 0x80) {
                int n = len & 0x7F;
                len = 0;
                while (n-- > 0) len = (len << 8) | (b[i++] & 0xFF);
            }
            byte[] value = new byte[len];
            System.arraycopy(b, i, value, 0, len);
            i += len;
            out.list.add(new TLVData(SimCrypto.hex(tag), value));
        }
        return out;
    }

    public int size() {
        return list.size();
    }

    public TLVData getTLV(int index) {
        return list.get(index);
    }

    public TLVData getTLV(String tag) {
        for (TLVData d : list) {
            if (d.getTag().equalsIgnoreCase(tag)) return d;
        }
        return null;
    }

    public boolean contains(String tag) {
        return getTLV(tag) != null;
    }

    public void remove(String tag) {
        list.remove(getTLV(tag));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (TLVData d : list) sb.append(d);
        return sb.toString();
    }
}
