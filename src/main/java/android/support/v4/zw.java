package android.support.v4;

import java.util.Arrays;

/**
 * String helpers of the obfuscated screens (StringUtils3 under its short name): a(s, len) pads with
 * zeros, a(lines, n) cuts lines into batches, a(bytes) gives hex, c(s) is blank, d(s) parses JSON,
 * j(channel) the channel kind.
 */
public class zw extends StringUtils3 {

    /**
     * Cuts lines into batches of at most size lines, in order; each element of the result is a
     * String[] (the M-POS printer takes one batch per print call). No lines give no batches.
     */
    public static Object[] a(String[] lines, int size) {
        int count = (lines.length + size - 1) / size;
        Object[] batches = new Object[count];
        for (int i = 0; i < count; i++) {
            batches[i] = Arrays.copyOfRange(lines, i * size, Math.min(lines.length, (i + 1) * size));
        }
        return batches;
    }

    public static String a(String string, int len) {
        return padLeftWithZeros(string, len);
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
