// Stand-in for the Landi mPOS reader SDK's com.landicorp.mpos.reader.model.BasicResponsePacket: a response APDU (data and status word).
package com.landicorp.mpos.reader.model;

public class BasicResponsePacket {
    private final byte[] data;
    private final int status;

    public BasicResponsePacket(byte[] data, int status) {
        this.data = data;
        this.status = status;
    }

    public byte[] getData() { return data; }
    public int getStatus() { return status; }
}
