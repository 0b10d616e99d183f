package android.support.v4;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The app's saved settings: one SharedPreferences file that every helper (also AccountUtil)
 * reads and writes, so a value saved under one helper is read under another.
 */
public class SharedPrefsHelper {

    public static final String PREFS_NAME = "qdpay_prefs";

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putString2(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static String getStringOrDefault(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean3(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static Map<String, ?> getAll2(Context context) {
        return prefs(context).getAll();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /** Removes a setting (the page's removeItem); gives the value it had. */
    public static String removeItem(Context context, String key) {
        String value = getStringOrDefault(context, key, "");
        remove(context, key);
        return value;
    }

    /** An int setting; a value saved as text is read as its number. */
    public static int getNumber(Context context, String key, int defValue) {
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
