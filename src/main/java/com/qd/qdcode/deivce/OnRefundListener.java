/*
 * Reports a refund outcome: plain success, or failure with a result string.
 */
package com.qd.qdcode.deivce;

public interface OnRefundListener {
    void onSuccess();
    void onFail(String result);
}
