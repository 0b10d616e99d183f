/*
 * Every method is a one-line wrapper that picks a level and a tag and hands the message to
 * android.util.Log. The log, info, infoWithTag, logInfo, logMessage and i forms write INFO; the
 * debug, d, logd, logDebug, debugWithTag and debugMessage forms write DEBUG. The verbose, warn,
 * logWarning, error, logError and loge forms write VERBOSE, WARN and ERROR. The class keeps no
 * state, so any thread may call it.
 */
package android.support.v4;

import android.util.Log;

/**
 * The app's log: every call writes through android.util.Log under the tag given, or "Pay".
 * The same calls are reached under the names AppLogger, DebugLog, LogUtil and
 * com.qd.common.commonutils.LogUtils (one-line subclasses), whose callers use the short forms
 * d, logd and loge.
 */
public class Logger {

    /**
     * Tag of every overload that takes no tag argument, logRequest included.
     */
    public static final String TAG = "Pay";

    /**
     * String.valueOf turns a null message into the text "null", so Log never receives null.
     */
    private static String text(Object msg) {
        return String.valueOf(msg);
    }

    public static void log(String msg) {
        Log.i(TAG, text(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, text(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, text(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, text(msg));
    }

    public static void infoWithTag(String tag, String msg) {
        Log.i(tag, text(msg));
    }

    public static void logInfo(String msg) {
        Log.i(TAG, text(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, text(msg));
    }

    public static void logMessage(String msg) {
        Log.i(TAG, text(msg));
    }

    public static void logMessage(String tag, String msg) {
        Log.i(tag, text(msg));
    }

    /**
     * String concatenation likewise prints a null message as "null" after the prefix.
     */
    public static void logRequest(String msg) {
        Log.i(TAG, "request: " + msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, text(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    /**
     * With no arguments the format is logged as is, so a % in plain text is not parsed. With
     * arguments, a pattern that does not match them makes String.format throw.
     */
    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, args == null || args.length == 0 ? text(format) : String.format(format, args));
    }

    public static void debugWithTag(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    public static void debugMessage(String msg) {
        Log.d(TAG, text(msg));
    }

    public static void logDebug(String msg) {
        Log.d(TAG, text(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, text(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    public static void logd(String msg) {
        Log.d(TAG, text(msg));
    }

    public static void logd(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, text(msg));
    }

    public static void verbose(String msg) {
        Log.v(TAG, text(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, text(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, text(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, text(msg));
    }

    public static void logWarning(String msg) {
        Log.w(TAG, text(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, text(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, text(msg));
    }

    /**
     * Log.e with a Throwable appends its stack trace to the entry.
     */
    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, text(msg), tr);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, text(msg));
    }

    public static void loge(String msg) {
        Log.e(TAG, text(msg));
    }
}
