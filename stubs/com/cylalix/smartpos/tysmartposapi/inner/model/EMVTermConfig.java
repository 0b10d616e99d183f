package com.cylalix.smartpos.tysmartposapi.inner.model;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import devicesim.SimCrypto;
import devicesim.SimEmv;

/** Stand-in for the Cylalix TY SmartPOS SDK EMV terminal configuration; packVariable gives its TLVs. */
public class EMVTermConfig {
    private String countryCode = "0156";
    private int termType = 0x22;
    private String termId = "";
    private String merchName = "";
    private String merchId = "";
    private String merchCateCode = "";
    private String capability = "E0E1C8";
    private String extCapability = "";
    private String transCurrCode = "0156";
    private int transCurrExp = 2;
    private String referCurrCode = "0156";
    private int referCurrExp = 2;
    private long referCurrCon;

    public void setCountryCode(String v) {
        countryCode = v;
    }

    public void setTermType(int v) {
        termType = v;
    }

    public void setTermId(String v) {
        termId = v;
    }

    public void setMerchName(String v) {
        merchName = v;
    }

    public void setMerchId(String v) {
        merchId = v;
    }

    public void setMerchCateCode(String v) {
        merchCateCode = v;
    }

    public void setCapability(String v) {
        capability = v;
    }

    public void setExtCapability(String v) {
        extCapability = v;
    }

    public void setTransCurrCode(String v) {
        transCurrCode = v;
    }

    public void setTransCurrExp(int v) {
        transCurrExp = v;
    }

    public void setReferCurrCode(String v) {
        referCurrCode = v;
    }

    public void setReferCurrExp(int v) {
        referCurrExp = v;
    }

    public void setReferCurrCon(long v) {
        referCurrCon = v;
    }

    /** The configuration as TLVs, in the tags getTermConfig reads back. */
    public byte[] packVariable() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        put(out, "9F1A", SimCrypto.hex(countryCode));
        put(out, "9F35", new byte[]{(byte) termType});
        put(out, "9F1C", termId.getBytes());
        put(out, "9F4E", merchName.getBytes());
        put(out, "9F16", merchId.getBytes());
        put(out, "9F15", merchCateCode.getBytes());
        put(out, "9F33", SimCrypto.hex(capability));
        put(out, "9F40", extCapability.getBytes());
        put(out, "5F2A", SimCrypto.hex(transCurrCode));
        put(out, "5F36", new byte[]{(byte) transCurrExp});
        put(out, "9F3C", SimCrypto.hex(referCurrCode));
        put(out, "9F3D", new byte[]{(byte) referCurrExp});
        put(out, "FF0C", SimCrypto.hex(String.format(Locale.US, "%08X", referCurrCon)));
        return out.toByteArray();
    }

    private static void put(ByteArrayOutputStream out, String tag, byte[] value) {
        byte[] tlv = SimEmv.tlv(tag, value);
        out.write(tlv, 0, tlv.length);
    }
}
