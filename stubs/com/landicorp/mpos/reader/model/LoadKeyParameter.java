// Stand-in for the Landi mPOS reader SDK's com.landicorp.mpos.reader.model.LoadKeyParameter: a working key (cipher under the master key, optionally followed by a 4-byte check value).
package com.landicorp.mpos.reader.model;

public class LoadKeyParameter {
    private Byte masterKeyIndex;
    private byte[] key;
    private byte keyID;

    public void setMasterKeyIndex(Byte masterKeyIndex) { this.masterKeyIndex = masterKeyIndex; }
    public Byte getMasterKeyIndex() { return masterKeyIndex; }
    public void setKey(byte[] key) { this.key = key; }
    public byte[] getKey() { return key; }
    public void setKeyID(byte keyID) { this.keyID = keyID; }
}
