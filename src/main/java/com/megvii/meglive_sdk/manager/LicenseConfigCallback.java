/*
 * Handles a refused licence-and-config request: logs the HTTP code and body, clears the stored
 * licence expiry, then ends preparation through LivenessManager.
 */
package com.megvii.meglive_sdk.manager;

import com.megvii.meglive_sdk.network.HttpClient2;
import com.megvii.meglive_sdk.util.PrefsHelper;
import com.megvii.meglive_sdk.util.ResultCode;
import com.megvii.meglive_sdk.util.SdkLogger;

/**
 * The answer to a licence-and-config request. A refusal drops any stored licence and ends the
 * preparation with AUTHENTICATION_FAIL.
 */
public class LicenseConfigCallback implements HttpClient2.ConfigCallback {
    private final LivenessManager manager;
    private final String bizToken;

    public LicenseConfigCallback(LivenessManager manager, String bizToken) {
        this.manager = manager;
        this.bizToken = bizToken;
    }

    @Override
    public void onFailure(int httpCode, String body) {
        SdkLogger.log("get_license_and_config", bizToken + " refused: " + httpCode + " " + body);
        // Expiry 0 makes FileValidator.getLicenseExpiry return 0, so the next request asks for a
        // new licence (need_license 1).
        PrefsHelper.put(manager.context, "megvii_license_expiry", 0L);
        // For HTTP 403 the message is "AUTHENTICATION_FAIL:403".
        LivenessManager.notifyError(ResultCode.AUTHENTICATION_FAIL.code,
                ResultCode.AUTHENTICATION_FAIL.message + ":" + httpCode);
    }
}
