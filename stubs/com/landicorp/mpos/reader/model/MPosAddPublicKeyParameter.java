// Stand-in for the Landi mPOS reader SDK's com.landicorp.mpos.reader.model.MPosAddPublicKeyParameter: one CA public key (RID 9F06 and index 9F22, with its key TLVs).
package com.landicorp.mpos.reader.model;

public class MPosAddPublicKeyParameter {
    private byte[] rid;
    private byte index;

    public void setRid(byte[] rid) { this.rid = rid; }
    public byte[] getRid() { return rid; }
    public void setIndex(byte index) { this.index = index; }
    public byte getIndex() { return index; }
}
