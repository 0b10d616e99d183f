/*
 * Keeps small pieces of terminal state between runs. The sign-in date and purchase print id go to
 * the ACache store of a Context. Terminal number, merchant code, batch number, password-free
 * settings and the TN counter go to custom files of the device block from DeviceFactory. Each
 * setter and its getter share a key string, so a value comes back only through the counterpart
 * using that key. Some getters turn an empty stored value into a default, and getLocalTn advances
 * the stored counter on every call.
 */
package com.qd.qdcode.utils;

import android.content.Context;
import android.text.TextUtils;

import com.qd.common.commonutils.ACache;
import com.qd.common.commonutils.LogUtils;
import com.qd.common.commonutils.TimeUtil;
import com.qd.qdcode.deivce.IDeviceBlock;
import com.qd.qdcode.deivce.factory.DeviceFactory;

public class AppUtil {

    /**
     * Reads value as a decimal int, writes it as lowercase hex and left-pads with zeros to 12
     * characters; e.g. "255" gives "ff", then "0000000000ff". Longer hex is not cut, and a
     * non-numeric value throws NumberFormatException.
     */
    public static String hexWithLeftPadding(String value) {
        String num = Integer.toHexString(Integer.parseInt(value));
        while (num.length() < 12)
            num = "0" + num;
        return num;
    }

    /**
     * 判斷当日是否已經簽到
     *
     * @param context
     * @return true = 已签到，false = 未签到
     */
    public static boolean isSignInToday(Context context) {
        // The date is written under the same key by setSingInCurrentDate, so both must keep the
        // key and the TimeUtil date format in step.
        String signTime = ACache.get(context).getAsString("SING_IN_DATE");
        if (TextUtils.isEmpty(signTime)) {
            // No stored date yet counts as not signed in.
            return false;
        } else {
            return TimeUtil.isToday(signTime);
        }
    }

    //压成当前时间
    public static void setSingInCurrentDate(Context context) {
        //获取当前时间
        String currentTime = TimeUtil.getCurrentDay();
        ACache.get(context).put("SING_IN_DATE", currentTime);

    }

    /**
     * An empty or null id is ignored, so the previously stored id stays in place.
     */
    public static void setPurchasePrintId(Context context, String pritnId) {
        if (!TextUtils.isEmpty(pritnId)) {
            ACache.get(context).put("PURCHASE_PRINT_ID", pritnId);
        }
    }

    public static String getPurchasePrintId(Context context) {
        return ACache.get(context).getAsString("PURCHASE_PRINT_ID");
    }

    /*********************** 存储签到数据 ************************/
    public static void setTerminalNo(String terminalNo) {
        // Device-block values are stored through the device block rather than the app cache, and
        // are read back by getTerminalNo with the same key.
        IDeviceBlock deviceBlock = DeviceFactory.getInstance().getDeviceBlock();
        deviceBlock.saveCustomFile("SING_IN_TERMINAL_NO", terminalNo);

    }

    public static String getTerminalNo() {
        IDeviceBlock deviceBlock = DeviceFactory.getInstance().getDeviceBlock();
        return deviceBlock.loadCustomFile("SING_IN_TERMINAL_NO");
    }

    public static void setMerchantCode(String merchantCode) {
        IDeviceBlock deviceBlock = DeviceFactory.getInstance().getDeviceBlock();
        deviceBlock.saveCustomFile("SING_IN_MERCHANT_CODE", merchantCode);
    }

    public static String getMerchantCode() {
        IDeviceBlock deviceBlock = DeviceFactory.getInstance().getDeviceBlock();
        LogUtils.logd("本地保存的商户号：" + deviceBlock.loadCustomFile("SING_IN_MERCHANT_CODE"));
        return deviceBlock.loadCustomFile("SING_IN_MERCHANT_CODE");
    }

    public static void setBatchNo(String batchNo) {
        IDeviceBlock deviceBlock = DeviceFactory.getInstance().getDeviceBlock();
        deviceBlock.saveCustomFile("SING_IN_BATCH_NO", batchNo);
    }

    public static String getBatchNo() {
        IDeviceBlock deviceBlock = DeviceFactory.getInstance().getDeviceBlock();
        // A null or empty stored batch number is returned as "" rather than null.
        if (TextUtils.isEmpty(deviceBlock.loadCustomFile("SING_IN_BATCH_NO"))) {
            return "";
        }
        return deviceBlock.loadCustomFile("SING_IN_BATCH_NO");
    }

    public static void setPwdFreeFlag(String salesPattern) {

        IDeviceBlock deviceBlock = DeviceFactory.getInstance().getDeviceBlock();
        deviceBlock.saveCustomFile("SING_PWD_FREE_FLAG", salesPattern);
    }

    public static String getPwdFreeFlag() {
        IDeviceBlock deviceBlock = DeviceFactory.getInstance().getDeviceBlock();
        if (TextUtils.isEmpty(deviceBlock.loadCustomFile("SING_PWD_FREE_FLAG"))) {
            // The password-free flag defaults to "0" when nothing is stored.
            return "0";
        }
        return deviceBlock.loadCustomFile("SING_PWD_FREE_FLAG");
    }

    public static void setPwdFreeAmount(String salesAmount) {

        IDeviceBlock deviceBlock = DeviceFactory.getInstance().getDeviceBlock();
        deviceBlock.saveCustomFile("SING_PWD_FREE_AMOUNT", salesAmount);
    }

    public static String getPwdFreeAmount() {
        IDeviceBlock deviceBlock = DeviceFactory.getInstance().getDeviceBlock();
        if (TextUtils.isEmpty(deviceBlock.loadCustomFile("SING_PWD_FREE_AMOUNT"))) {
            // The amount uses the same "0" default, kept as a string.
            return "0";
        }
        return deviceBlock.loadCustomFile("SING_PWD_FREE_AMOUNT");
    }

    //tn号
    public static String getLocalTn() {
        // Each call reads the stored TN, increments it and saves the new value before returning
        // it, so successive calls hand out successive numbers until resetTn runs.
        IDeviceBlock deviceBlock = DeviceFactory.getInstance().getDeviceBlock();
        String tn = deviceBlock.loadCustomFile("SING_IN_TN");
        String newTn = "";
        if (TextUtils.isEmpty(tn)) {
            // With nothing stored, the counter starts from 1.
            newTn = SecurityUtil.padding("1", 6, 1, 1);
            LogUtils.logd("初始化TN：" + newTn);
        } else {
            // Example: stored "000041" parses to 41, becomes 42 and is formatted by
            // SecurityUtil.padding with 6, 1, 1 before saving; a non-numeric stored value throws
            // NumberFormatException.
            newTn = SecurityUtil.padding(String.valueOf(Integer.parseInt(tn) + 1), 6, 1, 1);
        }
        deviceBlock.saveCustomFile("SING_IN_TN", newTn);
        return newTn;
    }

    public static void resetTn() {
        IDeviceBlock deviceBlock = DeviceFactory.getInstance().getDeviceBlock();
        // Writes "000001" directly, so the next getLocalTn call parses it and returns the value
        // built from 2.
        deviceBlock.saveCustomFile("SING_IN_TN", "000001");
    }
}
