package android.support.v4;

/** The 2-byte length prefix of an ISO 8583 message (Iso8583Message.toBytes) as 4 hex digits: 31 gives "001F". */
public class LengthEncoder {

    public static String encode(int length) {
        return ByteUtil2.intToHex(length, 4);
    }
}
