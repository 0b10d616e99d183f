package com.megvii.meglive_sdk.detect.fmp;

import com.megvii.meglive_sdk.detect.DetectStandInActivity;

/**
 * Stand-in for one of the liveness SDK's detection screens (see DetectStandInActivity).
 */
public class FmpLivenessActivity extends DetectStandInActivity {
}
