/*
 * Formats amounts given as doubles or numeric strings and converts between cents and yuan, always
 * by way of a double.
 */
package android.support.v4;

import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * 对金钱进行相关处理的工具类
 */
public class MoneyUtils {

    public static String formatDecimal(double number){
        // The pattern drops trailing zeros: 2.50 gives "2.5" and 2.0 gives "2".
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(number);
    }


    /**
     * @param str "10"
     * @return "10.00"
     */
    public static String formatFixed2(String str) {
        try {
            Double money = Double.parseDouble(str);
            return new DecimalFormat("0.00").format(money);
        } catch (Exception e) {
            // Any parse failure, a null string included, yields "0.00" instead of an exception.
            return "0.00";
        }
    }

    /**
     * @param money 10
     * @return "10.00"
     */
    public static String formatAmount(double money) {
        return MoneyUtils.formatFixed2(String.valueOf(money));
    }


    /**
     * 把 "分" 的金额转成 "元" ,精确到小数点后两位
     */
    public static String centsToYuan(String fee) {
        // Null or empty text gives "0.00"; other non-numeric text throws NumberFormatException.
        if (TextUtils.isEmpty(fee)) {
            return "0.00";
        } else {
            double money = Double.parseDouble(fee);
            return new DecimalFormat("0.00").format(money / 100);
        }
    }

    /**
     * 把 "元" 的金额转成 "分"
     */
    public static String yuanToCents(String fee) {
        Double money = Double.parseDouble(fee);
        new DecimalFormat("0.00").format(money);
        // The added 0.05 absorbs binary error before the cast truncates: 0.29 * 100 is
        // 28.999999999999996, plus 0.05 is 29.0499..., which gives "29".
        long uint = (long)(money * 100 + 0.05);
        return uint+"";
    }

}
