package android.support.v4;

import java.security.SecureRandom;

/**
 * Hex helpers of the ISO 8583 code: ByteUtil2 plus a two-digit byte form and random digits.
 */
public class HexUtils2 extends ByteUtil2 {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** one byte value (0-255) as two upper-case hex digits */
    public static String intToHex(int value) {
        return intToHex(value & 0xFF, 2);
    }

    /** count random decimal digits, e.g. a trace number */
    public static String randomDigits(int count) {
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
