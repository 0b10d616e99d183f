package com.megvii.meglive_sdk.detect.guide;

import com.megvii.meglive_sdk.detect.DetectStandInActivity;

/**
 * Stand-in for one of the liveness SDK's detection screens (see DetectStandInActivity).
 */
public class GrantActivity extends DetectStandInActivity {
}
