package com.landicorp.android.mpos.reader.model;

/** The card's decision after the issuer's reply, with the response DOL data. */
public class OnlineDataProcessResult {
    private byte[] icCardData;
    private OnlineDataProcessOption option;

    public enum OnlineDataProcessOption {
        APPROVE,
        DENIAL,
        IC_TRADE_FAILED
    }

    public void setICCardData(byte[] icCardData) {
        this.icCardData = icCardData;
    }

    public void setOnlineDataProcessOption(OnlineDataProcessOption option) {
        this.option = option;
    }
}
