/*
 * Converts between byte arrays and hexadecimal text. encodeHex writes two lowercase digits per
 * byte, and both decodeHex overloads read pairs of digits in either case through charToByte.
 */
package privador.sdk.api.codec;

public class HexUtils {
    /**
     * Returns null, not an empty string, for null or empty input.
     */
    public static String encodeHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer("");
        String hexStr = null;
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 255 gives the unsigned value: byte -1 becomes ff, and byte 10
                // becomes a, which is padded to 0a.
                String sTemp = Integer.toHexString(255 & bytes[i]);
                if (sTemp.length() < 2) {
                    buffer.append(0);
                }

                buffer.append(sTemp);
            }

            hexStr = buffer.toString();
        }
        return hexStr;
    }

    public static byte[] decodeHex(char[] data) {
        int len = data.length;
        if ((len & 0x01) != 0) {
            throw new RuntimeException("Odd number of characters.");
        }

        byte[] out = new byte[len >> 1];
        // each output byte is built from two consecutive hex characters
        for (int i = 0, j = 0; j < len; i++) {
            int f = charToByte(data[j]) << 4;
            j++;
            f = f | charToByte(data[j]);
            j++;
            out[i] = (byte) (f & 0xFF);
        }

        return out;
    }

    public static byte[] decodeHex(String hexStr) {
        byte[] bytes = null;
        if (hexStr != null && !hexStr.equals("")) {
            hexStr = hexStr.toUpperCase();
            // Integer division drops a trailing odd digit, so "ABC" gives the single byte 0xAB;
            // null or empty input returns null.
            int hexLength = hexStr.length() / 2;
            char[] hexChars = hexStr.toCharArray();
            bytes = new byte[hexLength];
            for (int i = 0; i < hexLength; ++i) {
                int pos = i * 2;
                bytes[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
            }
        }
        return bytes;
    }

    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(Character.toUpperCase(c));
    }
}
