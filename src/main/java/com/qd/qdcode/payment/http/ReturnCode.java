package com.qd.qdcode.payment.http;

/**
 * http 返回码
 */
public class ReturnCode {
    /**
     * 请求成功
     */
    public static final String RETURN_SUCCESS = "000000";
}
