/*
 * Reports the result of loadKey: success, or failure with an error message.
 */
package com.qd.qdcode.deivce;

public interface OnSignInListener {
    void onSuccess();
    void onFail(String errMsg);
}
