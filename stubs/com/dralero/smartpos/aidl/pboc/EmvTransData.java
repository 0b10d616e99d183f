package com.dralero.smartpos.aidl.pboc;

/** Stand-in for the Dralero V8 AIDL EMV transaction parameters. */
public class EmvTransData {
    private byte slotType;
    private byte transtype = 1;
    private boolean isForceOnline;

    public void setSlotType(byte slotType) {
        this.slotType = slotType;
    }

    public void setTranstype(byte transtype) {
        this.transtype = transtype;
    }

    public void setIsForceOnline(boolean isForceOnline) {
        this.isForceOnline = isForceOnline;
    }

    /**
     * These four setters discard their value here, which the SDK class keeps.
     */
    public void setIsEcashEnable(boolean isEcashEnable) {
    }

    public void setIsSmEnable(boolean isSmEnable) {
    }

    public void setEMVFlow(byte flow) {
    }

    public void setRequestAmtPosition(byte position) {
    }

    public byte getSlotType() {
        return slotType;
    }

    /** 1 sale, 5 balance inquiry (the caller's codes). */
    public byte getTranstype() {
        return transtype;
    }
}
