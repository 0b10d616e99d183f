package com.qd.qdcode.payment.constants;

/**
 * 业务处理类型
 */
public class ProcessTypeConst {
    /**
     * 业务处理类型 - 控件读卡
     */
    public static final String PROCESS_TYPE_READ_CARD = "1";

    /**
     * 业务处理类型 - 数字货币预下单
     */
    public static final String PROCESS_TYPE_PRE_ORDER = "2";

    /**
     * 业务处理类型 - B2C
     */
    public static final String PROCESS_TYPE_B2C = "3";

    /**
     * 业务处理类型 - C2B
     */
    public static final String PROCESS_TYPE_C2B = "4";

    /**
     * 业务处理类型 - H5支付
     */
    public static final String PROCESS_H5 = "6";

    /**
     * 业务处理类型 - 小程序支付
     */
    public static final String PROCESS_MIN_PROGRAM = "5";

    /**
     * 业务处理类型 - 数字货币钱包类型
     */
    public static final String PROCESS_DCEP_WALLET = "8";

    /**
     * 业务处理类型 - 应用商店类型
     */
    public static final String PROCESS_APPLICATION = "7";

    /**
     * 业务处理类型 - 现金
     */
    public static final String PROCESS_CASH = "9";
}
