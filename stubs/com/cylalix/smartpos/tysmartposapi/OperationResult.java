package com.cylalix.smartpos.tysmartposapi;

/** Stand-in for the Cylalix TY SmartPOS SDK call result: status (0 success) and data (hex text). */
public class OperationResult {
    private int statusCode = 1;
    private String data;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
