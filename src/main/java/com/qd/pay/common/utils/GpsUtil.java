/*
 * Checks whether the GPS location provider is on and opens the system location settings screen
 * from an activity. isOPen asks LocationManager about GPS_PROVIDER only, and openGPS starts the
 * settings screen for a result.
 */
package com.qd.pay.common.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.BaseActivity2;

public class GpsUtil {

    /**
     * 判断GPS是否打开
     *
     * @param context
     * @return true or false
     */
    public static final boolean isOPen(final Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // gps定位
        boolean isGpsProvider = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Only GPS counts; a device using network location alone still returns false.
        return isGpsProvider;
    }

    /**
     * 跳转到系统定位设置页
     */
    public static final void openGPS(final BaseActivity2 mContext, String text) {
        // The outcome returns to the activity's onActivityResult under request code 38, which the
        // activity must match.
        mContext.startActivityForResult(new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS), 38);
    }
}
