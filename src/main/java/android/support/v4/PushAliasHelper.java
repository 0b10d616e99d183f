package android.support.v4;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Hands push alias requests (PushAliasRequest) to the JPush client: sequence is the request
 * sequence the callers count up, getInstance() the one instance, handleAction(context, sequence,
 * request) sets (action 2) or deletes (3) the alias.
 */
public class PushAliasHelper {

    public static int sequence = 0;

    private static final PushAliasHelper INSTANCE = new PushAliasHelper();

    public static PushAliasHelper getInstance() {
        return INSTANCE;
    }

    public void handleAction(Context context, int sequence, PushAliasRequest request) {
        if (request == null || !request.isAliasAction) {
            return;
        }
        if (request.action == 2) {
            JPushInterface.setAlias(context, sequence, request.alias);
        } else if (request.action == 3) {
            JPushInterface.deleteAlias(context, sequence);
        }
        Logger.d("aij", "alias action " + request.action + " (" + sequence + "): " + request.alias);
    }
}
