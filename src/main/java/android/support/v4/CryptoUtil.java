package android.support.v4;

/**
 * Byte-array helpers of the payment code. xor is ByteArrayUtil2's xorBytes under the name
 * PinpadHelper calls.
 */
public class CryptoUtil {
    public static byte[] xor(byte[] a, byte[] b) {
        return ByteArrayUtil2.xorBytes(a, b);
    }

    /** bytes as upper-case hex (field 59's location data) */
    public static String encode(byte[] data) {
        return ByteUtil2.bytesToHex(data);
    }

    public static String encodeToHex(byte[] data) {
        return ByteUtil2.bytesToHex(data);
    }
}
