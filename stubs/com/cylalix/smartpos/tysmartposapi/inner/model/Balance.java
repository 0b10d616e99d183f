package com.cylalix.smartpos.tysmartposapi.inner.model;

/** Stand-in for the Cylalix TY SmartPOS SDK electronic-cash balance. */
public class Balance {
    private final String currencyCode;
    private final long balance;
    private final String currencyLimit;
    private final long balanceLimit;

    public Balance(String currencyCode, long balance, String currencyLimit, long balanceLimit) {
        this.currencyCode = currencyCode;
        this.balance = balance;
        this.currencyLimit = currencyLimit;
        this.balanceLimit = balanceLimit;
    }
}
