/*
 * Static string helpers: hex conversion, char and string repetition, padding by UTF-8 byte length,
 * trailing-char trimming, lenient UTF-8 and JSON decoding, URL escaping, decimal formatting,
 * slash-date comparison, code-to-type mapping and array chunking. The methods share no mutable
 * state; the only field is an empty char array fed to trimTrailingChars. Decoding helpers swallow
 * checked exceptions and return null or a fallback. Numeric, date and substring helpers let
 * runtime exceptions reach the caller.
 */
package android.support.v4;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils3 {

    /**
     * 字符串转换到16进制
     *
     * @param s
     * @return
     */
    public static String toHex(String s) {
        StringBuffer sb = new StringBuffer();
        // Encodes with the platform default charset, so non-ASCII input gives charset-dependent
        // bytes.
        byte[] bytes = s.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            int n = bytes[i];
            // Bytes are signed. Adding 256 maps -1..-128 to 255..128, so byte -1 becomes "ff" and
            // not a negative number.
            if (n < 0) {
                n = 256 + n;
            }
            String sTmp = Integer.toString(n, 16);
            // Single hex digits get a leading zero, so 0x0A gives "0a" and every byte stays two
            // chars before the final upper-casing.
            if (sTmp.length() == 1) {
                sb.append("0" + sTmp);
            } else {
                sb.append(sTmp);
            }
        }
        return sb.toString().toUpperCase();
    }

    /**
     * 16进制到字符串转换
     *
     * @param hex
     * @return
     */
    public static String fromHex(String hex) {

        // Odd-length input drops its last char, so "414" yields the single byte 0x41. Non-hex
        // pairs throw NumberFormatException, and the bytes decode with the default charset.
        byte[] bts = new byte[hex.length() / 2];
        for (int i = 0; i < bts.length; i++) {
            bts[i] = (byte) Integer.parseInt(
                    hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bts);
    }


    /**
     * 连续计算指定的字符串。
     *
     * <pre>
     * Strings.repeatChar('r', 1)   = r
     * Strings.repeatChar('=', 20)  = ====================
     * Strings.repeatChar(' ', 2)   = "  "
     * Strings.repeatChar(' ', 0)   = ""
     * </pre>
     *
     * @param ch  字符将被重复。
     * @param length 字符可以被重复的时间。
     * @return
     */
    public static String repeatChar(char ch, int length) {
        // A negative length throws NegativeArraySizeException, and zero gives an empty string.
        char[] buf = new char[length];
        for (int i = buf.length - 1; i >= 0; i--) {
            buf[i] = ch;
        }
        return new String(buf);
    }

    /**
     * 重复计数指定的字符串。
     *
     * <pre>
     * StringUtil.repeat(null, 2) = null
     * StringUtil.repeat("", 0)   = ""
     * StringUtil.repeat("", 2)   = ""
     * StringUtil.repeat("a", 3)  = "aaa"
     * StringUtil.repeat("ab", 2) = "abab"
     * StringUtil.repeat("a", -2) = ""
     * </pre>
     *
     * @param str 字符串将被重复。
     * @param count 字符串可以重复的时间。负和零返回一个空串。
     * @return
     */
    public static String repeatString(String str, int count) {
        if (str == null) {
            return null;
        }
        if (count <= 0) {
            return "";
        }
        final int len = str.length();
        // Returns the same instance when repeating would change nothing.
        if (count == 1 || len == 0) {
            return str;
        }
        // Single chars repeated up to 8192 times take the char-array path. Longer runs reach case
        // 1 of the switch, which does the same.
        if (len == 1 && count <= 8192) {
            return repeatChar(str.charAt(0), count);
        }

        // len * count can overflow int for huge inputs. A negative product then makes the array or
        // builder allocation throw.
        final int totalLen = len * count;
        switch (len) {
            case 1:
                return repeatChar(str.charAt(0), count);
            case 2:
                final char ch0 = str.charAt(0);
                final char ch1 = str.charAt(1);
                final char[] output2 = new char[totalLen];
                // Fills pairs from the end. With count 3 the loop visits i = 4, 2, 0, writing ch0
                // at even indexes and ch1 at odd ones.
                for (int i = count * 2 - 2; i >= 0; i--, i--) {
                    output2[i] = ch0;
                    output2[i + 1] = ch1;
                }
                return new String(output2);
            default:
                StringBuilder buf = new StringBuilder(totalLen);
                for (int i = 0; i < count; i++) {
                    buf.append(str);
                }
                return buf.toString();
        }
    }

    /***
     * 提取前两个&&之间的内容
     *
     * @param info
     * @return a string
     */
    static public String extractBetweenAmpersands(String info) {
        int i0, i1;
        // Example: "x&&abc&&y" gives i0 = 1 and i1 = 6 and returns "abc". Without a second "&&",
        // i1 is -1 and substring throws StringIndexOutOfBoundsException.
        i0 = info.indexOf("&&");
        i1 = info.indexOf("&&", i0 + 2);
        return info.substring(i0 + 2, i1);
    }

    public static boolean isBlank(String str) {
        // trim strips all chars up to U+0020, so strings of only tabs or newlines also count as
        // blank.
        return str == null || "".equalsIgnoreCase(str.trim()) ? true : false;
    }

    /**
     * byte to String string.
     *
     * @param bytes the bytes
     * @return the string
     */
    public static String bytesToUtf8(byte[] bytes) {
        String string = null;
        // Null input returns null. UTF-8 support is required of every Java runtime, so the catch
        // is not reached in practice.
        if (bytes != null) {
            try {
                string = new String(bytes, "utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
        return string;
    }

    /**
     * 解析JSON字符串对象
     *
     * @param jsonContent
     * @return
     */
    public static JSONObject parseJsonObject(String jsonContent) {
        JSONObject jsonObject = null;
        if (jsonContent != null) {
            try {
                // Malformed JSON is logged and yields null, the same as null input, so callers
                // cannot tell the two apart.
                jsonObject = new JSONObject(jsonContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }


    /**
     * Parse json array json.
     *
     * @param jsonContent the json content
     * @return the json array
     */
    public static JSONArray parseJsonArray(String jsonContent) {
        // Starts from an empty array, so malformed input returns an empty JSONArray and not null.
        JSONArray jsonObject = new JSONArray();
        try {
            jsonObject = new JSONArray(jsonContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;

    }

    /**
     * 解析JSON字符串对象
     *
     * @param data
     * @return
     */
    public static JSONObject bytesToJsonObject(byte[] data) {
        if (data == null) {
            return null;
        }

        String jsonContent = StringUtils3.bytesToUtf8(data);
        JSONObject jsonObject = parseJsonObject(jsonContent);
        return jsonObject;
    }

    /**
     * url字符转码
     *
     * @param str
     * @return
     */
    public static String urlEncode(String str) {
        StringBuffer rtn = new StringBuffer();
        byte[] bytes;

        try {
            bytes = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            System.out.println("URLEncode: Failed to get UTF-8 bytes from string.");
            bytes = str.getBytes();
        }
        for (int i = 0; i < bytes.length; i++) {
            // Comparisons are signed, so non-ASCII bytes are negative and fall through to
            // escaping. Kept as is: ASCII digits, letters and . - * _ : / = ? & %. This lets an
            // existing %XX sequence pass through unchanged.
            if (bytes[i] >= (byte) 0x30 && bytes[i] <= (byte) 0x39
                    || bytes[i] >= (byte) 0x41 && bytes[i] <= (byte) 0x5a
                    || bytes[i] >= (byte) 0x61 && bytes[i] <= (byte) 0x7a
                    || bytes[i] == (byte) 0x2e
                    || bytes[i] == (byte) 0x2d
                    || bytes[i] == (byte) 0x2a
                    || bytes[i] == (byte) 0x5f
                    || bytes[i] == (byte) 0x3a
                    || bytes[i] == (byte) 0x2f
                    || bytes[i] == (byte) 0x3d
                    || bytes[i] == (byte) 0x3f
                    || bytes[i] == (byte) 0x26
                    || bytes[i] == (byte) 0x25) {

                rtn.append((char) bytes[i]);
            } else {
                // toHexString does not pad, so byte 0x0A becomes "%a" while a space becomes "%20".
                // UTF-8 bytes such as 0xE4 give "%e4".
                rtn.append("%").append(Integer.toHexString(bytes[i] & 0xFF));
            }
        }
        return rtn.toString();
    }

    /**
     * 在前面补零至为某一个长度
     *
     * @param string
     * @param len
     * @return
     */
    public static String padLeftToBytes(String string, int len) {
        try {
            // Pads by UTF-8 byte count, not char count: a three-byte Chinese char padded to 4 gets
            // one '0'. Strings already at or above len are unchanged. Null input ends in a caught
            // NullPointerException and returns null.
            byte[] bytes = string.getBytes("UTF-8");
            int newlen = len - bytes.length;
            for (int i = 0; i < newlen; i++) {
                string = "0" + string;
            }
        } catch (Exception e) {

        }
        return string;
    }

    /**
     * 在后面补空格至为某一个长度
     *
     * @param string
     * @param len
     * @return
     */
    public static String padRightToBytes(String string, int len) {
        try {
            // Follows the same byte-count rule as padLeftToBytes, but appends spaces on the right.
            byte[] bytes = string.getBytes("UTF-8");
            int newlen = len - bytes.length;
            for (int i = 0; i < newlen; i++) {
                string = string + " ";
            }
        } catch (Exception e) {

        }
        return string;
    }

    /**
     * 格式化填充到某一个长度，缺少的内容用0填充到前面
     *
     * @param millis
     * @param len
     * @return
     */
    public static String formatPadded(int millis, int len) {
        // Example: formatPadded(7, 3) gives "007". A negative value keeps its sign after the
        // zeros, so -5 with len 3 gives "0-5".
        String txt = Integer.toString(millis);
        try {
            byte[] bytes = txt.getBytes("UTF-8");
            int newlen = len - bytes.length;
            for (int i = 0; i < newlen; i++) {
                txt = "0" + txt;
            }
        } catch (Exception e) {

        }
        return txt;
    }

    /**
     * 在前面补零至为某一个长度
     *
     * @param string
     * @param len
     * @return
     */
    public static String padLeftWithZeros(String string, int len) {
        try {
            // Pads like padLeftToBytes, adding one '0' on the left per missing UTF-8 byte.
            byte[] bytes = string.getBytes("UTF-8");
            int newlen = len - bytes.length;
            for (int i = 0; i < newlen; i++) {
                string = "0" + string;
            }
        } catch (Exception e) {

        }
        return string;
    }

    private static final char[] EMPTY_CHARS = new char[]{};

    /**
     * 以空的字符集调用 trimTrailingChars.
     *
     * @param str the str
     * @return the string
     */
    public static final String trimTrailing(String str) {
        // binarySearch on an empty array never finds a char, so the string comes back untrimmed.
        return trimTrailingChars(str, EMPTY_CHARS);
    }

    /**
     * Removes the trailing chars.
     * <pre>
     * trimTrailingChars("xxxx//a/b///", '/') 返回  "xxxx//a/b"
     * trimTrailingChars("abc", '/') 返回 "abc"
     * </pre>
     *
     * @param str        the str
     * @param trimedChar the trimed char
     * @return 去除结尾的指定字符之后的字符串
     */
    public static String trimTrailingChars(String str, char... trimedChar) {
        if (str == null || str.length() == 0) {
            return str;
        }
        // 先将数组排序, 之后的比较可以使用二分查找
        Arrays.sort(trimedChar);

        // 注意长度
        int length = str.length() - 1;
        // The sort above works in place, so an array passed explicitly for the varargs is
        // reordered for the caller. Example: "ab//" with '/' steps length from 3 down to 1 and
        // returns "ab".
        boolean isTrimed = containsChar(trimedChar, str.charAt(length));

        // 不断判断最后一个字符, 直到最后一个字符不需要被trim时
        while (isTrimed) {
            length--;
            isTrimed = length >= 0 && containsChar(trimedChar, str.charAt(length));
        }

        // 全部字符都被trim掉
        if (length < 0) {
            // Every char matched, as with "///" and '/'.
            return "";
        }

        return str.substring(0, length + 1);
    }

    /**
     * Contains char.
     * <p>
     * 提供自己的实现
     * </p>
     *
     * @param charArray the char array
     * @param charactor the charactor
     * @return true, if successful
     */
    public static final boolean containsChar(char[] charArray, char charactor) {
        // binarySearch needs charArray sorted ascending. On an unsorted array its result is
        // undefined.
        if (Arrays.binarySearch(charArray, charactor) < 0) {
            return false;
        }
        return true;
    }

    /**
     * 四舍五入保留一位小数
     *
     * @param value
     * @return
     */
    public static String formatOneDecimal(String value) {
        // Locale.CHINA uses '.' as its decimal separator. DecimalFormat rounds HALF_EVEN by
        // default, so 0.25 gives "0.2". Non-numeric input throws NumberFormatException.
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.CHINA);
        df.applyPattern("0.0");
        return df.format((Double.parseDouble(value)));
    }

    /**
     * 四舍五入保留两位小数
     *
     * @param d
     * @return
     */
    public static String formatTwoDecimals(String d) {
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.CHINA);
        // Uses the same rounding, so 0.125 gives "0.12".
        df.applyPattern("0.00");
        return df.format((Double.parseDouble(d)));
    }

    public static boolean isDateBefore(String myTime, String cmpTime) {
        // 格式:2017/04/01
        boolean result = true;

        // Only 10-char strings are compared, and any other length returns false. Positions 4 and 7
        // are skipped, not checked, so any separator passes. Non-digits elsewhere throw
        // NumberFormatException.
        if (myTime.length() == 10 && cmpTime.length() == 10) {

            int mYear = Integer.valueOf(myTime.substring(0, 4));
            int mMonth = Integer.valueOf(myTime.substring(5, 7));
            int mDay = Integer.valueOf(myTime.substring(8, 10));
            int cYear = Integer.valueOf(cmpTime.substring(0, 4));
            int cMonth = Integer.valueOf(cmpTime.substring(5, 7));
            int cDay = Integer.valueOf(cmpTime.substring(8, 10));

            if (mYear < cYear) {
                result = true;
            } else if (mYear == cYear) {
                if (mMonth < cMonth) {
                    result = true;
                } else if (mMonth == cMonth) {
                    // Equal dates give true, so the method answers on-or-before, not strictly
                    // before.
                    if (mDay > cDay) {
                        result = false;
                    } else {
                        result = true;
                    }
                } else {
                    result = false;
                }
            } else {
                result = false;
            }

        } else {
            result = false;
        }

        return result;
    }

    /**
     * 生成指定数量的字符串 如第一个参数为“0” 第二为2 则返回00 第二个参数为0 则返回“”
     *
     * @param c
     * @param count
     * @return
     */
    public static String buildRepeatedChar(char c, int count) {
        StringBuffer tmpBuffer = new StringBuffer();
        // A count of zero or less leaves the buffer empty.
        for (int i = 0; i < count; i++) {
            tmpBuffer.append(c);
        }
        return tmpBuffer.toString();
    }

    /**
     * 根据代码映射交易类型
     *
     * @param code
     * @return
     */
    public static String mapCodeToType(String code) {
        // Unlisted codes and null fall through to "1", the same value the first branch returns.
        if ("0014".equals(code) || "0019".equals(code)) {
            return "1";
        } else if ("0031".equals(code) || "0030".equals(code) || "0033".equals(code)
                || "0032".equals(code) || "0053".equals(code)||"0067".equals(code)) {
            return "9";
        } else if ("0052".equals(code) || "0051".equals(code) || "0061".equals(code)
                || "0062".equals(code)||"0066".equals(code)) {
            return "10";
        } else if ("0042".equals(code)) {
            return "31";
        }else if("0034".equals(code)){
            return "34";
        }else if("0024".equals(code)){
            return "3";
        }else if("0035".equals(code)){
            return "12";
        }else if("0074".equals(code)){
            return "11";
        }

        return "1";
    }


    /**
     * 把字符串数组切割成固定大小的块
     */
    public static Object[] splitIntoChunks(String[] original, int chunkSize) {
        int newSize = 0;
        // Ceiling division: 5 items with chunkSize 2 give 3 chunks, the last holding one item.
        // chunkSize 0 throws ArithmeticException.
        if (original.length % chunkSize == 0) {
            newSize = original.length / chunkSize;
        } else {
            newSize = (original.length / chunkSize) + 1;
        }
        List<List<String>> result = new ArrayList<List<String>>();
        for (int i = 0; i < newSize; i++) {
            int he = i * chunkSize;
            List<String> list = new ArrayList<String>();

            int m = 0;
            // he starts at i * chunkSize and stops after chunkSize items or at the array end, so
            // only the last chunk can be short.
            while (m < chunkSize && he < original.length) {
                list.add(original[he]);
                he++;
                m++;
            }
            result.add(list);
        }

        Object[] resultObj = new Object[result.size()];

        for (int i = 0; i < result.size(); i++) {
            List<String> list = result.get(i);
            String[] tmpArray = new String[list.size()];
            for (int j = 0; j < list.size(); j++) {
                tmpArray[j] = list.get(j);
            }
            // Each element is a String[] stored as Object, so callers must cast it back.
            resultObj[i] = tmpArray;
        }
        return resultObj;
    }

    /**
     * Cuts lines into batches of at most size lines, in order; each element of the result is a
     * String[] (the M-POS printer takes one batch per print call). No lines give no batches.
     */
    public static Object[] toBatches(String[] lines, int size) {
        // Uses the same ceiling division as splitIntoChunks: 5 lines with size 2 give (5 + 1) / 2
        // = 3 batches, the last built from copyOfRange(4, 5).
        int count = (lines.length + size - 1) / size;
        Object[] batches = new Object[count];
        for (int i = 0; i < count; i++) {
            batches[i] = Arrays.copyOfRange(lines, i * size, Math.min(lines.length, (i + 1) * size));
        }
        return batches;
    }
}
