package com.cylalix.smartpos.tysmartposapi.utils;

import android.util.Log;

/** Stand-in for the Cylalix TY SmartPOS SDK log helper: android.util.Log above a settable level. */
public class TYLog {
    private static int level = Log.VERBOSE;

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }

    public static void d(String tag, String msg) {
        if (level <= Log.DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (level <= Log.INFO) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (level <= Log.WARN) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (level <= Log.ERROR) Log.e(tag, String.valueOf(msg));
    }
}
