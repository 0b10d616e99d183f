/*
 * Converts hex digit strings into bytes in two layouts: parseHexDigits keeps one digit per byte (a
 * nibble value 0–15), while packNibblesToHex and hexToBytesPadded put two digits in each byte and
 * append a zero nibble when the count is odd.
 */
package android.support.v4;

import com.dralero.smartpos.util.HexUtil;

import java.io.ByteArrayOutputStream;

public abstract class BcdUtil {
    public static byte[] parseHexDigits(String hexDigits) throws Exception {
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        for (char digit : hexDigits.toCharArray()) {
            // Prefixing '0' turns each character into a two-digit hex string, so each digit
            // becomes one byte; "1A" gives {0x01, 0x0A}.
            writer.write(com.dralero.smartpos.util.HexUtil.hexStringToByte("0" + digit));
        }
        return writer.toByteArray();
    }

    public static byte[] packNibblesToHex(byte[] nibbles) throws Exception {
        ByteArrayOutputStream writer = new ByteArrayOutputStream();

        writer.write(nibbles);
        // An odd count gets a trailing zero nibble so the pairs line up: {1,2,3} becomes {1,2,3,0}
        // and packs to {0x12, 0x30}.
        if (nibbles.length %  2 != 0) {
            writer.write(0x00);
        }

        byte[] padded = writer.toByteArray();
        String packed = "";
        for (int i = 0; i < padded.length - 1; i+= 2) {
            byte[] oneByte = new byte[] { 0x00 };
            oneByte[0] = (byte) ((padded[i] << 4) | padded[i + 1]);
            packed += com.dralero.smartpos.util.HexUtil.bytesToHexString(oneByte);
        }

        writer.reset();
        writer.write(com.dralero.smartpos.util.HexUtil.hexStringToByte(packed));

        return writer.toByteArray();
    }

    public static byte[] hexToBytesPadded(String hexString) throws Exception {
        if (hexString.length() % 2 != 0) {
            hexString += "0";
        }

        return com.dralero.smartpos.util.HexUtil.hexStringToByte(hexString);
    }
}
