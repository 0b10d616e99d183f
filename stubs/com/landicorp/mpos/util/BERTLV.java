// Stand-in for the Landi mPOS SDK's com.landicorp.mpos.util.BERTLV: one BER-TLV element (tag as hex text, value bytes).
package com.landicorp.mpos.util;

public class BERTLV {
    private final String tag;
    private final byte[] value;

    public BERTLV(String tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public byte[] getValueBytes() {
        return value;
    }
}
