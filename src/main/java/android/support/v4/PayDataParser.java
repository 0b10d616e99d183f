/*
 * Splits a key-download data string into PIN and MAC keys, plus a tdKey for some channels, each
 * with its check value, choosing the layout from the pay channel code. Each parsed part is written
 * to KeyHolder's static fields and also put into the returned map, so KeyHolder reflects the
 * latest parse, even a partial one. There are two layouts: fixed-offset slices, and a sequence of
 * two-digit length-prefixed fields handled by parseLengthPrefixed.
 */
package android.support.v4;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 支付数据处理
 */
public class PayDataParser {

    /**
     * 根据channel不同,处理返回data值的不同;
     *
     * @param payChannel
     * @param data
     */
    public static HashMap<String, String> parseKeysByChannel(String payChannel, String data) {
        // Unknown or null channel codes return this empty map. The length-prefixed branch may
        // replace it with null.
        HashMap<String, String> result = new HashMap<>();
        PayChannel2 payChannel2 = PayChannel2.fromChannelName(payChannel);
        if (payChannel2 == null) {
            return result;
        }

        switch (payChannel2) {
            case CHANEL_TYPE_CUPA_YU_SHOU_QUAN:
            case CHANEL_TYPE_HUASHI:
            case CHANEL_TYPE_CUPA:
            case CHANEL_TYPE_CUPA_UNION_QR_ACTIVE:
                // Fixed layout: 32 chars pinKey, 8 check, 32 macKey, 8 check, 80 chars in all.
                // Non-empty data shorter than that makes substring throw
                // StringIndexOutOfBoundsException after the earlier fields are already stored in
                // KeyHolder.
                if (!TextUtils.isEmpty(data)) {
                    KeyHolder.pinKey = data.substring(0, 32);
                    result.put("pinKey", KeyHolder.pinKey);

                    KeyHolder.pinKeyCheck = data.substring(32, 40);
                    result.put("", KeyHolder.pinKeyCheck);

                    KeyHolder.macKey = data.substring(40, 72);
                    result.put("macKey", KeyHolder.macKey);

                    KeyHolder.macKeyCheck = data.substring(72, 80);
                    result.put("", KeyHolder.macKeyCheck);
                }
                break;
            case CHANEL_TYPE_POSP_YU_SHOU_QUAN:
            case CHANEL_TYPE_POSP:
                // POSP channels read the same first 80 chars, then optionally a tdKey.
                if (!TextUtils.isEmpty(data)) {
                    KeyHolder.pinKey = data.substring(0, 32);
                    result.put("pinKey", KeyHolder.pinKey);

                    KeyHolder.pinKeyCheck = data.substring(32, 40);
                    result.put("", KeyHolder.pinKeyCheck);

                    KeyHolder.macKey = data.substring(40, 72);
                    result.put("macKey", KeyHolder.macKey);

                    KeyHolder.macKeyCheck = data.substring(72, 80);
                    result.put("", KeyHolder.macKeyCheck);

                    // Only data of exactly 120 chars carries tdKey (chars 80 to 112) and its
                    // 8-char check. Any other length, such as 100, resets both to empty strings,
                    // so no tdKey from a previous parse survives.
                    if (data.length() == 120) {
                        KeyHolder.tdKey = data.substring(80, 112);
                        result.put("", KeyHolder.tdKey);
                        KeyHolder.tdKeyCheck = data.substring(112, 120);
                        result.put("", KeyHolder.tdKeyCheck);
                    } else {
                        KeyHolder.tdKey = "";
                        result.put("", KeyHolder.tdKey);
                        KeyHolder.tdKeyCheck = "";
                        result.put("", KeyHolder.tdKeyCheck);
                    }
                }

                break;
            case CHANEL_TYPE_QUANQUDAO:

                // The result may be null when the data is too short for any one of the six fields.
                result = parseLengthPrefixed(data);

                break;
            default:
                break;
        }

        return result;
    }

