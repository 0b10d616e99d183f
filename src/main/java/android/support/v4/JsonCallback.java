/*
 * Callback taking a JSONObject result. onData forwards to onResult unless an implementation
 * overrides it.
 */
package android.support.v4;

import org.json.JSONObject;

/**
 * JSON回调接口
 */

public interface JsonCallback {

    void onResult(JSONObject result);

    default void onData(JSONObject result) {
        onResult(result);
    }
}
