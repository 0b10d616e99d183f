/*
 * Keeps the batch, terminal and merchant numbers taken from a sign-in response and builds the
 * batch value sent with each trade. saveSignInInfo reads fields 60, 41 and 42 of the response held
 * in TerminalConfig.cupa8583rsp and writes them to shared preferences. The getters read them back,
 * so until saveSignInInfo has stored them they return empty strings. getTradeBatchNo wraps the
 * stored batch number with a prefix chosen by TerminalConfig.operaType and a suffix chosen by
 * TerminalConfig.icOrMag, and the three field-60 methods delegate to it or to getBatchNo. Problems
 * are reported to the user through ToastUtil toasts instead of being thrown.
 */
package android.support.v4;

import android.text.TextUtils;

/***************************************************************************************************************************************
 * *
 * * Title:   批次号相关
 * * Description:  比次号等流水号相关
 * *
 **************************************************************************************************************************************/
public class DeviceIdProvider {


    /**
     * Stores nothing unless every check passes. Each failure shows a sign-in-failed toast and
     * returns early, and any exception is caught and reported as a sign-in error toast.
     */
    public static void saveSignInInfo() {
        try {
            if (null == TerminalConfig.cupa8583rsp) {
                ToastUtil.show("签到失败，未获取到报文：63");
                return;
            }
            String batchNo = TerminalConfig.cupa8583rsp.getField(60);
            if (TextUtils.isEmpty(batchNo)) {
                ToastUtil.show("签到失败，未获取到批次号");
                return;
            }
            String terminalNo = TerminalConfig.cupa8583rsp.getField(41);
            if (TextUtils.isEmpty(terminalNo)) {
                ToastUtil.show("签到失败，未获取到终端号");
                return;
            }
            String merchantNo = TerminalConfig.cupa8583rsp.getField(42);
            if (TextUtils.isEmpty(merchantNo)) {
                ToastUtil.show("签到失败，未获取到商户号");
                return;
            }
            // The length test comes after the three emptiness checks, so a short batch field fails
            // only once the terminal and merchant numbers are present. At least 8 characters are
            // needed for the substring below.
            if(batchNo.length()<8){
                ToastUtil.show("签到失败，批次号长度有误");
                return;
            }
            // Keeps characters 2 to 7 as the six-character batch number, e.g. field 60
            // "0100012300" becomes "000123".
            batchNo = batchNo.substring(2, 8);
            // These preference keys are the ones the getters below read back.
            SharedPrefsHelper.putString2(AppContextHolder.getAppContext(), "BatchNoUtil_BatchNo", batchNo);
            SharedPrefsHelper.putString2(AppContextHolder.getAppContext(), "BatchNoUtil_TerminalNo", terminalNo);
            SharedPrefsHelper.putString2(AppContextHolder.getAppContext(), "BatchNoUtil_MerchantCode", merchantNo);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("签到异常：BatchNoUtil");
        }
    }

    /**
     * Returns an empty string when no sign-in has been saved, after prompting the user to query a
     * balance or make a trade first.
     */
    public static String getTerminalNo() {
        String terminalNo = SharedPrefsHelper.getStringOrDefault(AppContextHolder.getAppContext(), "BatchNoUtil_TerminalNo", "");
        if (TextUtils.isEmpty(terminalNo)) {
            ToastUtil.show("请先查询一次余额 或者 做一笔交易");
        }
        return terminalNo;
    }

    public static String getMerchantCode() {
        String merchantNo = SharedPrefsHelper.getStringOrDefault(AppContextHolder.getAppContext(), "BatchNoUtil_MerchantCode", "");
        if (TextUtils.isEmpty(merchantNo)) {
            ToastUtil.show("请先查询一次余额 或者 做一笔交易");
        }
        return merchantNo;
    }

