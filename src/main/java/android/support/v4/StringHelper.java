package android.support.v4;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public final class StringHelper {

    public static final String EMPTY = "";

    /**
     * A helper to determine if a String is empty or null
     *
     * @param text 要判断的字段
     * @return boolean
     */
    public static boolean isEmpty(String text) {
        return (text == null || EMPTY.equalsIgnoreCase(text.trim()));
    }

    /**
     * 移除一个字符串中所有的空格
     *
     * @param value 给定的String
     * @return String
     */
    public static String removeSpaces(String value) {
        return value.replace(" ", "");
    }

    /**
     * 返回一个将字符串中的字符转换为十六进制的代码
     * 如: ETX的值为 "\u0003" 这个方法返回的值为 "03".
     *
     * @param input String
     */
    public static String toHex(String input) {
        StringBuffer stringBuffer = new StringBuffer();

        for (byte b : input.getBytes()) {
            int aByte = b;
            if (aByte < 0) {
                aByte += 256;
            }
            String substring = Integer.toString(aByte, 16);
            if (substring.length() == 1) {
                stringBuffer.append("0" + substring);
            } else {
                stringBuffer.append(substring);
            }
        }
        return stringBuffer.toString().toUpperCase();
    }

    public static boolean isNumeric(String text) {
        boolean result = false;
        try {
            Long.parseLong(text);
            result = true;
        } catch (NumberFormatException e) {

        }
        return result;
    }


    /**
     * @param amount 元
     */
    public static String formatWan(long amount) {
        String result = "";
        if (amount / 10000 >= 100) {
            if (amount % 10000 == 0) {
                result = result + formatThousands(amount / 10000) + "";
            } else {
                long c = Math.round(amount / 100.0), base = c / 100;
                DecimalFormat df = new DecimalFormat("#.00");
                String dec = df.format((c / 100.0 - base));
                result = result + formatThousands(base) + dec + "";
            }
        } else {
            result = result + formatThousands(amount);
        }
        return result;
    }

    public static String formatThousands(long amount) {
        String result = "";

        while (amount / 1000 > 0) {
            // 每组显示三位, 不足三位则补零
            String unit = "" + amount % 1000;
            while (unit.length() != 3) {
                unit = "0" + unit;
            }
            result = "," + unit + result;
            amount = amount / 1000;
        }
        if (isEmpty(result)) {
            return "" + amount;
        } else {
            return amount + result;
        }

    }

    public static String bytesToUtf8(byte[] bytes) {
        String result = null;
        try {
            if (bytes != null) result = new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isPatternMatch(String str) {
        Pattern p = Pattern.compile("");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    public static boolean isDigitsOnly(String str) {
        return android.text.TextUtils.isDigitsOnly(str);
    }

    public static boolean isRegexMatch(String str) {
        if (str != null) {
            String regex = "";
            return str.matches(regex);
        }
        return false;
    }

    private static final char[] EMPTY_CHARS = new char[0];

    public static String padLeftZeros(String inputString, int length) {
        try {
            byte[] inputBytes = inputString.getBytes(Charset.forName("UTF-8"));
            int byteDiff = length - inputBytes.length;
            String lpadStr = inputString;
            for (int i = 0; i < byteDiff; i++) {
                lpadStr = "0" + lpadStr;
            }
            return lpadStr;
        } catch (Exception e) {
            return inputString;
        }
    }

    public static String padRightSpaces(String inputString, int length) {
        try {
            byte[] inputBytes = inputString.getBytes(Charset.forName("UTF-8"));
            int byteDiff = length - inputBytes.length;
            String rpadStr = inputString;
            for (int i = 0; i < byteDiff; i++) {
                rpadStr = rpadStr + " ";
            }
            return rpadStr;
        } catch (Exception e) {
            return inputString;
        }
    }


    public static String padIntZeros(int inputInt, int length) {
        String inputString = Integer.toString(inputInt);
        try {
            byte[] inputBytes = inputString.getBytes(Charset.forName("UTF-8"));
            int byteDiff = length - inputBytes.length;
            String lpadStr = inputString;
            for (int i = 0; i < byteDiff; i++) {
                lpadStr = "0" + lpadStr;
            }
            return lpadStr;
        } catch (Exception e) {
            return inputString;
        }
    }

    public static String padWithZeros(String inputString, int length) {
        try {
            byte[] inputBytes = inputString.getBytes(Charset.forName("UTF-8"));
            int byteDiff = length - inputBytes.length;
            String rpadStr = inputString;
            for (int i = 0; i < byteDiff; i++) {
                rpadStr = "0" + rpadStr;
            }
            return rpadStr;
        } catch (Exception e) {
            return inputString;
        }
    }

    public static final String trim2(final String str) {
        return trimTrailingChars(str, EMPTY_CHARS);
    }

    public static String trimTrailingChars(String str, char... charactersToTrim) {
        if (str == null || str.length() == 0) {
            return str;
        }

        Arrays.sort(charactersToTrim);

        int idx = str.length() - 1;
        boolean skip = containsChar(charactersToTrim, str.charAt(idx));
        while (skip) {
            --idx;
            skip = idx >= 0 && containsChar(charactersToTrim, str.charAt(idx));
        }

        if (idx < 0) {
            return EMPTY;
        }

        return str.substring(0, idx + 1);
    }


    public static final boolean containsChar(final char[] list, final char valueToFind) {
        return Arrays.binarySearch(list, valueToFind) >= 0;
    }

    /**
     * 判断日期是否有效
     *
     * @param year  String yyyy
     * @param month String mm
     * @param day   String dd
     */
    private static boolean isValidDate(String year, String month, String day) {
        boolean convertSuccess = false;
        SimpleDateFormat format = new SimpleDateFormat("", Locale.getDefault());
        try {
            String s = year + month + day;
            format.setLenient(false);
            format.parse(s);
            convertSuccess = true;
        } catch (ParseException e) {
            // 如果throw java.text.ParseException异常 则说明格式不对
            convertSuccess = false;
        }
        return convertSuccess;
    }

    /**
     * 验证身份证是否合法
     */
    private static boolean isValidIdCard(String sIdCard) {
        boolean flag = false;
        if (null != sIdCard && !"".equals(sIdCard)) {
            int[] wI = new int[]{};

            if (sIdCard.length() == 18) { //18位身份证格式
                int iSum = 0;
                for (int i = 0; i < 18; i++) {
                    int v;
                    int iC = sIdCard.charAt(i);
                    if (iC == 'X' || iC == 'x') {
                        v = 10;
                    } else if (iC <= '9' && iC >= '0') {
                        v = (iC - '0');
                    } else {
                        return flag;
                    }
                    iSum += v * wI[i];
                }
                if (iSum % 11 == 1) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * 根据身份编号获取生日
     *
     * @param idCard 身份证号码
     * @return 生日(yyyy-MM-dd)
     */
    public static String getBirthdayFromIdCard(String idCard) {
        StringBuffer sf = new StringBuffer();

        try {
            if (idCard.length() == 15) {
                sf.append("19" + idCard.substring(6, 8));
                sf.append("-");
                sf.append(idCard.substring(8, 10));
                sf.append("-");
                sf.append(idCard.substring(10, 12));
            } else if (idCard.length() == 18) {
                sf.append(idCard.substring(6, 10));
                sf.append("-");
                sf.append(idCard.substring(10, 12));
                sf.append("-");
                sf.append(idCard.substring(12, 14));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sf.toString();
    }


    /**
     * 通过idCard获得性别
     *
     * @param idCard 身份证号
     * @return 18位号码按第17位奇偶返回 0(奇) 或 1(偶), 其他长度返回 3
     */
    public static int getIdCardGender(String idCard) {
        int result;
        if (idCard.length() != 18) {
            result = 3;
        } else {
            int sex = Integer.valueOf(idCard.substring(16, 17));
            sex = sex % 2;
            if (sex == 0) {
                result = 1;
            } else {
                result = 0;
            }
        }
        return result;
    }

    /**
     * 敏感数据脱敏
     */
    public static String maskSensitive(String text, int type) {
        if (isEmpty(text)) {
            text = "";
            return text;
        }
        switch (type) {
            case -1:
                if (text.length() >= 6) {
                    try {
                        String regexValidator = "";
                        text = text.replaceAll(regexValidator, "$1****$2");
                    } catch (Exception ignored) {

                    }
                }
                break;
            case 0:
                if (text.length() >= 18) {
                    try {
                        String regexValidator = "";
                        text = text.replaceAll(regexValidator, "$1*****$2");
                    } catch (Exception ignored) {

                    }
                }
                break;
            case 1:
            case 7:
            case 10:
            case 11:
            case 5:
            case 6:
            case 8:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 2:
            case 99:
                // 掩蔽中间四位
                if (text.length() >= 4) {
                    text = maskCenter(4, text);
                }
                break;

            case 3:
            case 4:
            case 9:
                // 掩蔽中间三位
                if (text.length() >= 3) {
                    text = maskCenter(3, text);
                }
                break;
            case 20://只显示后四位
                try {
                    if (text.length() > 4)
                        text = "**** **** **** " + text.substring(text.length() - 4, text.length());
                } catch (Exception e) {
                    e.printStackTrace();
                    text = "";
                }
                break;
            default:
                break;
        }
        return text;
    }


    /**
     * 掩蔽中间的文字
     */
    public static String maskMiddle(String text) {
        return text.substring(0, 3) + "****" + text.substring(text.length() - 4, text.length());
    }

    /**
     * 掩蔽中心
     * @param start 掩蔽的字符数
     * @param text  原文
     * @return 掩蔽后的文字, 出错时返回原文
     */
    public static String maskCenter(int start, String text) {
        try {
            StringBuilder buffer = new StringBuilder();
            int num = (text.length() - start) / 2;
            buffer.append(text.substring(0, num));
            for (int i = 0; i < start; i++) {
                buffer.append("*");
            }
            buffer.append(text.substring(num + start, text.length()));
            text = buffer.toString();
        } catch (Exception e) {
        }

        return text;
    }

    /**
     * 掩蔽邮箱
     */
    public static String maskEmail(String personInfoEmail) {
        String email = personInfoEmail;
        if (isEmpty(personInfoEmail)) {
            email = "";
        } else {
            String[] mEmail = personInfoEmail.split("@");
            if (mEmail.length == 2) {
                String head = "";
                if (mEmail[0].length() < 4) {
                    for (int i = 0; i < mEmail[0].length(); i++)
                        head += "*";
                    email = head + "@" + mEmail[1];
                } else {
                    String tail = mEmail[0].substring(mEmail[0].length() - 1, mEmail[0].length());
                    for (int i = 2; i < (mEmail[0].length() - 1); i++)
                        head += "*";
                    head = mEmail[0].substring(0, 2) + head + tail;
                    email = head + "@" + mEmail[1];
                }
            }
        }
        return email;
    }

    /**
     * 金额字符格式化
     * @param amount 分
     */
    public static String formatMoney(long amount) {
        //保留小数点后2位
        DecimalFormat format = new DecimalFormat("#0.00");
        String money = format.format(amount / 100.00);
        return money;
    }

    /**
     * 格式化日期字符
     */
    public static String formatDateTime(long date) {
        String d = "";
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            d = fmt.format(new Date(date));
        } catch (Exception ignored) {
        }
        return d;
    }

    /**
     * 获取当天日期
     */
    public static String getToday(){
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date());
    }

    /**
     * 格式化日期字符
     */
    public static String formatDate(long date){
        String d = "";
        try{
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
            d= fmt.format(new Date(date));
        }catch(Exception e){
        }
        return d;
    }

    /**
     * @return yyyy-MM-dd HH:mm:ss 格式的时间
     */
    public static String formatDateString(String date){
        String d="";
        try{
            SimpleDateFormat inputFormat = new SimpleDateFormat("");
            Date parsed = inputFormat.parse(date);
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            d= fmt.format(parsed);
        }catch(Exception e){
        }
        return d;
    }

    public static boolean isEmptyObject(Object object){
        if (object==null){
            return true;
        }
        if (object instanceof List<?>){
            return ((List)object).size()==0;
        }else if(object instanceof String){
            return ((String)object).trim().equals("");
        }else {
            return false;
        }
    }
}
