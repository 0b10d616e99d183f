/*
 * On each start it posts an ongoing notification titled with the app name and returns
 * START_STICKY, so the system recreates the service after killing it.
 */
package android.support.v4;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * From Android 8 on, keeps the app's process running as a foreground service with an ongoing
 * notification, so that pushed messages reach it.
 */
public class ForegroundKeepAliveService extends Service {

    private static final String CHANNEL = "keep_alive";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel that already exists does nothing, so repeating this on every
            // start changes nothing; minimum importance keeps it quiet.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Pay", NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(ResourceHelper.getApplicationName(this))
                .build();
        // Notification id 1; a later start replaces the same notification.
        startForeground(1, notification);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}
