/*
 * Builds string contents for transaction message fields. Length helpers put a decimal or hex
 * length in front of data, and modifyMagneticCardData uses the hex one to tag and prefix track
 * data before appending field 55 data. The getFN methods derive field codes from an OrderInfo's
 * operate type, pay channel, input mode and batch number. getDocNo21 assembles a TLV from device
 * KSN data obtained through the device block. buildACPCardData prefixes card data with a random
 * factor drawn from the shared SecureRandom.
 */
package com.qd.qdcode.utils;

import android.text.TextUtils;

import com.qd.qdcode.deivce.factory.DeviceFactory;
import com.qd.qdcode.entity.OrderInfo;

import java.util.HashMap;
import java.security.SecureRandom;
import java.util.Map;

public class DeviceUtil {
    /**
     * One SecureRandom is shared by every call to getRandom.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    //数据前面加长度 例如 AA = 02AA
    public static String modifyDec00(String s) {
        // The prefix is the decimal character count, with a leading 0 when it has an odd number of
        // digits: length 12 gives "12"+s, length 100 gives "0100"+s. Null or empty input returns
        // "".
        StringBuffer ss = new StringBuffer();
        if (!TextUtils.isEmpty(s)) {
            int length = s.length();
            String l = "";
            l += length;
            if (l.length() % 2 == 0) {
                ss.append(length);
                ss.append(s);
            } else {
                ss.append(0);
                ss.append(length);
                ss.append(s);
            }
        }
        return ss.toString();
    }

    /**
     * 以16进制数，将sTpduString的数据前面加上长度
     * sTpduString是以字节为单位（即1字节对应2个字符)
     *
     * @param sTpduString 源数据的16进制数
     * @return String型。
     */
    public static String modifyHex00(String sTpduString) {
        StringBuffer ss = new StringBuffer();

        if (!TextUtils.isEmpty(sTpduString)) {
            // Counts bytes as half the character count and writes that count in lowercase hex,
            // zero-padded to an even number of digits: 20 characters give 10 bytes, "a", so the
            // result is "0a" plus the data.
            String s = Integer.toHexString(sTpduString.length() / 2);

            if (s.length() % 2 == 0) {
                ss.append(s);
                ss.append(sTpduString);
            } else {
                ss.append("0");
                ss.append(s);
                ss.append(sTpduString);
            }
        }
        return ss.toString();
    }

    /**
     * 构建磁条卡交易IC卡数据
     *
     * @param sTrack2String  二磁道数据 源数据
     * @param sTrack3String  三磁道数据 源数据
     * @param r55ReturnValue 55域数据
     * @return
     */
    public static String modifyMagneticCardData(String sTrack2String, String sTrack3String,
                                                String r55ReturnValue) {
        // Each present track is tagged "02" or "03" and byte-length prefixed by modifyHex00. Field
        // 55 data is appended unchanged at the end, and empty parts are left out entirely.
        StringBuffer ss = new StringBuffer();

        // #define EMV_TAG_FAKE_ERR_CARD_TK2 02 //二磁道数据
        if (!TextUtils.isEmpty(sTrack2String)) {
            ss.append("02");
            ss.append(modifyHex00(sTrack2String));
        }
        if (!TextUtils.isEmpty(sTrack3String)) {
            ss.append("03");
            ss.append(modifyHex00(sTrack3String));
        }
        if (!TextUtils.isEmpty(r55ReturnValue)) {
            ss.append(r55ReturnValue);
        }
        return ss.toString();
    }

