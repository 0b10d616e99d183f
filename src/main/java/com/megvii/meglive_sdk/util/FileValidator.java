package com.megvii.meglive_sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Checks of the SDK's files: the face model and the stored licence.
 */
public final class FileValidator {

    private FileValidator() {
    }

    /**
     * Whether the face model is there: the file at path, or else the given bytes, must hold
     * something.
     */
    public static boolean checkModel(Context context, String path, byte[] data) {
        if (!TextUtils.isEmpty(path)) {
            File model = new File(path);
            return model.isFile() && model.length() > 0;
        }
        return data != null && data.length > 0;
    }

    /** When the stored licence expires (ms since 1970); 0 when there is no licence. */
    public static long getLicenseExpiry(Context context) {
        long expiry = (Long) PrefsHelper.get(context, "megvii_license_expiry", 0L);
        return expiry > System.currentTimeMillis() ? expiry : 0L;
    }
}
