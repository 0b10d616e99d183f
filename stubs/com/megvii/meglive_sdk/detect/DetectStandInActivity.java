package com.megvii.meglive_sdk.detect;

import android.app.Activity;
import android.os.Bundle;

import com.megvii.meglive_sdk.core.LivenessSdk;
import com.megvii.meglive_sdk.util.ResultCode;

/**
 * Stand-in for the liveness SDK's detection screens (camera and native liveness engine), which
 * can't be had here: the detection can't run on this device, so the screen ends the detection
 * with MOBILE_PHONE_NOT_SUPPORT and closes.
 */
public class DetectStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LivenessSdk.getInstance().notifyDetectStatus(ResultCode.MOBILE_PHONE_NOT_SUPPORT, "", null);
        finish();
    }
}
