/*
 * Receives a trade reply on success, or an int error code and description.
 */
package com.qd.pay.common.http;

import privador.sdk.api.msg.IntfTradeMsg;

public interface HttpTradeCallBack {
    void success(IntfTradeMsg result);
    void fail(int code, String desc);
}
