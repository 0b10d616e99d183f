/*
 * Receives an HttpUtil request's reply on success, or its string error code and description.
 */
package com.qd.pay.common.http;

import privador.sdk.api.msg.IntfBusiMsg;

public interface HttpCallBack {
    void success(IntfBusiMsg msg);
    void fail(String code, String desc);
}
