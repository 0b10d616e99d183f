package android.support.v4;

import android.content.Context;

/**
 * Saved settings under the obfuscated name: a(ctx, key, value) saves, b(ctx, key, default)
 * reads, b(ctx, key) removes; the same file as SharedPrefsHelper.
 */
public class acw extends SharedPrefsHelper {

    public static void a(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void a(Context context, String key, int value) {
        putInt(context, key, value);
    }

    /** Removes a setting (the page's removeItem); gives the value it had. */
    public static String b(Context context, String key) {
        String value = getStringOrDefault(context, key, "");
        remove(context, key);
        return value;
    }

    public static String b(Context context, String key, String defValue) {
        return getStringOrDefault(context, key, defValue);
    }

    /** An int setting; a value saved as text is read as its number. */
    public static int b(Context context, String key, int defValue) {
        Object value = getAll2(context).get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }
}
