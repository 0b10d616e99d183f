/*
 * Wraps MegDelta calls for encoding and decoding JSON text after the class initializer loads the
 * MegActionFmpJni library. encode puts report and payload into a JSON object and sends it through
 * encodeJsonObject to encodeJson, and failures on that path yield an empty string.
 */
package com.megvii.action.fmp.liveness.lib.codec;

import com.megvii.action.fmp.liveness.lib.jni.MegDelta;

import org.json.JSONObject;

public final class JsonCodec {
    static {
        // A load failure is only printed, so the class still initializes even when the library is
        // absent.
        try {
            System.loadLibrary("MegActionFmpJni");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static String encodeJson(String jsonStr) {
        String encodedStr = "";
        try {
            encodedStr = MegDelta.encodeJsonStr(jsonStr);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return encodedStr;
    }

    public static String getSdkLog(String bizToken, String sdkVersion) {
        // Unlike the encode path, exceptions here and in decodeJson reach the caller.
        return MegDelta.getSdkLogWithoutVideo(bizToken, sdkVersion, "");
    }

    public static String encodeJsonObject(JSONObject obj) {
        String encodedStr = "";
        try {
            encodedStr = encodeJson(obj.toString());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return encodedStr;
    }

    public static byte[] decodeJson(String jsonStr, byte[] bytes) {
        return MegDelta.decodeJsonStr(jsonStr, bytes);
    }

    /** A report encoded together with its payload. */
    public static String encode(String report, String payload) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("report", report);
            obj.put("payload", payload);
            return encodeJsonObject(obj);
        } catch (Throwable t) {
            return "";
        }
    }

    public static String decode(String encoded) {
        // The returned bytes become text in the platform default charset, and a null result throws
        // NullPointerException.
        return new String(decodeJson(encoded, null));
    }
}
