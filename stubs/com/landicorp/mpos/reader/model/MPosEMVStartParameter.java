// Stand-in for the Landi mPOS reader SDK's com.landicorp.mpos.reader.model.MPosEMVStartParameter: the terminal data of an EMV trade.
package com.landicorp.mpos.reader.model;

public class MPosEMVStartParameter {
    private String authorizedAmount, otherAmount, date, time;
    private byte transactionType;
    private boolean forbidContactCard, forbidContactlessCard, forbidMagicCard, forceOnline;

    public void setAuthorizedAmount(String authorizedAmount) { this.authorizedAmount = authorizedAmount; }
    public String getAuthorizedAmount() { return authorizedAmount; }
    public void setOtherAmount(String otherAmount) { this.otherAmount = otherAmount; }
    public String getOtherAmount() { return otherAmount; }
    public void setDate(String date) { this.date = date; }
    public String getDate() { return date; }
    public void setTime(String time) { this.time = time; }
    public String getTime() { return time; }
    public void setTransactionType(byte transactionType) { this.transactionType = transactionType; }
    public byte getTransactionType() { return transactionType; }
    public void setForbidContactCard(boolean forbidContactCard) { this.forbidContactCard = forbidContactCard; }
    public boolean isForbidContactCard() { return forbidContactCard; }
    public void setForbidContactlessCard(boolean forbidContactlessCard) { this.forbidContactlessCard = forbidContactlessCard; }
    public void setForbidMagicCard(boolean forbidMagicCard) { this.forbidMagicCard = forbidMagicCard; }
    public void setForceOnline(boolean forceOnline) { this.forceOnline = forceOnline; }
}