    /**
     * 解析密钥信息, 拼接为 PIN KEY 长度+pinkey+验证值长度+验证值  MAC KEY 长度+macKey+验证值长度+验证值
     * tdKey 长度+ tdKey +验证值长度+验证值; 长度不足时返回null
     *
     * @param data
     */
    public static HashMap<String, String> parseLengthPrefixed(String data) {

        // Fields are read in a fixed order: pinKey, its check, macKey, its check, tdKey, its
        // check. Each field is a two-digit decimal length followed by that many chars, and all six
        // are required.
        HashMap<String, String> result = new HashMap<>();

        String bodyValue = null;

        //为空返回null
        if (StringUtils2.isEmpty(data) || data.length() < 2) {
            return null;
        }

        /*
         * 处理pinkey信息
         */
        String tempLengthStr;  //传递过来的数据的长度
        int lengthInt;    //长度
        int lengthCount;  //长度栏位次数



        // lengthCount holds the offset of the next two-digit prefix and advances by 2 plus the
        // body length. Example: "04ABCD02XY..." gives pinKey "ABCD" and lengthCount 6, then check
        // "XY" and lengthCount 10.
        tempLengthStr = data.substring(0, 2);
        // parseInt throws NumberFormatException when the two chars are not digits. The exception
        // is not caught here.
        lengthInt = Integer.parseInt(tempLengthStr);
        // Each body is bounds-checked before substring, so short input returns null instead of
        // throwing. KeyHolder fields set by earlier steps keep their new values.
        if (data.length() < (lengthInt + 2)) { //长度不足
            return null;
        }
        bodyValue = data.substring(2, lengthInt + 2);
        lengthCount = bodyValue.length() + 2;

        KeyHolder.pinKey = bodyValue;
        result.put("pinKey", KeyHolder.pinKey);

        // Makes sure the next two-char prefix exists before it is read.
        if (data.length() < (2 + lengthCount)) { //下面一定会用到长度值
            return null;
        }

        /*
         * 处理PinKey验证信息
         */
        tempLengthStr = data.substring(lengthCount, 2 + lengthCount);
        lengthInt = Integer.parseInt(tempLengthStr);
        if (data.length() < (lengthInt + 2 + lengthCount)) { //长度不足
            return null;
        }
        bodyValue = data.substring(2 + lengthCount, lengthInt + 2 + lengthCount);
        lengthCount = lengthCount + bodyValue.length() + 2;

        KeyHolder.pinKeyCheck = bodyValue;
        result.put("", KeyHolder.pinKeyCheck);
        /*
         * 处理 Mac Key 信息
         */
        if (data.length() < (2 + lengthCount)) { //下面一定会用到长度值
            return null;
        }
        String macStartChar = data.substring(lengthCount, 2 + lengthCount);

        lengthInt = Integer.parseInt(macStartChar);
        if (data.length() < (lengthInt + 2 + lengthCount)) { //长度不足
            return null;
        }
        bodyValue = data.substring(lengthCount + 2, lengthInt + 2 + lengthCount);
        lengthCount = lengthCount + bodyValue.length() + 2;

        KeyHolder.macKey = bodyValue;
        result.put("macKey", KeyHolder.macKey);
        /*
         * 处理Mac验证信息
         */
        if (data.length() < (2 + lengthCount)) { //下面一定会用到长度值
            return null;
        }
        String macStartValue = data.substring(lengthCount, lengthCount + 2);
        lengthInt = Integer.parseInt(macStartValue);
        if (data.length() < (lengthCount + 2 + lengthInt)) { //长度不足
            return null;
        }
        bodyValue = data.substring(lengthCount + 2, lengthCount + 2 + lengthInt);
        lengthCount = lengthCount + bodyValue.length() + 2;

        KeyHolder.macKeyCheck = bodyValue;
        result.put("", KeyHolder.macKeyCheck);
        /*
         * 处理tdKey信息
         */
        if (data.length() < (2 + lengthCount)) { //下面一定会用到长度值
            return null;
        }
        String tdKeyStartValue = data.substring(lengthCount, lengthCount + 2);
        lengthInt = Integer.parseInt(tdKeyStartValue);
        if (data.length() < (lengthCount + 2 + lengthInt)) { //长度不足
            return null;
        }
        bodyValue = data.substring(lengthCount + 2, lengthCount + 2 + lengthInt);
        lengthCount = lengthCount + bodyValue.length() + 2;

        KeyHolder.tdKey = bodyValue;
        result.put("", KeyHolder.tdKey);
        if (data.length() < (2 + lengthCount)) { //下面一定会用到长度值
            return null;
        }
        String tdCheckStartValue = data.substring(lengthCount, lengthCount + 2);
        lengthInt = Integer.parseInt(tdCheckStartValue);
        if (data.length() < (lengthCount + 2 + lengthInt)) { //长度不足
            return null;
        }
        // lengthCount is not advanced after the last field, so any chars after the final check
        // value are ignored.
        bodyValue = data.substring(lengthCount + 2, lengthCount + 2 + lengthInt);

        KeyHolder.tdKeyCheck = bodyValue;
        result.put("", KeyHolder.tdKeyCheck);
        return result;
    }
}
