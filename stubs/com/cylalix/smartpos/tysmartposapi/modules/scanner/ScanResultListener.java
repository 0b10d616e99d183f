package com.cylalix.smartpos.tysmartposapi.modules.scanner;

/** Stand-in for the Cylalix TY SmartPOS SDK scan listener. */
public interface ScanResultListener {
    void onScanResult(ScanResult result);
}
