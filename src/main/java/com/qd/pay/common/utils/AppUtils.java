package com.qd.pay.common.utils;

import android.support.v4.IntentUtil;

/**
 * 密码规则 (与 IntentUtil 的规则相同)
 */
public class AppUtils {

    /** 新密码长度 6-20 位时为 true */
    public static boolean isNewPwdUnValid(String pwd) {
        return IntentUtil.isPasswordLength(pwd);
    }

    /** 弱密码: 纯数字、纯字母、同一字符或连续字符 */
    public static boolean isWeekPassword(String pwd) {
        return IntentUtil.isWeakPassword(pwd);
    }
}
