package com.cylalix.smartpos.tysmartposapi.modules.scanner;

import android.os.Bundle;

/** Stand-in for the Cylalix TY SmartPOS SDK scanner module interface (the members ScannerDeviceImpl implements). */
public interface ScannerDevice {
    void startScan(Bundle scanParam, ScanResultListener listener);

    void stopScan();
}
