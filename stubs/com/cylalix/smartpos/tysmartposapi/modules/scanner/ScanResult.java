package com.cylalix.smartpos.tysmartposapi.modules.scanner;

/** Stand-in for the Cylalix TY SmartPOS SDK scan result: result code and the decoded content. */
public class ScanResult {
    private int resultCode;
    private String qrContent;

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setQrContent(String qrContent) {
        this.qrContent = qrContent;
    }
}
