/*
 * Reports a Bluetooth connection attempt as success, or failure with a message.
 */
package com.qd.qdcode.deivce;

public interface OnBTDeviceConnectListener {
    void onSuccess();
    void onFail(String errMsg);
}
