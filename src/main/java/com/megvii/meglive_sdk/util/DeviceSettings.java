package com.megvii.meglive_sdk.util;

import android.content.Context;

import com.megvii.meglive_sdk.common.LivenessConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's settings, kept in its preferences; most come with the server's config.
 */
public final class DeviceSettings {

    private DeviceSettings() {
    }

    /** Whether usage reports are sent (else kept); off unless the config turns it on. */
    public static boolean isUploadEnabled(Context context) {
        return (Boolean) PrefsHelper.get(context, "megvii_upload_enabled", false);
    }

    /** 1 = faceid, 2 = midas (with the grant screen first). */
    public static int getSdkType(Context context) {
        return (Integer) PrefsHelper.get(context, "megvii_sdk_type", 1);
    }

    public static int getLivenessType(Context context) {
        return getLivenessConfig(context).livenessType;
    }

    public static String getLanguage(Context context) {
        return (String) PrefsHelper.get(context, "megvii_liveness_language", "zh");
    }

    public static void setOptionCode(Context context, int optionCode) {
        PrefsHelper.put(context, "megvii_option_code", optionCode);
    }

    public static void setAgreementType(Context context, int type) {
        PrefsHelper.put(context, "megvii_agreement_type", type);
    }

    public static String getReportUrl(Context context) {
        return PrefsHelper.get(context, "megvii_liveness_host", "") + "/faceid/v3/sdk/report";
    }

    /** The liveness config from the server; liveness type 0 when there is none. */
    public static LivenessConfig getLivenessConfig(Context context) {
        LivenessConfig config = new LivenessConfig();
        try {
            config.livenessType = new JSONObject((String) PrefsHelper.get(context, "megvii_liveness_config", "{}"))
                    .optInt("liveness_type", 0);
        } catch (JSONException e) {
            config.livenessType = 0;
        }
        return config;
    }

    public static void setDetectFlag(Context context, boolean detecting) {
        PrefsHelper.put(context, "megvii_detect_flag", detecting);
    }

    public static void setProtocolStatus(Context context, boolean agreed) {
        PrefsHelper.put(context, "megvii_protocol_status", agreed);
    }
}
