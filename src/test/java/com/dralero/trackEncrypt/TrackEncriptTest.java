/*
 * Binds ManagerService's binder the way an app would, swipes a simulated magnetic card through the
 * EMV interface, encrypts track 2 through the pin pad, and decrypts the result with SimulatedV8's
 * track key to check it. SimulatedV8 holds the card and keys in static fields, so it is reset
 * before the card is installed. Binding must finish before any device is fetched. The swipe
 * callback must fire inside checkCard, because the track data is read right after that call
 * returns.
 */
package com.dralero.trackEncrypt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dralero.smartpos.aidl.pboc.AidlCheckCardListener;
import com.dralero.smartpos.aidl.pboc.AidlEMVL2;
import com.dralero.smartpos.aidl.pboc.ParcelableTrackData;
import com.dralero.smartpos.aidl.pinpad.AidlPinPad;
import com.dralero.smartpos.aidl.sys.AidlDeviceManager;
import com.dralero.smartposservice.ManagerService;
import com.dralero.smartposservice.SimulatedV8;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import devicesim.SimCard;
import devicesim.SimCrypto;

/** Track encryption on the V8 terminal, through the device service bound as the app binds it. */
@RunWith(RobolectricTestRunner.class)
public class TrackEncriptTest {
    /**
     * Set by onServiceConnected once the main looper runs; null until then.
     */
    private AidlDeviceManager manager;
    /**
     * Filled by onFindMagCard; stays null if the swipe callback never fires before encryption.
     */
    private ParcelableTrackData swiped;

    @Test
    public void swipedTracksAreEncryptedUnderThePinPadTrackKey() throws Exception {
        SimulatedV8.reset();
        SimulatedV8.card = SimCard.magnetic("6225880000000018", "3012");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(ManagerService.ACTION).setPackage("com.dralero.smartposservice");
        // Robolectric answers bindService for this intent with the binder from a new
        // ManagerService, so the calls below reach the service in-process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ManagerService.COMPONENT,
                new ManagerService().onBind(intent));
        app.bindService(intent, new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                manager = AidlDeviceManager.Stub.asInterface(service);
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Delivers the queued onServiceConnected; without it manager is still null at getDevice
        // and the test fails with a NullPointerException.
        ShadowLooper.idleMainLooper();

        AidlEMVL2 emv = AidlEMVL2.Stub.asInterface(manager.getDevice(8213));
        emv.checkCard(true, true, true, 60000, new AidlCheckCardListener.Stub() {
            public void onFindMagCard(ParcelableTrackData trackData) {
                swiped = trackData;
            }

            public void onFindICCard() {
            }

            public void onFindRFCard() {
            }

            public void onSwipeCardFail() {
            }

            public void onCanceled() {
            }

            public void onError(int code) {
            }

            public void onTimeout() {
            }
        });
        AidlPinPad pinPad = AidlPinPad.Stub.asInterface(manager.getDevice(8197));

        String cipher = TrackEncript.getTrack2Enctript(swiped, pinPad);

        // Expected clear track 2: the card number given to SimCard.magnetic, the D separator, then
        // 3012 and the remaining digits that SimCard.magnetic produces.
        String track2 = "6225880000000018D30121010000000000";
        byte[] clear = SimCrypto.decrypt(SimCrypto.hex(SimulatedV8.tdKey), SimCrypto.hex(cipher));
        // 34 hex digits of track data are 17 bytes; 0x80 and six zero bytes bring that to 24, a
        // multiple of eight, which is the padded plaintext the cipher must decrypt to.
        assertEquals(track2 + "80000000000000", SimCrypto.hex(clear));
    }
}
