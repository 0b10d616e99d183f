package com.megvii.meglive_sdk.manager;

import android.content.Context;

import com.megvii.meglive_sdk.core.LivenessSdk;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

import java.util.HashMap;

/**
 * Entry of the liveness SDK: prepare (licence and config) with preDetect, then startDetect. The
 * work is done by {@link LivenessSdk}.
 */
public class MegLiveManager {
    private static final MegLiveManager INSTANCE = new MegLiveManager();

    private MegLiveManager() {
    }

    public static MegLiveManager getInstance() {
        return INSTANCE;
    }

    /**
     * Options: "url_path" (licence-and-config path on host), "so_path1"/"so_path2" (native
     * libraries), and the others LivenessSdk.startInitWithOptions reads.
     */
    public void preDetect(Context context, String bizToken, String language, String host, String modelPath,
                          HashMap<String, Object> options, PreCallback callback) {
        LivenessSdk.getInstance().startInitWithOptions(context, bizToken, language, host, modelPath, options, callback);
    }

    /** Portrait correction: 0, 1 or 2. */
    public void setVerticalDetectionType(int type) {
        LivenessSdk.getInstance().setVerticalCheckType(type);
    }

    public void startDetect(DetectCallback callback) {
        LivenessSdk sdk = LivenessSdk.getInstance();
        sdk.detectCallback = callback;
        if (!sdk.tryBeginDetect()) {
            sdk.startLivenessActivity();
        }
    }
}
