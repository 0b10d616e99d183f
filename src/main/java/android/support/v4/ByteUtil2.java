package android.support.v4;

import java.util.Locale;

/** Hex helpers of the card-reader code: reader error codes, PIN blocks and card data as hex text. */
public class ByteUtil2 {

    /** A reader error code in upper-case hex, zero-padded to width: 36369 gives "8E11". */
    public static String formatCode(int code, int width) {
        return intToHex(code, width);
    }

    /** Upper-case hex of value, zero-padded to width. */
    public static String intToHex(int value, int width) {
        StringBuilder hex = new StringBuilder(Integer.toHexString(value).toUpperCase(Locale.US));
        while (hex.length() < width) {
            hex.insert(0, '0');
        }
        return hex.toString();
    }

    /** Upper-case hex; null gives "". */
    public static String bytesToHex(byte[] bytes) {
        return toHex(bytes).toUpperCase(Locale.US);
    }

    /** Lower-case hex; null gives "". */
    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; bytes != null && i < bytes.length; i++) {
            hex.append(String.format("%02x", bytes[i] & 0xFF));
        }
        return hex.toString();
    }

    public static String toHexString(byte[] bytes) {
        return bytesToHex(bytes);
    }

    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
