package com.cylalix.smartpos.printerreceipt;

/** Stand-in for the Cylalix receipt library's content check results. */
public enum ReceiptResult {
    RECEIPT_OK("ok"),
    ERROR_CONTENT_EMPTY("no content"),
    ERROR_CONTENT_SIZE("content too large"),
    ERROR_PIC_CONVERT("picture conversion failed"),
    ERROR_PIC_FORMAT("unsupported picture format"),
    ERROR_PIC_WIDTH("picture too wide"),
    ERROR_PIC_WIDTH_POS("picture does not fit at its position");

    private final String message;

    ReceiptResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getCause() {
        return null;
    }
}
