package com.qd.qdcode.payment.constants;

/**
 * 刷卡回调结果常量
 */
public class CardCallbackConst {
    /**
     * 交易成功
     */
    public static final String SUCCESS = "9000";
}
