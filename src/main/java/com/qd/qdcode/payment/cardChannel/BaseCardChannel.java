package com.qd.qdcode.payment.cardChannel;

/**
 * 刷卡
 */
public class BaseCardChannel {

}
