// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.tlv.TLVPackage: tagged values.
package com.newland.mtype.tlv;

import java.util.LinkedHashMap;
import java.util.Map;

public class TLVPackage {
    private final Map<Integer, byte[]> values = new LinkedHashMap<Integer, byte[]>();

    public void append(int tag, byte[] value) {
        values.put(tag, value);
    }

    public byte[] getValue(int tag) {
        return values.get(tag);
    }
}
