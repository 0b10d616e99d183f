package android.support.v4;

/**
 * StringUtils3 under its short name: a(s, len) pads with zeros, a(lines, n) cuts lines into
 * groups of n, a(bytes) gives hex, c(s) is blank, d(s) parses JSON, j(channel) the channel kind.
 */
public class zw extends StringUtils3 {

    public static String a(String string, int len) {
        return padLeftWithZeros(string, len);
    }

    public static Object[] a(String[] lines, int chunkSize) {
        return splitIntoChunks(lines, chunkSize);
    }

    public static String a(byte[] bytes) {
        return ByteUtil2.bytesToHex(bytes);
    }

    public static boolean c(String str) {
        return isBlank(str);
    }

    public static org.json.JSONObject d(String json) {
        return parseJsonObject(json);
    }

    public static String j(String channelType) {
        return mapCodeToType(channelType);
    }
}
