/*
 * Holds the WeChat application id as one shared string.
 */
package com.qd.pay.common.constant;

public class WXConstant {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
