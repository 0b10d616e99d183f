package com.qd.qdcode.payment.http;

/**
 * 接口服务名称
 */
public class IntfService {

    /**
     * API 请求路由
     */
    public static final String TRADE = "interface-trade.intfApiTrade";

}
