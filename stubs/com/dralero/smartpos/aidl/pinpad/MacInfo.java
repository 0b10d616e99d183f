package com.dralero.smartpos.aidl.pinpad;

/**
 * Stand-in for the Dralero V8 AIDL MAC request: key index, MAC type (1 X9.9, 2 X9.19, others
 * the UnionPay ECB MAC), padding byte, data (hex) and initial vector (hex).
 */
public class MacInfo {
    public final byte keyIndex;
    public final byte macType;
    public final byte padding;
    public final String data;
    public final String iv;

    public MacInfo(byte keyIndex, byte macType, byte padding, String data, String iv) {
        this.keyIndex = keyIndex;
        this.macType = macType;
        this.padding = padding;
        this.data = data;
        this.iv = iv;
    }
}
