package com.landicorp.android.eptapi.emv.data;

/** Stand-in for the Landi EPTAPI EMV terminal configuration (9F35, 9F33, 9F40). */
public class TerminalConfiguration {
    private byte tmType = 0x22;
    private byte[] tmCap = {(byte) 0xE0, (byte) 0xE1, (byte) 0xC8};
    private byte[] tmCapAd = {0x60, 0x00, (byte) 0xF0, (byte) 0xA0, 0x01};

    public void setTmType(byte tmType) {
        this.tmType = tmType;
    }

    public void setTmCap(byte[] tmCap) {
        this.tmCap = tmCap;
    }

    public void setTmCapAd(byte[] tmCapAd) {
        this.tmCapAd = tmCapAd;
    }
}
