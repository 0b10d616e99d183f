/*
 * Card-read outcome codes: cancel, timeout and failure are ints, while success is a string that
 * must be compared with equals.
 */
package com.qd.qdcode.deivce.constants;

//读卡业务状态
public class CardTradeState {

    public static final int READ_CARD_CANCEL = 7001;//取消
    public static final int READ_CARD_TIMEOUT = 7002;//超时
    public static final int READ_CARD_FAIL = 7003;//失败

    public static final String READ_SUCCESS = "9000";//读卡成功

}
