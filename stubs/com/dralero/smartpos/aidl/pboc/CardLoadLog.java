package com.dralero.smartpos.aidl.pboc;

/** Stand-in for the Dralero V8 AIDL card load (top-up) log entry. */
public class CardLoadLog {
    private final String transDate;
    private final String transTime;

    public CardLoadLog(String transDate, String transTime) {
        this.transDate = transDate;
        this.transTime = transTime;
    }

    public String getTransDate() {
        return transDate;
    }

    public String getTransTime() {
        return transTime;
    }
}
