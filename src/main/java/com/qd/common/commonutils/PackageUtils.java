/*
 * Returns the application package name that the given Context reports.
 */
package com.qd.common.commonutils;

import android.content.Context;

public class PackageUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
