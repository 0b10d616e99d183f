package com.cylalix.smartpos.tysmartposapi.utils.tlv;

/** Stand-in for the Cylalix TY SmartPOS SDK TLV item (tag and value as hex text). */
public class Tlv {
    private final String tag;
    private final int length;
    private final String value;

    public Tlv(String tag, int length, String value) {
        this.tag = tag;
        this.length = length;
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public String getValue() {
        return value;
    }
}
