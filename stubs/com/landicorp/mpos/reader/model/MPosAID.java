// Stand-in for the Landi mPOS reader SDK's com.landicorp.mpos.reader.model.MPosAID: one EMV application (AID, tag 9F06) with its parameter TLVs.
package com.landicorp.mpos.reader.model;

public class MPosAID {
    private byte[] aid;

    public void setAid(byte[] aid) { this.aid = aid; }
    public byte[] getAid() { return aid; }
}
