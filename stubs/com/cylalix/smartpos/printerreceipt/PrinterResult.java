package com.cylalix.smartpos.printerreceipt;

/** Stand-in for the Cylalix P30 printer service's print results. */
public enum PrinterResult {
    PRINTER_OK(0, "ok"),
    ERROR_PRINTER_DRIVER_OUT_OF_PAPER(-2, "out of paper"),
    ERROR_PRINTER_DRIVER_PRINT_LOW_POWER(-3, "low power"),
    ERROR_PRINTER_DRIVER_PRINT_OVERHEATED(-4, "overheated");

    private final int error;
    private final String message;

    PrinterResult(int error, String message) {
        this.error = error;
        this.message = message;
    }

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
