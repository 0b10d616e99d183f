/*
 * Static helpers for checking strings, formatting amounts with thousands separators, padding
 * values to fixed widths, masking personal identifiers (ID and card numbers, phone numbers, email
 * addresses) and formatting timestamps. Most methods stand alone; getNumString builds on
 * getNumStringThree, hideIdCardNum hands most masking to hideMiddleStr, and trimEnd relies on
 * containsChar, which needs a sorted array. No mutable state is shared between calls, and each
 * date method creates its own SimpleDateFormat.
 */
package com.qd.common.commonutils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 *
 */
public final class StringUtils {
    public final static String URLREX = "";

    /**
     * 判断一个字符串是否为null或空值
     *
     */
    public static boolean isNullOrEmpty(String src) {
        if (null == src) {
            return true;
        }
        // trim() drops leading and trailing characters up to U+0020, so a string of only spaces,
        // tabs or newlines also counts as empty.
        if ("".equalsIgnoreCase(src.trim())) {
            return true;
        }
        return false;
    }

    public static String removeAllSpace(String src) {
        // Only the ASCII space is removed; tabs and other whitespace stay, and src must not be
        // null.
        return src.replace(" ", "");
    }

    /**
     * 字符串转换成十六进制字符串
     *
     */
    public static String asciiToHex(String src) {
        String hs = "";
        StringBuffer buff = new StringBuffer();
        // getBytes() with no argument uses the platform default charset, so non-ASCII text yields
        // that charset's byte sequence.
        byte[] chars = src.getBytes();

        for (int i = 0; i < chars.length; i++) {
            int nHigh = chars[i];
            // Java bytes are signed, so adding 256 maps e.g. -1 to 255, which prints as "ff"
            // instead of "-1".
            if (nHigh < 0) {
                nHigh += 256;
            }
            hs = Integer.toString(nHigh, 16);

            // Single hex digits get a leading zero so every byte takes two characters, e.g. 10
            // gives "a", then "0a", then "0A" after upper-casing.
            if (hs.length() == 1) {
                buff.append("0" + hs);
            } else {
                buff.append(hs);
            }

        }
        return buff.toString().toUpperCase();
    }

