package com.cylalix.smartpos.printerreceipt;

/** Stand-in for the Cylalix receipt library's exception: a result code and its message. */
public class ReceiptException extends Exception {
    private final int code;

    public ReceiptException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