    /**
     * Unlike the terminal and merchant getters, shows no prompt when the value is missing and just
     * returns an empty string.
     */
    public static String getBatchNo() {
        String batchNo = SharedPrefsHelper.getStringOrDefault(AppContextHolder.getAppContext(), "BatchNoUtil_BatchNo", "");
        return batchNo;
    }
    /**
     * @功能：获取交易批次号
     */
    public static String getTradeBatchNo() {
        // The result is a prefix, then the stored batch number, then a suffix. operaType picks the
        // two-digit prefix. icOrMag picks the suffix: "01" and unmatched values give 00050, and
        // "02" gives 00060, or 00061 for operaType 3004, 3008, 3006 and 4000. For example,
        // operaType 1, icOrMag "02" and batch "000123" give "2200012300060".
        try {
            String bathNo = DeviceIdProvider.getBatchNo();
            if (0 == TerminalConfig.operaType) {
                if ("01".equals(TerminalConfig.icOrMag)) {
                    return "01" + bathNo + "00050";
                } else if ("02".equals(TerminalConfig.icOrMag)) {
                    return "01" + bathNo + "00060";
                } else {
                    return "01" + bathNo + "00050";
                }
            } else if (1 == TerminalConfig.operaType) {
                if ("01".equals(TerminalConfig.icOrMag)) {
                    return "22" + bathNo + "00050";
                } else if ("02".equals(TerminalConfig.icOrMag)) {
                    return "22" + bathNo + "00060";
                } else if ("03".equals(TerminalConfig.icOrMag)) {
                    return "22" + bathNo + "00050";
                } else {
                    return "22" + bathNo + "00050";
                }
            } else if (4001 == TerminalConfig.operaType) {
                if ("01".equals(TerminalConfig.icOrMag)) {
                    return "22" + bathNo + "00050";
                } else if ("02".equals(TerminalConfig.icOrMag)) {
                    return "22" + bathNo + "00060";
                } else if ("03".equals(TerminalConfig.icOrMag)) {
                    // For operaType 4001, 3 and 3001, icOrMag "03" adds no suffix.
                    return "22" + bathNo + "";
                } else {
                    return "22" + bathNo + "00050";
                }
            } else if (3 == TerminalConfig.operaType) {
                if ("01".equals(TerminalConfig.icOrMag)) {
                    return "23" + bathNo + "00050";
                } else if ("02".equals(TerminalConfig.icOrMag)) {
                    return "23" + bathNo + "00060";
                } else if ("03".equals(TerminalConfig.icOrMag)) {
                    return "23" + bathNo + "";
                } else {
                    return "23" + bathNo + "00050";
                }
            } else if (3001 == TerminalConfig.operaType) {
                if ("01".equals(TerminalConfig.icOrMag)) {
                    return "25" + bathNo + "00050";
                } else if ("02".equals(TerminalConfig.icOrMag)) {
                    return "25" + bathNo + "00060";
                } else if ("03".equals(TerminalConfig.icOrMag)) {
                    return "25" + bathNo + "";
                } else {
                    return "25" + bathNo + "00050";
                }
            } else if (3003 == TerminalConfig.operaType || 3007 == TerminalConfig.operaType) {
                if ("01".equals(TerminalConfig.icOrMag)) {
                    return "10" + bathNo + "00050";
                } else if ("02".equals(TerminalConfig.icOrMag)) {
                    return "10" + bathNo + "00060";
                } else {
                    return "10" + bathNo + "00050";
                }
            } else if (3005 == TerminalConfig.operaType || 3009 == TerminalConfig.operaType) {
                if ("01".equals(TerminalConfig.icOrMag)) {
                    return "11" + bathNo + "00050";
                } else if ("02".equals(TerminalConfig.icOrMag)) {
                    return "11" + bathNo + "00060";
                } else {
                    return "11" + bathNo + "00050";
                }
            } else if (3004 == TerminalConfig.operaType || 3008 == TerminalConfig.operaType) {
                if ("01".equals(TerminalConfig.icOrMag)) {
                    return "20" + bathNo + "00050";
                } else if ("02".equals(TerminalConfig.icOrMag)) {
                    return "20" + bathNo + "00061";
                } else {
                    return "20" + bathNo + "00050";
                }
            } else if (3006 == TerminalConfig.operaType || 4000 == TerminalConfig.operaType) {
                if ("01".equals(TerminalConfig.icOrMag)) {
                    return "21" + bathNo + "00050";
                } else if ("02".equals(TerminalConfig.icOrMag)) {
                    return "21" + bathNo + "00061";
                } else {
                    return "21" + bathNo + "00050";
                }
            } else if (5555 == TerminalConfig.operaType) {
                // Operation type 5555 adds no suffix whatever icOrMag holds.
                return "01" + bathNo;
            }
        } catch (Exception e) {
            // Any exception yields an empty string after an error toast.
            e.printStackTrace();
            ToastUtil.showError("获取批次号异常：BatchNoUtil");
            return "";
        }
        // Reached only when operaType matches none of the cases above. Callers get an empty
        // string, the same value an exception produces.
        ToastUtil.show("获取批次号失败：BatchNoUtil");
        return "";
    }

    /** field 60 of the current operation (getTradeBatchNo) */
    public static String getField60() {
        return getTradeBatchNo();
    }

    /**
     * Gives the same result as getField60, since both delegate to getTradeBatchNo.
     */
    public static String buildField60() {
        return getTradeBatchNo();
    }

    /**
     * Returns the bare stored batch number, without the prefix and suffix that getTradeBatchNo
     * adds.
     */
    public static String getField60Batch() {
        return getBatchNo();
    }

}
