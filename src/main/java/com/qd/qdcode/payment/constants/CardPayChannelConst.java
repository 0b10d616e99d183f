/*
 * Four-digit string codes that identify card payment channels. They are strings rather than
 * numbers, so the leading zeros are part of each value.
 */
package com.qd.qdcode.payment.constants;

/**
 * 刷卡支付渠道常量
 */
public class CardPayChannelConst {
    /**
     * 全渠道
     */
    public static final String CHANEL_TYPE_QUANQUDAO = "0019";

    /**
     * 环球账单
     */
    public static final String CHANNEL_GLOBE_BILL = "0170";

    /**
     * 中国银联
     */
    public static final String CHANEL_TYPE_CUPA = "0022";

    /**
     * 银行机构
     */
    public static final String CHANEL_TYPE_POSP = "0081";

    /**
     * Channel code with no description, kept in the same four-digit form as the other codes.
     */
    public static final String CHANEL_TYPE_SPD_BANK = "0195";

    /**
     * 数字货币钱包
     */
    public static final String CHANEL_DCEP_WALLET = "0232";
}
