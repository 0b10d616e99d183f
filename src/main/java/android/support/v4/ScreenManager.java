package android.support.v4;

import android.content.Context;
import android.os.PowerManager;

/**
 * Screen state of the smart-POS terminals (ScreenStateReceiver, device types 1011 and 1020): when
 * the screen goes off, the terminal is kept awake for the set timeout (seconds) so that a card trade
 * under way (reader, PIN pad, gateway request) can finish; the screen coming back on ends the hold.
 */
public class ScreenManager {

    private static ScreenManager instance;

    private final PowerManager.WakeLock wakeLock;
    private int timeout;

    private ScreenManager(Context context) {
        PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "qdpay:screen");
        wakeLock.setReferenceCounted(false);
    }

    public static synchronized ScreenManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenManager(context);
        }
        return instance;
    }

    public void setTimeout(int seconds) {
        timeout = seconds;
    }

    public void handleScreenOff() {
        wakeLock.acquire(timeout * 1000L);
    }

    public void handleScreenOn() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
