package com.cylalix.smartpos.tysmartposapi.inner.model;

import java.util.Map;

/** Stand-in for the Cylalix TY SmartPOS SDK EMV transaction parameters. */
public class EMVTransData {
    private long amount;
    private byte transType;
    private String transDate;
    private String transTime;
    private boolean forceOnline;
    private boolean supportCVM;
    private int channelType;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public byte getTransType() {
        return transType;
    }

    public void setTransType(byte transType) {
        this.transType = transType;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public boolean isForceOnline() {
        return forceOnline;
    }

    public void setForceOnline(boolean forceOnline) {
        this.forceOnline = forceOnline;
    }

    public boolean isSupportCVM() {
        return supportCVM;
    }

    public void setSupportCVM(boolean supportCVM) {
        this.supportCVM = supportCVM;
    }

    /** 0 contact, 1 or 2 contactless. */
    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setSupportSM(boolean supportSM) {
    }

    public void setCardAuth(boolean cardAuth) {
    }

    public void setSupportEC(boolean supportEC) {
    }

    public void setFlow(int flow) {
    }

    public void setExtField(Map<String, Object> extField) {
    }
}
