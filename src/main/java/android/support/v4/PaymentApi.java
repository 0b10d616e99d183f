package android.support.v4;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment entry points. The two pay overloads differ only by the extra argument.
 */
public interface PaymentApi {
    void startTrade(Context context, String data, JsonCallback callback);

    void query(String data, ResultCallback callback);

    boolean isSupported(String name);

    boolean pay(String data, int type, TradeRecord record, Handler handler);

    boolean pay(String data, int type, TradeRecord record, String extra, Handler handler);

    String getValue(String key, String value);

    boolean isEnabled(String key);

    String getConfig(String key);

    String getInfo(String key);

    void clear(String key);

    /**
     * This is the only method that declares a checked exception.
     */
    JSONObject callBytes(String method, byte[] data, String extra) throws JSONException;

    String callText(String method, String text);

    String callObject(String method, String text, Object arg);

    JSONObject callMap(String method, HashMap<String, Object> params);
}
