/*
 * Holds the return code that checkReturn and checkTradeReturn treat as success.
 */
package com.qd.pay.common.http;

public class ReturnCode {
    /**
     * @desc 000000 交易成功
     */
    public static final String RETURN_SUCCESS = "000000";

}