    public static String getFN22Data(OrderInfo orderInfo) {
        String result = "";
        // Picks a three-character code from operate type, pay channel, card input mode (vector
        // type) and the password-and-signature-free flag; getCardInfo must not return null.
        String inputModle = orderInfo.getCardInfo().getVectorType();
        // For types 4 and 5 only channels "0081", "0022" and "0170" look at the input mode; every
        // other channel gets "012". Example: type 4, channel "0022", mode "02", not free gives
        // "982".
        if (orderInfo.getOperateType() == 4 || orderInfo.getOperateType() == 5) {
            if ("0081".equals(orderInfo.getPayChannel()) || "0022".equals(orderInfo.getPayChannel())
                    || "0170".equals(orderInfo.getPayChannel())) {
                if ("00".equals(inputModle)) {
                    result = "022";
                } else if ("01".equals(inputModle)) {
                    result = "052";
                } else if ("02".equals(inputModle) && !orderInfo.isPwdAndSignFree()) {
                    result = "982";
                } else if ("02".equals(inputModle) && orderInfo.isPwdAndSignFree()) {
                    result = "072";
                }
            } else {
                result = "012";
            }
        } else if (orderInfo.getOperateType() == 2) {
            // Type 2 ignores the password-free flag.
            if ("00".equals(inputModle)) {
                result = "021";
            } else if ("01".equals(inputModle)) {
                result = "051";
            } else if ("02".equals(inputModle)) {
                result = "981";
            }
        } else {
            if ("00".equals(inputModle)) {
                result = "021";
            } else if ("01".equals(inputModle)) {
                result = "051";
            } else if ("02".equals(inputModle) && !orderInfo.isPwdAndSignFree()) {
                result = "981";
            } else if ("02".equals(inputModle) && orderInfo.isPwdAndSignFree()) {
                result = "072";
            }
        }

        // Input modes other than "00", "01" and "02" leave the result empty.
        return result;
    }


    /**
     * @param hardwareSnCipher
     * @return
     */
    public static String getDocNo21(String hardwareSnCipher) {

        // Builds a TLV under GLOBE_BILL_59Tags_T5 from the entries returned by get59_T5.
        return TLVParser.buildTLV(TLVParser.GLOBE_BILL_59Tags_T5, get59_T5(hardwareSnCipher));
    }

    public static Map<String, String> get59_T5(String magicKey) {
        HashMap<String, String> map = new HashMap<>();
        map.put("TY", "04");
        map.put("SN", DeviceFactory.getInstance().getDeviceBlock().getDeviceKSN());
        // ED and RD both come from the same six-character factor taken from magicKey: RD is the
        // factor itself, and ED is the device block's KSN cipher of it.
        map.put("ED", getHardwareSNCipher(magicKey));
        map.put("RD", getEncryptedRandomFactor(magicKey));
        map.put("VE", "31FFF2QB");
        return map;

    }

    /**
     * 硬件序列号密文
     *
     * @param magicKey
     * @return
     */
    public static String getHardwareSNCipher(String magicKey) {
        String ksnFactor = getEncryptedRandomFactor(magicKey);
        return DeviceFactory.getInstance().getDeviceBlock().getDeviceKSNCipher(ksnFactor);
    }

    /**
     * 获取加密因子
     *
     * @param magicKey
     * @return
     */
    public static String getEncryptedRandomFactor(String magicKey) {
        String ksnFactor = "";
        if (!TextUtils.isEmpty(magicKey)) {
            // Takes the last six characters. A non-empty key shorter than six throws
            // StringIndexOutOfBoundsException, and a null or empty key gives "".
            ksnFactor = magicKey.substring(magicKey.length() - 6, magicKey.length());
        }
        return ksnFactor;
    }

    public static String getFN62Data(OrderInfo orderInfo) {

        return "";
    }

    public static String getFN60Data(OrderInfo orderInfo) {
        String stringData = null;
        String batchNo = orderInfo.getBatchNo();
        // Later assignments override earlier ones, mapping type 5 to "25", 4 and 16 to "23", 2 to
        // "01", 1 and 15 to "22", and other types to "". Example: type 2 with batch "000123" gives
        // "01000123000".
        stringData = 5 == orderInfo.getOperateType() ? "25" : "";
        stringData = (4 == orderInfo.getOperateType() || 16 == orderInfo.getOperateType()) ? "23" : stringData;
        stringData = 2 == orderInfo.getOperateType() ? "01" : stringData;
        stringData = (1 == orderInfo.getOperateType() || 15 == orderInfo.getOperateType()) ? "22" : stringData;
        stringData += batchNo;
        //增加了三位固定填充
        stringData += "000";

        return stringData;
    }

    public static String buildACPCardData(String cardField, String otherFiled) {
        // A fresh factor is drawn on each call from the hex form of eight random bytes,
        // upper-cased, and it leads the result ahead of the card field.
        String enCryptRandomFactor = SecurityUtil.hexEncode(getRandom(8)).toUpperCase();
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(enCryptRandomFactor);
        stringBuilder.append(cardField);
        if (!TextUtils.isEmpty(otherFiled)) {
            stringBuilder.append(otherFiled);
        }

        return stringBuilder.toString();

    }

    /**
     * Returns a new array of length random bytes; a negative length throws
     * NegativeArraySizeException.
     */
    public static byte[] getRandom(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

}
