package com.cylalix.smartpos.tysmartposapi.inner.model;

/** Stand-in for the Cylalix TY SmartPOS SDK secure-processor answer: status word and data. */
public class CommandResponseData {
    private final int statusCode;
    private final Object data;

    public CommandResponseData(int statusCode, Object data) {
        this.statusCode = statusCode;
        this.data = data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Object getData() {
        return data;
    }
}
