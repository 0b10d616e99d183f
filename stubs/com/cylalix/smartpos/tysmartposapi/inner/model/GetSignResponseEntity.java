package com.cylalix.smartpos.tysmartposapi.inner.model;

/** Stand-in for the Cylalix TY SmartPOS SDK signature-keypad poll answer. */
public class GetSignResponseEntity {
    private byte signCount;
    private byte buttonID;
    private String resCode;
    private int needLoop;

    public void setSignCount(byte signCount) {
        this.signCount = signCount;
    }

    public void setButtonID(byte buttonID) {
        this.buttonID = buttonID;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public void setNeedLoop(int needLoop) {
        this.needLoop = needLoop;
    }
}
