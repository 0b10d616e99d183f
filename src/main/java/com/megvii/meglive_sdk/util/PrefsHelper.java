/*
 * Reads and writes one private preferences file, picking the typed setter or getter from the
 * runtime type of the value or default; any other type is kept as a string.
 */
package com.megvii.meglive_sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences (strings, ints, longs, floats, booleans).
 */
public final class PrefsHelper {
    private static final String NAME = "megvii_liveness";

    private PrefsHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // get right after put already sees the value.
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other objects go through String.valueOf, so null is stored as the text "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /** The stored value, read as the type of defaultValue; defaultValue when there is none. */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = prefs(context);
        // The default picks the getter, so a key must be read with a default of the type it was
        // written with, e.g. megvii_license_expiry with 0L, not 0; a mismatch makes the getter
        // throw ClassCastException.
        if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        }
        return prefs.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }
}
