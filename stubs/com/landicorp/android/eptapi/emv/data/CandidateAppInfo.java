/*
 * Keeps the four constructor values and hands them back unchanged through getters.
 */
package com.landicorp.android.eptapi.emv.data;

/** Stand-in for the Landi EPTAPI EMV candidate application (one entry of the card's list). */
public class CandidateAppInfo {
    private final byte[] aid;
    private final byte[] appLabel;
    private final byte[] apn;
    private final byte issCTIndexFlag;

    public CandidateAppInfo(byte[] aid, byte[] appLabel, byte[] apn, byte issCTIndexFlag) {
        this.aid = aid;
        this.appLabel = appLabel;
        this.apn = apn;
        this.issCTIndexFlag = issCTIndexFlag;
    }

    public byte[] getAID() {
        return aid;
    }

    public byte[] getAppLabel() {
        return appLabel;
    }

    public byte[] getAPN() {
        return apn;
    }

    public byte getIssCTIndexFlag() {
        return issCTIndexFlag;
    }
}
