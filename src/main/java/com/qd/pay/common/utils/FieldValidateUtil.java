/*
 * Validates input fields with regular expressions; a null value counts as invalid.
 */
package com.qd.pay.common.utils;

/**
 * 输入字段校验
 */
public class FieldValidateUtil {

    /** 11 位手机号: 1 开头, 第二位 3-9 */
    public static boolean isPhoneNo(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
