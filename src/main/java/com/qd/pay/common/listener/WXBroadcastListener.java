/*
 * Callback that receives a single result code string from its caller.
 */
package com.qd.pay.common.listener;

public interface WXBroadcastListener {
    void onResult(String resultCode);
}
