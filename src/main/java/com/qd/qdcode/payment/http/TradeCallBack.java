package com.qd.qdcode.payment.http;

import privador.sdk.api.msg.IntfTradeMsg;

/**
 * 支付回调通知
 */
public interface TradeCallBack {

    /**
     * 请求成功回调
     */
    void success(IntfTradeMsg tradeMsg);

    /**
     * 请求失败回调
     */
    void fail(String failCode, String failMsg);
}
