package com.megvii.action.fmp.liveness.lib.nativeload;

import android.text.TextUtils;

public final class NativeLoader {

    public static boolean loadNativeLibs(String prefixPath, String suffixPath) {
        try {
            System.loadLibrary("MegActionFmpJni");
        } catch (Throwable t) {
            // Fall back to the given library paths, loading libmegface first
            try {
                if (TextUtils.isEmpty(prefixPath) || TextUtils.isEmpty(suffixPath)) {
                    return false;
                }
                // Whichever path names libmegface.so is loaded first; otherwise suffixPath is
                // loaded before prefixPath.
                if (prefixPath.indexOf("libmegface.so") >= 0) {
                    System.load(prefixPath);
                    System.load(suffixPath);
                    return true;
                }
                System.load(suffixPath);
                System.load(prefixPath);
                return true;
            } catch (Throwable fatal) {
                return false;
            }
        }
        return true;
    }
}
