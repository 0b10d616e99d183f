package android.support.v4;

/**
 * The BCD codec of the ISO 8583 classes: BcdUtil under the names they call. Digits are packed two
 * to a byte, an odd count padded with a trailing 0 nibble ("123" gives 0x12 0x30), which is the
 * nibble BaseIsoMessage drops again by its odd-length flag.
 */
public abstract class BcdCodec extends BcdUtil {

    public static byte[] toBcd(String digits) throws Exception {
        return hexToBytesPadded(digits);
    }

    public static byte[] hexToBytes(String hex) throws Exception {
        return hexToBytesPadded(hex);
    }
}
