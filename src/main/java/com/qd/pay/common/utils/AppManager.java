/*
 * Holds one instance, built on the first getInstance call, that starts the push service, stores
 * the newest last-known device position, and keeps the H5 zip path and unzip folder. Each path
 * setter writes both AppSettings and SharedPrefsHelper. Each getter reads the saved value and
 * passes the current AppSettings field as the default. Reading a location needs location
 * permission; without it, or without a known fix, nothing is stored and the listener is not
 * called.
 */
package com.qd.pay.common.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.ConfigStore;
import android.support.v4.Logger;
import android.support.v4.SharedPrefsHelper;
import android.support.v4.AppSettings;

import com.qd.pay.activity.jpush.PushService;
import com.qd.pay.common.listener.AmapListener;

/**
 * App-wide services of the H5 host: the push service, the location fix, and where the H5 module
 * zip and its unpacked folder are kept (saved, and mirrored in AppSettings.h5ZipFile /
 * AppSettings.h5UnzipDir).
 */
public class AppManager {

    private static AppManager instance;

    private final Context context;

    private AppManager(Context context) {
        // Keeps the application context so the singleton holds no Activity; the context passed to
        // later getInstance calls is ignored.
        this.context = context.getApplicationContext();
    }

    public static synchronized AppManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppManager(context);
        }
        return instance;
    }

    /** Starts the app's push service. */
    public void initJPush() {
        try {
            context.startService(new Intent(context, PushService.class));
        } catch (RuntimeException e) {
            Logger.error("AppManager", "push service not started", e);
        }
    }

    /**
     * Takes the last known position (GPS, else network) into ConfigStore's location values and
     * tells the listener once a position is stored.
     */
    public void initAmap(AmapListener listener) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            if (lm != null) {
                // Both providers are checked and the newer fix wins, e.g. a network fix taken at
                // 2000 ms beats a GPS fix taken at 1000 ms.
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                }
            }
        } catch (SecurityException e) {
            // A SecurityException keeps any fix found before it; with none, the method returns
            // below.
            Logger.error("AppManager", "no location permission", e);
        }
        if (best == null) {
            Logger.info("AppManager", "no location known yet");
            return;
        }
        ConfigStore.putLocation("Latitude", String.valueOf(best.getLatitude()));
        ConfigStore.putLocation("Longitude", String.valueOf(best.getLongitude()));
        // Radius is the fix's accuracy, in metres as Location reports it.
        ConfigStore.putLocation("Radius", String.valueOf(best.getAccuracy()));
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public String getZipPath() {
        return SharedPrefsHelper.getStringOrDefault(context, "ZipPath", AppSettings.h5ZipFile);
    }

    public void setZipPath(String path) {
        // The static field is updated as well, so code that reads AppSettings directly sees the
        // new path without reading the saved settings.
        AppSettings.h5ZipFile = path;
        SharedPrefsHelper.putString(context, "ZipPath", path);
    }

    public String getZipUnPath() {
        return SharedPrefsHelper.getStringOrDefault(context, "ZipUnPath", AppSettings.h5UnzipDir);
    }

    public void setZipUnPath(String path) {
        AppSettings.h5UnzipDir = path;
        SharedPrefsHelper.putString(context, "ZipUnPath", path);
    }
}
