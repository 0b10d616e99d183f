package com.megvii.action.fmp.liveness.lib.nativeload;

import android.text.TextUtils;

import com.megvii.action.fmp.liveness.lib.codec.JsonCodec;

import org.json.JSONException;
import org.json.JSONObject;

public final class NativeLoader {

    public static boolean loadLibraries(String prefixPath, String suffixPath) {
        try {
            System.loadLibrary("MegActionFmpJni");
        } catch (Throwable t) {
            // Fall back to the given library paths, loading libmegface first
            try {
                if (TextUtils.isEmpty(prefixPath) || TextUtils.isEmpty(suffixPath)) {
                    return false;
                }
                // Whichever path names libmegface.so is loaded first; otherwise suffixPath is
                // loaded before prefixPath.
                if (prefixPath.indexOf("libmegface.so") >= 0) {
                    System.load(prefixPath);
                    System.load(suffixPath);
                    return true;
                }
                System.load(suffixPath);
                System.load(prefixPath);
                return true;
            } catch (Throwable fatal) {
                return false;
            }
        }
        return true;
    }

    /**
     * The SDK token of a licence request: a request id, the SDK version and the kept report,
     * encoded by the native encoder.
     */
    public static String buildToken(String requestId, String sdkVersion, String report) {
        try {
            JSONObject token = new JSONObject();
            token.put("request_id", requestId);
            token.put("sdk_version", sdkVersion);
            token.put("report", report);
            return JsonCodec.encodeJsonObject(token);
        } catch (JSONException e) {
            return "";
        }
    }
}
