// Stand-in for the Landi mPOS reader SDK's com.landicorp.mpos.reader.model.MPocCalculateMacDataIn: MAC key index and the data to MAC, sent as TLVs FF0B (index) and FF0C (data).
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

public class MPocCalculateMacDataIn {
    private byte macKeyIndex;
    private byte[] macDataIn;

    public void setMacKeyIndex(byte macKeyIndex) { this.macKeyIndex = macKeyIndex; }
    public void setMacDataIn(byte[] macDataIn) { this.macDataIn = macDataIn; }
    public byte[] getMacDataIn() { return macDataIn; }

    public List<BERTLV> toTLVs() {
        List<BERTLV> list = new ArrayList<BERTLV>();
        list.add(new BERTLV("FF0B", new byte[] {macKeyIndex}));
        list.add(new BERTLV("FF0C", macDataIn));
        return list;
    }
}
