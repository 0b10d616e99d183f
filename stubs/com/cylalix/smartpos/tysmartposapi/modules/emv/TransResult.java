package com.cylalix.smartpos.tysmartposapi.modules.emv;

/** Stand-in for the Cylalix TY SmartPOS SDK EMV outcome handed to onTransResult. */
public class TransResult {
    private final String cryptogramType;

    public TransResult(String cryptogramType) {
        this.cryptogramType = cryptogramType;
    }

    @Override
    public String toString() {
        return "TransResult{" + cryptogramType + "}";
    }
}
