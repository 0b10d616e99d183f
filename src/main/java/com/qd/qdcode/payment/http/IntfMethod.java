package com.qd.qdcode.payment.http;

/**
 * 接口名称
 */
public class IntfMethod {

    /**
     * 创建k接口支付链接
     */
    public static final String CREATE_C2B_URL = "createOrderConsume";

    /**
     * 获取k接口交易请求对象
     */
    public static final String TRADE = "trade";

    /**
     * 获取k接口交易票据数据
     */
    public static final String BILL_INFO = "printTicket";

    /**
     * 获取k接口查询商家信息
     */
    public static final String GET_MERCHANT_INFO = "getMerchantInfo";

    /**
     * k接口查询交易状态
     */
    public static final String QUERY_STATUS = "queryStatus";

    /**
     * 获取k接口TN
     */
    public static final String GET_TN = "getTN";

    /**
     * POS机签到
     */
    public static final String SIGN_IN = "deviceSignIn";

    /**
     * POS机余额查询
     */
    public static final String BALANCE = "deviceQueryBalance";

    /**
     * 交易撤销
     */
    public static final String REVOKE = "cancel";

    /**
     * 交易退款
     */
    public static final String REFUND = "refund";

}
