/*
 * Sends SDK messages to the Android debug log.
 */
package com.megvii.meglive_sdk.util;

import android.util.Log;

/**
 * The SDK's log.
 */
public final class SdkLogger {

    private SdkLogger() {
    }

    public static void log(String tag, String message) {
        // A null message is logged as "null".
        Log.d(tag, String.valueOf(message));
    }
}
