package com.megvii.meglive_sdk.util;

import android.content.Context;

/**
 * Finds the SDK's bundled resources by name.
 */
public final class ModelConfig {
    private static ModelConfig instance;
    private final Context context;

    private ModelConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ModelConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ModelConfig(context);
        }
        return instance;
    }

    /** Id of raw resource name, 0 when there is none. */
    public int getRawId(String name) {
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }
}
