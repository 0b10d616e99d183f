/*
 * Broadcasts screen-off and screen-on to the running PaymentApplication and checks its receiver
 * against the static TransactionContext.deviceType. With 1007, screen-off creates no wake lock.
 * With 1011, screen-off takes a wake lock and screen-on releases it.
 */
package android.support.v4;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

/** The app's screen receiver (registered by PaymentApplication) on the smart-POS terminals. */
@RunWith(RobolectricTestRunner.class)
public class ScreenStateTest {

    @After
    public void tearDown() {
        // The device type is a static that outlives this test, so it is emptied here to keep a
        // leftover 1011 out of later tests.
        TransactionContext.deviceType = "";
    }

    private static void send(Application app, String action) {
        // sendBroadcast only queues delivery on the main looper.
        app.sendBroadcast(new Intent(action));
        // Idling the looper runs the receiver before the caller looks at the wake lock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOffKeepsTheA8AwakeUntilTheScreenComesOn() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PaymentApplication);

        TransactionContext.deviceType = "1007"; // a Bluetooth reader: nothing to hold
        send(app, Intent.ACTION_SCREEN_OFF);
        // Null means the receiver made no wake lock at all, not merely one that it has released.
        assertNull(ShadowPowerManager.getLatestWakeLock());

        TransactionContext.deviceType = "1011";
        send(app, Intent.ACTION_SCREEN_OFF);
        // The same lock instance is kept so it can be checked again after screen-on.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        send(app, Intent.ACTION_SCREEN_ON);
        assertFalse(lock.isHeld());
    }
}
