package android.support.v4;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Hands push alias requests (aii) to the JPush client: a is the request sequence the callers count
 * up, a() the one instance, a(context, sequence, request) sets (action 2) or deletes (3) the alias.
 */
public class aij {

    public static int a = 0;

    private static final aij INSTANCE = new aij();

    public static aij a() {
        return INSTANCE;
    }

    public void a(Context context, int sequence, aii request) {
        if (request == null || !request.d) {
            return;
        }
        if (request.a == 2) {
            JPushInterface.setAlias(context, sequence, request.c);
        } else if (request.a == 3) {
            JPushInterface.deleteAlias(context, sequence);
        }
        Logger.d("aij", "alias action " + request.a + " (" + sequence + "): " + request.c);
    }
}
