package com.megvii.meglive_sdk.manager;

import android.content.Context;

import com.megvii.action.fmp.liveness.lib.codec.JsonCodec;
import com.megvii.action.fmp.liveness.lib.nativeload.NativeLoader;
import com.megvii.meglive_sdk.core.Decryptor;
import com.megvii.meglive_sdk.core.LivenessSdk;
import com.megvii.meglive_sdk.network.HttpClient2;
import com.megvii.meglive_sdk.util.CryptoHelper;
import com.megvii.meglive_sdk.util.FileValidator;
import com.megvii.meglive_sdk.util.PrefsHelper;
import com.megvii.meglive_sdk.util.ResultCode;
import com.megvii.meglive_sdk.util.StorageHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * Gets the licence and the liveness config from the server; the answer is handled by
 * {@link LicenseConfigCallback}. Results go to {@link LivenessSdk}.
 */
public class LivenessManager {
    private static LivenessManager instance;

    public final Context context;
    public CryptoHelper cryptoHelper;
    public NativeLoader nativeLoader;
    public Decryptor decryptor;
    /** Key of the liveness video, from the config. */
    public String videoKey = "";

    private LivenessManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LivenessManager getInstance(Context context) {
        if (instance == null) {
            instance = new LivenessManager(context);
        }
        return instance;
    }

    /** Ends the preparation with code. */
    public static void notifyCode(ResultCode code) {
        LivenessSdk.getInstance().notifyStatus(code);
    }

    /** Ends the preparation with code and message. */
    public static void notifyError(int code, String message) {
        LivenessSdk.getInstance().finishInit(code, message);
    }

    /**
     * The licence-and-config request, encoded by the native encoder: the biz token, whether a
     * licence is needed (1) or one is still valid (0), the SDK token and the caller's option;
     * null when it can't be built.
     */
    public String buildRequestData(int needLicense, String sdkToken, String bizToken, String option) {
        try {
            JSONObject request = new JSONObject();
            request.put("biz_token", bizToken);
            request.put("need_license", needLicense);
            request.put("sdk_token", sdkToken);
            request.put("advanced_option", option);
            return JsonCodec.encodeJsonObject(request);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * With a config the caller got itself: loads the native libraries and asks host1 for the
     * licence; host2 takes the reports.
     */
    public void startWithConfig(String bizToken, String host1, String host2, Map<String, String> soPaths,
                                String option, String videoKey) {
        this.videoKey = videoKey;
        PrefsHelper.put(context, "megvii_liveness_host", host2);
        if (!NativeLoader.loadLibraries(soPaths.get("so_path1"), soPaths.get("so_path2"))) {
            notifyCode(ResultCode.LOAD_LIB_FAILED);
            return;
        }
        String requestData = buildRequestData(FileValidator.getLicenseExpiry(context) > 0L ? 0 : 1,
                NativeLoader.buildToken(UUID.randomUUID().toString(), LivenessSdk.getSdkVersion(),
                        StorageHelper.loadReport(context)), bizToken, option);
        HttpClient2.getInstance().requestConfig(context, host1, bizToken, requestData, null,
                new LicenseConfigCallback(this, bizToken));
    }
}
