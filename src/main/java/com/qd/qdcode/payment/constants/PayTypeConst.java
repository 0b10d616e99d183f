/*
 * Integer codes from 0 to 18 that name each operation a POS can be asked to perform, such as
 * sign-in, payment, refunds, printing, key download, reversals and parameter transfer. Every value
 * is distinct and no numbers are skipped. Value 9 marks an unknown request, and it sits among the
 * regular operations rather than at the end.
 */
package com.qd.qdcode.payment.constants;

/**
 * 操作POS类型
 */
public class PayTypeConst {
    /**
     * 签到
     */
    public static final int OPERATE_SING_IN = 0;

    /**
     * 操作POS类型 - 消费请求
     */
    public static final int OPERATE_TYPE_PAY = 1;

    /**
     * 操作POS类型 - 余额查询请求
     */
    public static final int OPERATE_TYPE_QUERY_BALANCE = 2;

    /**
     * 操作POS类型 - 设备清机请求
     */
    public static final int OPERATE_TYPE_DEVICE_CLEAR = 3;

    /**
     * 操作POS类型 - 实时交易撤销
     */
    public static final int OPERATE_TYPE_TRANS_REVOKE = 4;

    /**
     * 操作POS类型 - 实时交易退款
     */
    public static final int OPERATE_TYPE_TRANS_REFUND = 5;

    /**
     * 操作POS类型 - 小票打印
     */
    public static final int OPERATE_TYPE_ORDER_PRINT = 6;

    /**
     * 操作POS类型 - 自定义打印
     */
    public static final int OPERATE_TYPE_CUSTOM_PRINT = 7;

    /**
     * 操作POS类型 - 订单签名
     */
    public static final int OPERATE_TYPE_ORDER_SIGN = 8;

    /**
     * 操作POS类型 - 未知请求
     */
    public static final int TYPE_REASON_UNKNOW = 9;

    /**
     * 操作POS类型 - 主密钥下载请求
     */
    public static final int OPERATE_TYPE_DOWNLOAD_MK = 10;

    /**
     * 操作POS类型 - 批结算
     */
    public static final int OPERATE_TYPE_BATCH_SETTLEMENT = 11;

    /**
     * 操作POS类型 - POS工作状态上传
     */
    public static final int OPERATE_POS_STATE_UPLOAD = 12;

    /**
     * 操作POS类型 - 普通IC卡参数下载
     */
    public static final int OPERATE_POS_PARAMS_TRANSFER = 13;

    /**
     * 操作POS类型 - 普通IC参数下载结束
     */
    public static final int OPERATE_POS_PARAMS_TRANSFER_FINISH = 14;

    /**
     * 操作POS类型 - 消费冲正
     */
    public static final int OPERATE_POS_REVERSE_CONSUME = 15;

    /**
     * 操作POS类型 - 撤销冲正
     */
    public static final int OPERATE_POS_REVERSE_REVOKE = 16;

    /**
     * Code 17 has no description here. By its name it pairs with 18, the same way 13 pairs with 14
     * for IC card parameter download.
     */
    public static final int OPERATE_POS_RF_PARAMS_TRANSFER = 17;

    /**
     * Code 18 is the finishing counterpart to 17. It continues the numbering past the reversal
     * codes 15 and 16.
     */
    public static final int OPERATE_POS_RF_PARAMS_TRANSFER_FINISH = 18;
}
