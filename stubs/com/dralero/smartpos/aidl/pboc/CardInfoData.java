package com.dralero.smartpos.aidl.pboc;

/** Stand-in for the Dralero V8 AIDL card information shown for confirmation. */
public class CardInfoData {
    private final String cardno;

    public CardInfoData(String cardno) {
        this.cardno = cardno;
    }

    public String getCardno() {
        return cardno;
    }
}
