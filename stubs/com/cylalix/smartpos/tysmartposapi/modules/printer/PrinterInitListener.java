package com.cylalix.smartpos.tysmartposapi.modules.printer;

/** Stand-in for the Cylalix TY SmartPOS SDK printer-connection listener. */
public interface PrinterInitListener {
    void onPrinterInit(boolean success);
}
