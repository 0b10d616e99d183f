/*
 * Declares a payment service contract. It sends requests with JsonCallback or ResultCallback
 * listeners, and starts transactions from data, a type, a TradeRecord and an Android Handler,
 * reporting success as a boolean. It also covers string-keyed config and key lookups, session
 * clearing, and messages sent as bytes or a map that return JSON objects. sendBinaryMessage is the
 * only method declared to throw JSONException.
 */
package android.support.v4;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public interface PaymentApi {
    void dispatchRequest(Context context, String data, JsonCallback callback);

    void registerResultListener(String data, ResultCallback callback);

    boolean isAvailable(String name);

    boolean startTransaction(String data, int type, TradeRecord record, Handler handler);

    boolean startTransactionWithTag(String data, int type, TradeRecord record, String extra, Handler handler);

    String queryConfigOrDefault(String key, String value);

    boolean isEnabled(String key);

    String getSessionKey(String key);

    String getDeviceKey(String key);

    void clearSession(String key);

    JSONObject sendBinaryMessage(String method, byte[] data, String extra) throws JSONException;

    String queryConfig(String method, String text);

    String queryConfigWithObject(String method, String text, Object arg);

    JSONObject sendMapMessage(String method, HashMap<String, Object> params);
}
