package com.megvii.meglive_sdk.common;

/**
 * The liveness configuration the server gave: which detection runs (1 = flash, 2 = actions,
 * 3 = colours).
 */
public class LivenessConfig {
    public int livenessType;
}
