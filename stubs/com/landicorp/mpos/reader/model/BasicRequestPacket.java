// Stand-in for the Landi mPOS reader SDK's com.landicorp.mpos.reader.model.BasicRequestPacket: a command APDU (CLA INS P1 P2 Lc data Le).
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.reader.AbstractPacket;

public class BasicRequestPacket extends AbstractPacket {
    private byte cla, ins, p1, p2, le;
    private byte[] data = new byte[0];

    public void setCla(byte cla) { this.cla = cla; }
    public void setIns(byte ins) { this.ins = ins; }
    public void setP1(byte p1) { this.p1 = p1; }
    public void setP2(byte p2) { this.p2 = p2; }
    public void setData(byte[] data) { this.data = data; }
    public void setLe(byte le) { this.le = le; }

    @Override
    public byte[] pack() {
        byte[] out = new byte[6 + data.length];
        out[0] = cla; out[1] = ins; out[2] = p1; out[3] = p2;
        out[4] = (byte) data.length;
        System.arraycopy(data, 0, out, 5, data.length);
        out[out.length - 1] = le;
        return out;
    }
}
