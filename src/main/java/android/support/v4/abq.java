package android.support.v4;

import android.content.Context;

/**
 * ErrorReporter under its obfuscated name: a(6 args) reports an error, a(10 args) an action.
 */
public class abq extends ErrorReporter {

    public static void a(Context context, String error, String action, String appId, StackTraceElement element, String content) {
        reportError(context, error, action, appId, element, content);
    }

    public static void a(Context context, String error, String action, String appId, StackTraceElement element,
                         String orderId, String amount, String sn, String content, String errorCode) {
        reportAction(context, error, action, appId, element, orderId, amount, sn, content, errorCode);
    }
}
