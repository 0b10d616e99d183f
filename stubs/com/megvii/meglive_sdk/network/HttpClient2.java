package com.megvii.meglive_sdk.network;

import android.content.Context;
import android.util.Log;

import com.megvii.meglive_sdk.common.UrlConfig;

import java.util.Map;

/**
 * Stand-in for the liveness SDK's HTTP client and the licence-and-config server behind it
 * (host + UrlConfig.urlPath), which can't be had here. The server always refuses: every
 * licence-and-config request is answered with HTTP 403 and no licence. Usage reports are taken
 * and dropped. Nothing goes on the network.
 */
public final class HttpClient2 {
    private static final String TAG = "HttpClient2";
    private static final HttpClient2 INSTANCE = new HttpClient2();

    /** The answer to a licence-and-config request. */
    public interface ConfigCallback {
        void onFailure(int httpCode, String body);
    }

    private HttpClient2() {
    }

    public static HttpClient2 getInstance() {
        return INSTANCE;
    }

    public void requestConfig(Context context, String host, String bizToken, String requestData,
                              Map<String, String> headers, ConfigCallback callback) {
        Log.i(TAG, "POST " + host + UrlConfig.urlPath + " (" + bizToken + "): refused");
        callback.onFailure(403, "{\"error\":\"AUTHENTICATION_FAIL\",\"biz_token\":\"" + bizToken + "\"}");
    }

    public void post(Context context, String url, byte[] body) {
        Log.i(TAG, "POST " + url + ": " + body.length + " bytes dropped");
    }
}
