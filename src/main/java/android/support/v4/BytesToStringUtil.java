package android.support.v4;

/** Bytes as upper-case hex text and back (field 59 of the 0114 M-POS channel, the IsoDep channel). */
public class BytesToStringUtil {

    public static String bytesToString(byte[] bytes) {
        return ByteUtil2.bytesToHex(bytes);
    }

    public static byte[] stringToBytes(String hex) {
        return ByteUtil2.hexToBytes(hex);
    }
}
