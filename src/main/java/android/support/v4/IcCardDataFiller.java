/*
 * Fills fields 2, 23 and 55 of an Iso8583Fields message from IC card data. fillIcCardData picks
 * the source by TransactionContext.deviceType: for "1006" the stored serial number and IC data are
 * copied in as they are, for "1007" and "1008" TransactionContext.mposIcData is parsed, and for
 * any other type the input string is parsed. parseIcTags reads the tags with TlvParser and turns
 * any failure into a RuntimeException.
 */
package android.support.v4;

public class IcCardDataFiller {

    public static Iso8583Fields fillIcCardData(Iso8583Fields iso8583, String input) throws Exception {
        if("1006".equals(TransactionContext.deviceType)) {
            return fillFromCardSerial(iso8583);
        }
        // For "1007" and "1008" the input argument is ignored.
        if("1007".equals(TransactionContext.deviceType)
                || "1008".equals(TransactionContext.deviceType)) {
            return parseIcTags(iso8583,TransactionContext.mposIcData);
        }
        return parseIcTags(iso8583, input);
    }

    private static Iso8583Fields fillFromCardSerial(Iso8583Fields iso8583) throws Exception{
        // No TLV parsing happens here: a stored serial of "1" becomes "001" in field 23, and field
        // 55 takes icCardData unchanged.
        iso8583.setField(23, "00" + TransactionContext.cardSerialNumber);
        iso8583.setField(55, TransactionContext.icCardData);
        return iso8583;
    }

    private static Iso8583Fields parseIcTags(Iso8583Fields iso8583, String data) {
        // Null data returns the message unchanged.
        if (data != null) {
            TlvParser tlvParser = new TlvParser().parse(data);
            try {
                if(null != tlvParser) {
                    String pan2 = tlvParser.getTagValue("5A");
                    // Only values longer than 12 characters fill field 2. The first two characters
                    // are dropped and one trailing F is removed, so "xx6222021234567890123F"
                    // becomes "6222021234567890123".
                    if(null != pan2 && pan2.length() > 12){
                        pan2 = pan2.substring(2);
                        pan2 = pan2.endsWith("F") ? pan2.substring(0,pan2.length()-1) : pan2;
                        iso8583.setField(2, pan2);
                    }
                }

                if(!"1007".equals(TransactionContext.deviceType)
                    && !"1008".equals(TransactionContext.deviceType)) {
                    if(null != tlvParser) {
                        String value = tlvParser.getTagValue("5F34");
                        // Example: "0101" loses its first two characters to become "01", has no F
                        // to strip, and field 23 becomes "0001". A value that leaves fewer than
                        // two characters after trimming throws in substring, and the catch below
                        // rethrows that.
                        if (value != null && value.length() > 2) {
                            value = value.substring(2);
                            value = value.endsWith("F") ? value.substring(0, value.length() - 1) : value;
                            iso8583.setField(23, "00" + value.substring(value.length() - 2));//IC卡序列号
                        } else {
                            throw new Exception("Tag_5f34 Miss");
                        }
                    }
                } else {
                    // These device types take the serial number from the context with a single "0"
                    // prefix instead of reading tag 5F34.
                    iso8583.setField(23, "0" + TransactionContext.cardSerialNumber);
                }

                if(null != tlvParser) {
                    // The tags listed in TlvParser.ICC_DATA_TAG are packed into field 55, and a
                    // null result aborts the fill.
                    String value = tlvParser.packTags(TlvParser.ICC_DATA_TAG);
                    if (value == null)
                        throw new Exception("Tag_55 Miss");

                    iso8583.setField(55, value);
                }
            } catch (Exception crash) {
                // Any exception, including the missing-tag ones thrown above, is logged and then
                // rethrown unchecked, so no incomplete message is returned.
                crash.printStackTrace();
                Logger.warn("解析IC卡数据错误： " + crash.getMessage());
                throw new RuntimeException(crash.getMessage(), crash);
            }
        }
        return iso8583;
    }
}
