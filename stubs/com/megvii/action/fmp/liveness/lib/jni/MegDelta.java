package com.megvii.action.fmp.liveness.lib.jni;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the liveness SDK's native library (libMegActionFmpJni), which can't be had here.
 * Its encoder is replaced by plain Base64 of the text, and its decoder reverses that.
 */
public final class MegDelta {

    private MegDelta() {
    }

    public static String encodeJsonStr(String jsonStr) {
        return Base64.encodeToString(jsonStr.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The bytes of an encoded text; key is not used by the stand-in. */
    public static byte[] decodeJsonStr(String encoded, byte[] key) {
        return Base64.decode(encoded, Base64.NO_WRAP);
    }

    /** The SDK log of a detection, without its video. */
    public static String getSdkLogWithoutVideo(String bizToken, String sdkVersion, String extra) {
        return encodeJsonStr("{\"biz_token\":\"" + bizToken + "\",\"sdk_version\":\"" + sdkVersion
                + "\",\"extra\":\"" + extra + "\"}");
    }
}
