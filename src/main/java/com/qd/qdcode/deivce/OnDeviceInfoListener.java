/*
 * Returns data for getSN, getPN or getDeviceInfo, or a failure code and message.
 */
package com.qd.qdcode.deivce;

public interface OnDeviceInfoListener {
    void onSuccess(String data);
    void onFail(String code, String errMsg);
}
