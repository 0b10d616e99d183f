// Stand-in for the Landi mPOS reader SDK's com.landicorp.mpos.reader.model.MPosInputPinDataIn: a PIN entry request (mode 1 = ISO format 0 with the PAN, 0 = without it).
package com.landicorp.mpos.reader.model;

public class MPosInputPinDataIn {
    private byte mode, keyIndex, timeout;
    private byte[] amount;
    private String pan;

    public void setMode(byte mode) { this.mode = mode; }
    public byte getMode() { return mode; }
    public void setKeyIndex(byte keyIndex) { this.keyIndex = keyIndex; }
    public void setTimeout(byte timeout) { this.timeout = timeout; }
    public void setAmount(byte[] amount) { this.amount = amount; }
    public void setPan(String pan) { this.pan = pan; }
    public String getPan() { return pan; }
}
