package com.landicorp.android.mpos.reader.model;

/** PIN entry request: timeout in seconds, amount (12-digit string shown on the reader) and card number. */
public class InputPinParameter {
    private long timeout;
    private String amount;
    private String cardNO;

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCardNO() {
        return cardNO;
    }

    public void setCardNO(String cardNO) {
        this.cardNO = cardNO;
    }
}
