/*
 * Static helpers that derive request field values. They map the card read type and operation type
 * to the entry mode code, and take the card sequence number, track 2 data and the field 55 TLV
 * block from IC card TLV text parsed by TlvParser.
 */
package android.support.v4;

/**
 * 处理交易报文的相关字段
 *
 */
public class TradeFieldUtil {

    /**
     * 根据读卡类型和操作类型获取服务点输入方式码
     */
    public static String mapProcessingCode(String iCtype, int operaType) {


        // Operation types 3 and 3001 always give "012". Otherwise only iCtype matters: "00" gives
        // "021", "02" gives "981", and "01" or any other value gives "051".
        if (3001 == operaType
                || 3 == operaType) {
            return "012";
        }

        String trans_code = "051";
        if (operaType == 0) {
            if ("00".equals(iCtype)) {
                trans_code = "021";
            } else if ("01".equals(iCtype)) {
                trans_code = "051";
            } else if ("02".equals(iCtype)) {
                trans_code = "981";
            }
        } else {
            if ("00".equals(iCtype)) {
                trans_code = "021";
            } else if ("01".equals(iCtype)) {
                trans_code = "051";
            } else if ("02".equals(iCtype)) {
                trans_code = "981";
            }
        }
        return trans_code;
    }


    /**
     * 提取卡片的Field23
     */
    public static String extractCardSeqNo(String icCardData) throws Exception {

        // A null parse result returns an empty string; a missing 5F34 value, or one of two
        // characters or fewer, throws.
        TlvParser tlvInfo = new TlvParser().parse(icCardData);

        String cardSeqNo = "";
        if (tlvInfo != null) {
            String tag5F34 = tlvInfo.getTagValue("5F34");
            if (null != tag5F34 && tag5F34.length() > 2) {
                //去掉前两位
                tag5F34 = tag5F34.substring(2);
                // "0101" loses its first two characters to become "01" and yields "0001"; a
                // trailing F is removed before the last two characters are taken.
                if (tag5F34.endsWith("F")) {
                    tag5F34 = tag5F34.substring(0, tag5F34.length() - 1);
                }
                //从字符串的右边取两个字符
                cardSeqNo = "00" + tag5F34.substring(tag5F34.length() - 2);

            } else {
                throw new Exception("Tag_5f34 Miss");
            }
        }
        return cardSeqNo;
    }

    /**
     * 提取卡片的Field35
     */
    public static String extractTrack2Data(String icCardData) throws Exception {

        // Null input throws before parsing. A null parse result returns an empty string, and a
        // missing or too short tag 57 throws.
        if (null == icCardData) throw new Exception("iCDate Miss");
        String track2Data = "";
        TlvParser tlvInfo = new TlvParser().parse(icCardData);

        if (tlvInfo != null) {
            String tag_57 = tlvInfo.getTagValue("57");
            if (null != tag_57 && tag_57.length() > 2) {
                // "04123F" becomes "123F" and then, with the trailing F dropped, "123".
                track2Data = tag_57.substring(2);
                if (track2Data.endsWith("F")) {
                    track2Data = track2Data.substring(0, track2Data.length() - 1);
                }
            } else {
                throw new Exception("Tag_57 Miss");
            }
        }

        return track2Data;
    }

    /**
     * 根据 tag 提取 IC 卡数据域
     * */
    public static String extractTagField(String tag,String cardInfo){
        String trackInfo = "";
        TlvParser tlvInfo = new TlvParser().parse(cardInfo);
        if(tlvInfo != null) {
            // Tags 0022 and 0096 select FIELD55_TAGS, and 0081 and 0097 select FIELD55_TAGS_EXT.
            // Any other tag, or a null parse result, gives an empty string.
            if("0022".equals(tag) || "0096".equals(tag)) {
                trackInfo = tlvInfo.packTags(TlvParser.FIELD55_TAGS);
            }

            if("0081".equals(tag) || "0097".equals(tag)){
                trackInfo = tlvInfo.packTags(TlvParser.FIELD55_TAGS_EXT);
            }
        }

        return trackInfo;
    }
}
