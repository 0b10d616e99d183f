package android.support.v4;

/**
 * CryptoUtil's hex forms under their short name: a(bytes) and b(bytes) give upper-case hex,
 * c(hex) the bytes.
 */
public class zu extends CryptoUtil {

    public static String a(byte[] data) {
        return encode(data);
    }

    public static String b(byte[] data) {
        return encodeToHex(data);
    }

    /** a time stamp, for file names */
    public static String a() {
        return getTimeStamp();
    }

    public static String d(String text) {
        return sign(text);
    }

    public static byte[] c(String hex) {
        return ByteUtil2.hexToBytes(hex);
    }
}
