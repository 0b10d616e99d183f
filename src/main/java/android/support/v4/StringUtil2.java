package android.support.v4;

import java.util.Locale;

/** Text forms of MACs. */
public class StringUtil2 {

    /** A MAC given as hex characters travels as those characters in ASCII: "1A2B" gives "31413242". */
    public static String formatMac(String mac) {
        return ByteUtil2.bytesToHex(mac.toUpperCase(Locale.US).getBytes());
    }

    public static String toMacText(String mac) {
        return formatMac(mac);
    }

    public static String formatHex(String mac) {
        return formatMac(mac);
    }

    /** Text as the hex of its bytes: "1A" gives "3141". */
    public static String encodeHexString(String text) {
        return ByteUtil2.bytesToHex(text.getBytes());
    }

    /** The text whose bytes the hex gives: "3141" gives "1A". */
    public static String decodeHexString(String hex) {
        return new String(ByteUtil2.hexToBytes(hex));
    }

    /** A field 59 tag-length-value text as the hex of its bytes, as field 59 travels. */
    public static String buildTlv(String tlvText) {
        return encodeHexString(tlvText);
    }
}
