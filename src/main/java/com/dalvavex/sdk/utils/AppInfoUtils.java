package com.dalvavex.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Facts about the installed app that the SDK's licence is bound to.
 */
public final class AppInfoUtils {

    private AppInfoUtils() {
    }

    /**
     * The digest (algorithm such as "SHA1" or "MD5") of the package's first signing certificate
     * as upper-case hex pairs joined by ':'; empty when the package or its signature can't be
     * read.
     */
    public static String getSingInfo(Context context, String packageName, String algorithm) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                if (hex.length() > 0) {
                    hex.append(':');
                }
                hex.append(String.format("%02X", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
