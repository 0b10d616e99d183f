package com.cylalix.smartpos.tysmartposapi.modules.printer;

import android.graphics.Typeface;

/** Stand-in for the Cylalix TY SmartPOS SDK printer module interface (the members PrinterDeviceImpl implements). */
public interface PrinterDevice {
    void setTypeface(Typeface tf);

    void setLineSpace(int space);

    void appendPrintElement(PrintElement element);

    int startPrintElement();
}
