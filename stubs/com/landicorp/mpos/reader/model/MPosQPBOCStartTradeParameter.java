// Stand-in for the Landi mPOS reader SDK's com.landicorp.mpos.reader.model.MPosQPBOCStartTradeParameter: the terminal data of a contactless (qPBOC) trade.
package com.landicorp.mpos.reader.model;

public class MPosQPBOCStartTradeParameter {
    private byte onlineFlag, tradeType;
    private String tradeAmount, date, time;

    public void setOnlineFlag(byte onlineFlag) { this.onlineFlag = onlineFlag; }
    public void setTradeType(byte tradeType) { this.tradeType = tradeType; }
    public byte getTradeType() { return tradeType; }
    public void setTradeAmount(String tradeAmount) { this.tradeAmount = tradeAmount; }
    public String getTradeAmount() { return tradeAmount; }
    public void setDate(String date) { this.date = date; }
    public String getDate() { return date; }
    public void setTime(String time) { this.time = time; }
    public String getTime() { return time; }
}
