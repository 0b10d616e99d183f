package com.landicorp.pbocengine.util;

import devicesim.SimCrypto;

/** Stand-in for the Landi PBOC engine TLV element; toString() is the element in hex. */
public class TLVData {
    private final String tag;
    private final byte[] value;

    public TLVData(String tag, byte[] value) {
        this.tag = tag.toUpperCase();
        this.value = value;
    }

    public static TLVData fromData(String tag, byte[] value) {
        return new TLVData(tag, value);
    }

    public String getTag() {
        return tag;
    }

    public int getLength() {
        return value.length;
    }

    public byte[] getBytesValue() {
        return value;
    }

    public byte getByteValue() {
        return value[0];
    }

    @Override
    public String toString() {
        String len = String.format("%02X", value.length);
        if (value.length > 255) {
            len = String.format("82%04X", value.length);
        } else if (value.length > 127) {
            len = "81" + len;
        }
        return tag + len + SimCrypto.hex(value);
    }
}
