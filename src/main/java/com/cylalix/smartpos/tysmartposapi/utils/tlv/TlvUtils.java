/*
 * Parses and builds BER-TLV data held as hex strings, two characters per byte. builderTlvList and
 * builderTlvMap walk the string one element at a time: getTag reads the tag, getLengthAndPosition
 * reads the length field and where the value starts, and the value is then twice that length in
 * characters. The packet overloads go the other way, writing tag, a short or 0x81/0x82 long length
 * field of the form getLengthAndPosition reads, and the value.
 */
package com.cylalix.smartpos.tysmartposapi.utils.tlv;

import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TlvUtils {
    /**
     * An empty string gives an empty list, and leftover characters that don't make a whole element
     * make substring throw. Example: "9F0206000000001000" gives tag "9F02", length 6 and a
     * 12-character value, and i moves to 18, the end.
     */
    public static List<Tlv> builderTlvList(String t) {
        List<Tlv> list = new ArrayList<>();
        int i = 0;
        while (i != t.length()) {
            String tag = getTag(t, i);//获取tag
            int vl = getLengthAndPosition(t, i + tag.length()).get_vL();//从tag后面的位置读取Value的长度
            int p = getLengthAndPosition(t, i + tag.length()).get_position();//Value的开始位置
            String value = t.substring(p, p + vl * 2);
            i = p + value.length();
            list.add(new Tlv(tag, vl, value));
        }
        return list;
    }

    /**
     * Keys are the tag read as a hex number, so "9F02" becomes 0x9F02. A repeated tag keeps only
     * its last value because put replaces it.
     */
    public static Map<Integer, byte[]> builderTlvMap(String t) {
        Map<Integer, byte[]> map = new HashMap();
        int i = 0;
        while (i != t.length()) {
            int vl = 0;
            String tag = getTag(t, i);//获取tag
            int p = getLengthAndPosition(t, i + tag.length()).get_position();
            String l = t.substring(i + tag.length(), p);
            vl = getLengthAndPosition(t, i + tag.length()).get_vL();
            p = getLengthAndPosition(t, i + tag.length()).get_position();//Value的开始位置
            String value = t.substring(p, p + vl * 2);
            i = p + value.length();
            Integer k = null;
            try {
                k = Integer.valueOf(tag, 16);
            } catch (Exception e) {
                e.printStackTrace();
                return null;//解析发生异常时返回空
            }

            map.put(k, GPMethods.str2bytes(value));
        }
        return map;
    }


    /**
     * If bit 7 of the first length byte is clear, that byte is the length and the value starts two
     * characters on. Otherwise its low seven bits count the length bytes that follow. Example:
     * "81C8" gives one length byte, so the length is 0xC8 = 200 and the value starts four
     * characters after index.
     */
    private static LPositon getLengthAndPosition(String t, int index) {
        int l = 0;
        int p = 0;
        String len = null;
        int tagIndexByteHex = Integer.parseInt(t.substring(index, index + 2), 16);
        if (((tagIndexByteHex) >>> 7 & 1) == 0) {//长度小于等于127
            len = t.substring(index, index + 2);
            p = index + 2;
            l = Integer.parseInt(len, 16);
        } else {//长度大于127
            int length = (tagIndexByteHex) & 0x7F;
            len = t.substring(index + 2, (2 * length) + (index + 2));
            p = length * 2 + (index + 2);
            l = Integer.parseInt(len, 16);
        }
        LPositon lPositon = new LPositon(l, p);
        return lPositon;
    }

    /**
     * When the low five bits of the first byte are all set, bit 7 of the second byte chooses a
     * three-byte tag over a two-byte one, so no tag read here is longer than three bytes. Example:
     * 9F then 02 gives "9F02".
     */
    private static String getTag(String t, int index) {
        String tag = null;
        int tagIndexByteHex = Integer.parseInt(t.substring(index, index + 2), 16);
        if ((tagIndexByteHex & 0x1F) == 0x1F) {
            if (((Integer.parseInt(t.substring(index + 2, index + 4), 16) & 0x80) == 0x80)) {
                tag = t.substring(index, index + 6);
            } else {
                tag = t.substring(index, index + 4);
            }
        } else {
            tag = t.substring(index, index + 2);
        }
        return tag;
    }

    public static String packet(String tag, byte[] v) {
        if (tag == null || tag.length() == 0 || v == null || v.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int vl = v.length;
        String ss = "";
        // Lengths up to 127 fit one byte. Lengths from 128 to 255 take the 0x81 prefix. A 300-byte
        // value reaches the last branch, with 0x82 and a four-digit field.
        if (vl < 128) {
            ss = GPMethods.Int2HexStr(vl, 2);
        } else if (vl >= 128 && vl < 256) {
            ss = "81" + GPMethods.Int2HexStr(vl, 2);
        } else if (vl >= 256) {
            ss = "82" + GPMethods.Int2HexStr(vl, 4);
        }
        sb.append(tag + ss + GPMethods.bytesToHexString(v));
        return sb.toString();
    }

    public static String packet(String tag, String value) {
        if (tag == null || tag.length() == 0 || value == null || value.length() == 0) {
            return "";
        }
        // Odd digit counts are left-padded to whole bytes, so "ABC" becomes "0ABC" with length 2.
        if (value.length() % 2 != 0) {
            value = "0" + value;
        }
        StringBuilder sb = new StringBuilder();
        int vl = value.length() / 2;
        String ss = "";
        if (vl < 128) {
            ss = GPMethods.Int2HexStr(vl, 2);
        } else if (vl >= 128 && vl < 256) {
            ss = "81" + GPMethods.Int2HexStr(vl, 2);
        } else if (vl >= 256) {
            ss = "82" + GPMethods.Int2HexStr(vl, 4);
        }
        sb.append(tag + ss + value);
        return sb.toString();
    }
}
