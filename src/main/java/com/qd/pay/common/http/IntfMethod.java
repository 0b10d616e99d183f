/*
 * Method names HttpUtil sets on requests; VERSION_CHECK and CLIENT_VERSION both hold
 * "clientVersion", so those two calls reach the same server method.
 */
package com.qd.pay.common.http;

public class IntfMethod {
    public static final String REGISTER = "register";
    public static final String LOGIN = "login";
    public static final String SEND_SMS = "sendSms";
    public static final String UPDATE_PWD_BY_SMS = "updatePwdBySms";
    public static final String VERSION_CHECK = "clientVersion";

    /**
     * @desc 检測资源更新
     */
    public static final String CLIENT_VERSION = "clientVersion";

}
