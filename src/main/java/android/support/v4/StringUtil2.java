package android.support.v4;

import java.util.Locale;

/** Text forms of MACs. */
public class StringUtil2 {

    /** A MAC given as hex characters travels as those characters in ASCII: "1A2B" gives "31413242". */
    public static String formatMac(String mac) {
        return ByteUtil2.bytesToHex(mac.toUpperCase(Locale.US).getBytes());
    }
}
