package android.support.v4;

import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * Text helpers of the pay flow; the padding, blank and JSON checks are StringUtils3's.
 */
public class CommonUtils {

    public static boolean isNullOrBlank(String str) {
        return StringUtils3.isBlank(str);
    }

    /** Left-pads with zeros to len bytes: ("12", 4) -> "0012". */
    public static String padWithZeros(String str, int len) {
        return StringUtils3.padLeftWithZeros(str == null ? "" : str, len);
    }

    public static String zeroPadInt(int value, int len) {
        return padWithZeros(String.valueOf(value), len);
    }

    public static JSONObject toJsonObject(String json) {
        return StringUtils3.parseJsonObject(json);
    }

    /** True for null, "", an empty map (such as a JSON object) or an empty collection. */
    public static boolean isEmptyValue(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        return value.toString().trim().isEmpty();
    }

    /** The text between the first and the last "##" ("" when there is no such pair). */
    public static String getBetweenHashes(String text) {
        return between(text, "##");
    }

    /** The text between the first and the last "&&" ("" when there is no such pair). */
    public static String getBetweenAmpersands(String text) {
        return between(text, "&&");
    }

    private static String between(String text, String mark) {
        if (text == null) {
            return "";
        }
        int start = text.indexOf(mark);
        int end = text.lastIndexOf(mark);
        if (start < 0 || end <= start) {
            return "";
        }
        return text.substring(start + mark.length(), end);
    }
}
