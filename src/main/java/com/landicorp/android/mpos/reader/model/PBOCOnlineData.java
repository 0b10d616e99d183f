package com.landicorp.android.mpos.reader.model;

/** The issuer's reply to an online IC trade: response code and the field 55 TLVs (91, 71, 72). */
public class PBOCOnlineData {
    private byte[] authRespCode;
    private byte[] onlineData;

    public byte[] getAuthRespCode() {
        return authRespCode;
    }

    public void setAuthRespCode(byte[] authRespCode) {
        this.authRespCode = authRespCode;
    }

    public byte[] getOnlineData() {
        return onlineData;
    }

    public void setOnlineData(byte[] onlineData) {
        this.onlineData = onlineData;
    }
}
