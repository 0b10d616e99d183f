package com.cylalix.smartpos.printerreceipt;

import android.util.Log;

/** Stand-in for the Cylalix receipt library's logger. */
class Logger {
    private static final String TAG = "printerreceipt";

    static void log(String msg) {
        Log.d(TAG, msg);
    }

    static void log(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
