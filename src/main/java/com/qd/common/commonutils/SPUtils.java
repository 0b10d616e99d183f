package com.qd.common.commonutils;

import android.content.Context;
import android.support.v4.SharedPrefsHelper;

/**
 * Saved settings of the second generation; the same file as SharedPrefsHelper, so the
 * H5 module version and path saved here are read by the host.
 */
public class SPUtils {

    public static void setSharedStringData(Context context, String key, String value) {
        SharedPrefsHelper.putString(context, key, value);
    }

    public static String getSharedStringData(Context context, String key) {
        return SharedPrefsHelper.getStringOrDefault(context, key, "");
    }

    public static void setSharedIntData(Context context, String key, int value) {
        SharedPrefsHelper.putInt(context, key, value);
    }

}
