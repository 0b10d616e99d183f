package com.qd.qdcode.payment.constants;

/**
 * 银行卡类型常量
 */
public class CardTypeConst {
    /**
     * 磁条卡
     */
    public static final String MAGNETIC_CARD = "00";

    /**
     * IC卡
     */
    public static final String IC_CARD = "01";

    /**
     * 非接卡
     */
    public static final String RF_CARD = "02";
}
