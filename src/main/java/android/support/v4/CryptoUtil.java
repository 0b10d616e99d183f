package android.support.v4;

/**
 * Byte-array helpers of the payment code. xor is ByteArrayUtil2's xorBytes under the name
 * PinpadHelper calls.
 */
public class CryptoUtil {
    public static byte[] xor(byte[] a, byte[] b) {
        return ByteArrayUtil2.xorBytes(a, b);
    }
}
