package com.cylalix.smartpos.tysmartposapi.modules.printer;

/** Stand-in for the Cylalix TY SmartPOS SDK print-job listener. */
public interface PrinterListener {
    void onPrinterStart(String message);

    void onPrinterEnd(String message);

    void onPrinterError(int code, String message);

    void onPrinterOutOfPaper();
}
