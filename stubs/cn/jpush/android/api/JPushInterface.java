package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for JPush's JPushInterface (cn.jpush, not served): the alias calls of the push client.
 * Push is an outside service that is not rebuilt: the alias the app sets is only kept here (a run
 * reads it with {@link #alias()}), and no message ever arrives.
 */
public class JPushInterface {

    private static volatile String alias;

    public static void setAlias(Context context, int sequence, String value) {
        alias = value;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    /** the alias set last, null when none or deleted */
    public static String alias() {
        return alias;
    }
}