    /**
     * 判断字符串是否可解析为long型数值
     *
     */
    public static boolean checkFigure(String str) {
        try {
            // Accepts an optional sign and any value in long range; overflow, a decimal point or
            // null all end in NumberFormatException and give false.
            Long.parseLong(str);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * 将数值转化为“万元”为单位的字符串
     *
     */
    public static String getNumString(long num) {
        String res = "";
        // Values of one million or more are shown in units of ten thousand, smaller ones in full,
        // e.g. 999999 gives "999,999".
        if (num / 10000 >= 100) {
            if ((num % 10000) == 0) {
                res = getNumStringThree(num / 10000) + "";
            } else {
                // c is the value rounded to hundredths of a unit, e.g. 1234567 gives c = 12346 and
                // q = 123, so the fraction 0.46 formats as ".46" and the result is "123.46".
                long c = Math.round(num / 100.0), q = c / 100;
                res = getNumStringThree(q)
                        + (new DecimalFormat("#.00").format(c / 100.0
                        - q)) + "";
            }
        } else {
            res = "" + getNumStringThree(num);
        }
        return res;
    }

    /**
     * 将long型的数值分隔为每三位以","为间隔的字符串
     *
     */
    public static String getNumStringThree(long num) {
        String res = "";
        long q = num;
        // Peels off three digits per pass from the right and zero-pads each group, e.g. 1234567
        // gives ",567", then ",234,567", leaving q = 1 for "1,234,567"; 1005 gives "1,005".
        while (q / 1000 > 0) {
            String mod = "" + (q % 1000);
            while (mod.length() != 3) {
                mod = "0" + mod;
            }
            res = "," + mod + res;
            q = q / 1000;
        }
        // No group was split off, which happens below 1000 and for every negative number, since q
        // / 1000 is never positive there, so the number is returned without separators.
        if (isNullOrEmpty(res)) {
            res = num + res;

        } else {
            res = q + res;

        }
        return res;
    }

    /**
     * 将byte数组转换为String类型
     *
     */
    public static String byteToString(byte[] value) {
        if (value == null) {
            return null;
        }
        try {
            // Malformed UTF-8 sequences are replaced rather than rejected, so this returns null
            // only for null input.
            return new String(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 邮政编码有效性
     *
     * @return if correct true else wrong
     */
    public static boolean isZipCode(String s) {
        return Pattern.compile("").matcher(s).matches();
    }

    /**
     * 检查是否为数值字符串。
     *
     */
    public static boolean isNumber(String s) {
        // Only digit characters pass, so a sign or decimal point makes the result false; null is
        // not handled here.
        return TextUtils.isDigitsOnly(s);
    }

    /**
     * 判断是否为网址
     *
     */
    public static boolean isUrl(String s) {
        // Null gives false instead of an exception from matches().
        if (s == null) {
            return false;
        } else if (s.matches(URLREX)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getLeftZeroNumString(String ps, int len) {
        String temp = "";
        try {
            temp = ps;
            // The shortfall is counted in UTF-8 bytes, not characters, so multi-byte text gets
            // fewer zeros; e.g. ("42", 5) gives "00042".
            int realLen = len - ps.getBytes(Charset.forName("UTF-8")).length;
            // A string already at or beyond len gives a negative count, so it is returned
            // unchanged and never cut.
            for (int i = 0; i < realLen; ++i) {
                temp = "0" + temp;
            }
        } catch (Exception ex) {

        }
        return temp;
    }

    public static String getRightBlankString(String ps, int len) {
        String temp = "";
        try {
            temp = ps;
            // Same byte-based count as getLeftZeroNumString, padding on the right with spaces,
            // e.g. ("ab", 4) gives "ab  ".
            int realLen = len - ps.getBytes(Charset.forName("UTF-8")).length;
            for (int i = 0; i < realLen; ++i) {
                temp = temp + " ";
            }
        } catch (Exception ex) {

        }
        return temp;
    }

    public static String getFormatedNumBcdString(int value, int fixedLength) {
        String data = Integer.toString(value);

        try {
            // A negative value keeps its sign after the zeros, e.g. (-5, 4) gives "00-5".
            int realLen = fixedLength - data.getBytes(Charset.forName("UTF-8")).length;
            for (int i = 0; i < realLen; ++i) {
                data = "0" + data;
            }
        } catch (Exception ex) {
            return data;
        }

        return data;
    }

    public static String getFormatedNumBcdString(String value, int fixedLength) {
        String data = value;

        try {
            // A null value throws inside the try, and the catch returns that same null.
            int realLen = fixedLength - data.getBytes(Charset.forName("UTF-8")).length;
            for (int i = 0; i < realLen; ++i) {
                data = "0" + data;
            }
        } catch (Exception ex) {
            return data;
        }

        return data;
    }


    private final static char[] WhitespaceChars = new char[]{};

    public static final String trimEnd(String s) {
        return trimEnd(s, WhitespaceChars);
    }

    public static String trimEnd(String str, char... trimChars) {
        if (str == null || str.length() == 0) {
            return str;
        }
        // binarySearch in containsChar needs ascending order, so the caller's array is sorted in
        // place and stays reordered afterwards.
        Arrays.sort(trimChars);
        int i = str.length() - 1;
        // Walks back from the last character while it is one of trimChars, e.g. ("abc;;", ';')
        // stops at 'c' and gives "abc".
        while (i >= 0 && containsChar(trimChars, str.charAt(i))) {
            i--;
        }
        // Every character matched, so nothing is left.
        if (i < 0) {
            return "";
        }
        return str.substring(0, i + 1);
    }

    public static final boolean containsChar(char[] sortedArray, char c) {
        // The array must already be sorted ascending; otherwise binarySearch may miss a character
        // that is present.
        return Arrays.binarySearch(sortedArray, c) >= 0;
    }


    /*******
     * 日期的有效性
     *
     * @return if correct true else wrong
     */
    private static boolean checkDate(String year, String month, String day) {
        String value = year + month + day;
        SimpleDateFormat df = new SimpleDateFormat("",
                Locale.getDefault());
        try {
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them into the next year.
            df.setLenient(false);
            df.parse(value);
        } catch (ParseException e) {
            return false;
        }
        return true;
    }

    /**
     * 验证身份证校验位(最后一位)是否正确
     *
     * @param ID 身份证号
     * @return if correct true else wrong
     */
    private static boolean checkIDParityBit(String ID) {
        if (null != ID && !"".equals(ID)) {
            int x = 0;
            int z = 0;
            if (ID.length() == 18) {
                int[] s = new int[]{};
                for (int i = 0; i < 18; i++) {
                    char card = ID.charAt(i);
                    // 'X' or 'x' counts as 10 and any other non-digit makes the number invalid at
                    // once.
                    if (card == 'X' || card == 'x') {
                        x = 10;
                    } else if (ID.charAt(i) <= '9' && ID.charAt(i) >= '0') {
                        x = card - '0';
                    } else {
                        return false;
                    }
                    z += x * s[i];
                }
                return z % 11 == 1;
            }
        }
        return false;
    }

    /*******
     * 转换身份证出生日期为"yyyy-MM-dd"格式
     *
     */
    public static String getBirthInfo(String certiCode) {
        StringBuffer rightBirInfo = new StringBuffer();
        try {
            // A 15-digit number holds a two-digit year at positions 6-7, taken here as 19xx; an
            // 18-digit number holds a four-digit year at 6-9, followed by month and day.
            if (certiCode.length() == 15) {
                rightBirInfo.append("19" + certiCode.substring(6, 8));
                rightBirInfo.append("-");
                rightBirInfo.append(certiCode.substring(8, 10));
                rightBirInfo.append("-");
                rightBirInfo.append(certiCode.substring(10, 12));
            } else if (certiCode.length() == 18) {
                rightBirInfo.append(certiCode.substring(6, 10));
                rightBirInfo.append("-");
                rightBirInfo.append(certiCode.substring(10, 12));
                rightBirInfo.append("-");
                rightBirInfo.append(certiCode.substring(12, 14));
            }
        } catch (Exception e) {
            // Null input ends up here, and like any other length it yields an empty string.
            e.printStackTrace();
        }
        return rightBirInfo.toString();
    }

    /**
     * @param certiCode
     * @return 1. 表示女，0. 表示 男 ，3. 表示未知
     */
    public static int getIdCardSex(String certiCode) {
        if (certiCode.length() != 18) {
            return 3;
        }
        // The 17th character decides: even gives 1, odd gives 0; a non-digit there throws
        // NumberFormatException to the caller.
        if (Integer.valueOf(certiCode.substring(16, 17)) % 2 == 0) {
            return 1;
        }
        return 0;
    }

    /**
     * 是否隐藏、隐藏用户 类型
     * 1:普通类型；2:商户；4：中国工商高端类；5:招行高端类
     * 6:农行普通类；20：银行卡类型；99：保险卡
     * -1可能为未知类型
     *
     */
    public static String hideIdCardNum(String userNo, int queryUserType) {
        if (isNullOrEmpty(userNo)) {
            return "";
        }
        String hideUserNo = null;
        switch (queryUserType) {
            case 1: //普通用户
            case 2:  //商户
            case 5: //招行高端类
            case 6: //农行普通类；

            case 7:
            case 8://建行
            case 10://光大银行
            case 11://平安
            case 12://中信
            case 13://民生
            case 14://中国银行
            case 15://交通银行
            case 16://建行
            case 99: //保险卡
                // These types mask four middle characters, e.g. "abcdefgh" becomes "ab****gh";
                // shorter values are returned as they are.
                if (userNo.length() < 4) {
                    return userNo;
                }
                hideUserNo = hideMiddleStr(4, userNo);
                break;
            case 20://银行卡类型,显示最后四位
                try {
                    if (userNo.length() <= 4) {
                        return userNo;
                    }
                    // Only the last four characters survive, e.g. "1234567890123456" becomes "****
                    // **** **** 3456".
                    hideUserNo = "**** **** **** " + userNo.substring(userNo.length() - 4, userNo.length());
                } catch (Exception e) {
                    e.printStackTrace();
                    hideUserNo = "";
                }
                break;
            case 3:
            case 4: //中国工商高端类；
            case 9://护照
                // These types mask three middle characters; values under three characters are
                // returned unmasked.
                if (userNo.length() < 3) {
                    return userNo;
                }
                hideUserNo = hideMiddleStr(3, userNo);
                break;
            case 0:// 基本上海市类型
                if (userNo.length() < 18) {
                    return userNo;
                }
                try {
                    hideUserNo = userNo.replaceAll("", "$1*****$2");
                } catch (Exception e) {
                    hideUserNo = userNo;
                }
                break;
            case -1:// 通用
                if (userNo.length() < 6) {
                    return userNo;
                }
                try {
                    hideUserNo = userNo.replaceAll("", "$1****$2");
                } catch (Exception e) {
                    hideUserNo = userNo;
                }
                break;
            // Any type not listed is returned unmasked.
            default:
                //未知类型；
                hideUserNo = userNo;
        }
        return hideUserNo;
    }

    /**
     * 隐藏手机号
     *
     */
    public static String hidePhone(String phoneNum) {
        // Keeps the first three and last four characters, e.g. "12345678901" gives "123****8901";
        // under seven characters the kept parts overlap and repeat, and under four it throws.
        return phoneNum.substring(0, 3) + "****" + phoneNum.substring(phoneNum.length() - 4, phoneNum.length());
    }

    /**
     * 隐藏字符串中间指定位数
     *
     */
    public static String hideMiddleStr(int hideCount, String str) {
        try {
            StringBuilder result = new StringBuilder();
            // The masked run is centred, with any odd leftover placed on the right, e.g.
            // ("abcdefg", 4) gives begin 1 and "a****fg".
            int begin = (str.length() - hideCount) / 2;
            result.append(str.substring(0, begin));
            for (int i = 0; i < hideCount; i++) {
                result.append("*");
            }
            result.append(str.substring(begin + hideCount, str.length()));
            return result.toString();
        } catch (Exception e) {
            // A hideCount larger than the string makes begin negative, substring throws, and the
            // input comes back unmasked.
            return str;
        }
    }

    /**
     * 隐藏邮箱
     *
     */
    public static String hideEmail(String email) {
        String xingEmail = "";
        if (isNullOrEmpty(email)) {
            return xingEmail;
        }


        // split drops trailing empty pieces, so "abc@" gives one piece, and that or more than one
        // '@' returns the address as it is.
        String[] s = email.split("@");
        if (s.length != 2) {
            return email;
        }

        String str = s[0];
        if (str.length() < 4) {
            //4位以下全星号
            for (int i = 0; i < str.length(); i++) {
                xingEmail = xingEmail + "*";
            }
            return xingEmail + "@" + s[1];
        }

        String last = str.substring(str.length() - 1, str.length());
        //先加上前两位
        for (int i = 2; i < str.length() - 1; i++) {
            xingEmail = xingEmail + "*";
        }

        xingEmail = str.substring(0, 2) + xingEmail + last + "@" + s[1];
        return xingEmail;
    }


    /**
     * 分转元
     *
     */
    public static String longToString(long num) {//转换格式
        String str = "";
        // Treats num as cents and always shows two decimals, e.g. 12345 gives "123.45" and -5
        // gives "-0.05".
        str = new DecimalFormat("#0.00").format(num / 100.0);
        return str;
    }


    /**
     * 时间戳转换成字符窜
     *
     */
    public static String dateFormat(long time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            // time is milliseconds since the epoch, shown in the device's default time zone.
            return sdf.format(new java.util.Date(time));
        } catch (Exception ex) {
            return "";
        }
    }

    public static String getNowTime() {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd");
        // Today's date in the default time zone.
        return sdf.format(new java.util.Date());
    }

    /**
     * 时间戳转换成字符窜
     *
     */
    public static String dateFormat2(long time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd");
            // Same as dateFormat(long) but keeps only the date part.
            return sdf.format(new java.util.Date(time));

        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * 字符窜转换成"yyyy-MM-dd HH:mm:ss"格式
     *
     */
    public static String dateFormat(String time) {

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            // Any parse failure, including null input, is caught and gives an empty string.
            return simpleDateFormat.format(sdf.parse(time));

        } catch (Exception ex) {
            return "";
        }
    }

    public static String dateFormat1(String time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm");
            // Same as dateFormat(String) but with minute precision.
            return simpleDateFormat.format(sdf.parse(time));

        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * 判断一个对象如果是null或者空，返回true
     */
    public static boolean objectIsEmpty(Object object) {
        if (object == null) {
            return true;
        }
        // Only List is checked for size; any other collection, map or array counts as not empty.
        if (object instanceof List) {
            if (((List) object).size() == 0) {
                return true;
            }
            else {
                return false;
            }
        }
        if (object instanceof String) {
            return ((String) object).trim().equals("");
        }
        return false;
    }

    public static String subStrByStrAndLen(String str, int len) {
        // Keeps at most len characters, e.g. ("abcdef", 3) gives "abc"; null stays null, and a
        // negative len throws.
        return str != null ? str.substring(0, str.length() <= len ? str.length() : len) : null;
    }
}
