/*
 * Runs the app's card-reading and PIN-entry code against SimulatedReader, SimulatedMe and
 * SimulatedSwiper under Robolectric, and checks the results with SimCrypto by decrypting PIN
 * blocks and track data under the keys the test loaded. setUp resets the simulators and the static
 * TransactionContext fields, so no test sees another test's card or channel. Each callback result
 * is collected in a CompletableFuture and awaited for at most 5 seconds, so a missing callback
 * fails the test instead of hanging it.
 */
package android.support.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.landicorp.android.mpos.reader.PrivaDorMPOS;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.SimulatedReader;
import com.newland.cswiper.SimulatedSwiper;
import com.newland.me.SimulatedMe;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtype.module.common.pin.WorkingKeyType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import devicesim.SimCard;
import devicesim.SimCrypto;

/** Reading a card and its PIN for a payment, on each reader family, through the app's reader code. */
@RunWith(RobolectricTestRunner.class)
public class CardReaderJobsTest {
    private static final String PAN = "6222021234567890128";
    private static final byte[] MASTER = SimCrypto.hex("11223344556677888877665544332211");
    /**
     * MASTER wraps PIN_KEY: the helpers load the master key first, then PIN_KEY encrypted under it
     * along with its check value.
     */
    private static final byte[] PIN_KEY = SimCrypto.hex("0123456789ABCDEFFEDCBA9876543210");

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SimulatedReader.reset();
        SimulatedMe.reset();
        SimulatedSwiper.reset();
        TransactionContext.cardNo = "";
        TransactionContext.channelType = "";
    }

    @Test
    public void landiReaderReadsAnIcCardAndItsPin() throws Exception {
        openLandiWithPinKey();
        SimulatedReader.insertCard(SimCard.chip(SimCard.IC, PAN, "2512"));
        SimulatedReader.typePin("123456");
        JSONObject json = readLandiCard();
        assertEquals("9000", json.getString("state"));
        assertEquals("01", json.getString("type"));
        assertEquals(PAN, TransactionContext.cardNo);
        // The PIN block the reader left in TransactionContext.bccomm must decrypt under PIN_KEY to
        // the clear block built from the typed PIN and the PAN.
        assertEquals(SimCrypto.hex(SimCrypto.clearPinBlock("123456", PAN)),
                SimCrypto.hex(SimCrypto.decrypt(PIN_KEY, SimCrypto.hex(TransactionContext.bccomm))));
        // mData must begin with a fixed prefix, then the PAN, then D and the 2512 given to the
        // card.
        assertTrue(json.getString("mData").startsWith("37" + PAN + "D2512201"));
    }

    @Test
    public void landiReaderReportsACancelledPinEntry() throws Exception {
        openLandiWithPinKey();
        TransactionContext.channelType = "0022";
        SimulatedReader.insertCard(SimCard.magnetic(PAN, "2512"));
        // No PIN is typed before this read; the test expects the read to end with the reader's
        // ERR_CANCELLED code and type "00".
        JSONObject json = readLandiCard();
        assertEquals(String.valueOf(SimulatedReader.ERR_CANCELLED), json.getString("state"));
        assertEquals("00", json.getString("type"));
    }

    @Test
    public void newlandReaderReadsAnIcCardByApdusAndTakesThePin() throws Exception {
        PosDevice device = connectNewland();
        device.loadKek(KekUsingType.ENCRYPT_TMK, 1, MASTER, SimCrypto.kcv(MASTER), 0);
        // The PIN key is sent wrapped under MASTER with its own check value; assertTrue stops the
        // test if the device does not accept it.
        assertTrue(device.verifyWorkingKey(WorkingKeyType.PININPUT, SimCrypto.encrypt(MASTER, PIN_KEY), SimCrypto.kcv(PIN_KEY)));
        SimulatedMe.card = SimCard.chip(SimCard.IC, PAN, "2512");
        SimulatedMe.pin = "2468";

        String result = device.sendApdu("请插卡", "100", null, 5, TimeUnit.SECONDS);
        assertTrue(result, result.startsWith("015A0A" + PAN + "F9F2608"));
        assertTrue(result.endsWith("9000"));
        // The reply ends with the 4-character "9000", so the 16 hex characters before it, from
        // length-20 to length-4, are the 8-byte encrypted PIN block.
        String pinBlock = result.substring(result.length() - 20, result.length() - 4);
        assertEquals(SimCrypto.hex(SimCrypto.clearPinBlock("2468", PAN)),
                SimCrypto.hex(SimCrypto.decrypt(PIN_KEY, SimCrypto.hex(pinBlock))));
    }

    @Test
    public void newlandReaderWithoutACardEndsInItsFailureCode() {
        PosDevice device = connectNewland();
        // With no card in SimulatedMe, a one-second wait is expected to return 9007.
        assertEquals("9007", device.waitForInput("请刷卡", 1, TimeUnit.SECONDS));
    }

    @Test
    public void audioSwiperDeliversEncryptedTracksOrATimeout() throws Exception {
        SimCard card = SimCard.magnetic(PAN, "2512");
        SimulatedSwiper.card = card;
        String result = swipe();
        JSONObject json = new JSONObject(result);
        assertEquals("9000", json.getString("state"));
        assertEquals(SimulatedSwiper.ksn, json.getString("sn"));
        String clear = SimCrypto.hex(SimCrypto.decrypt(SimCrypto.hex(SimulatedSwiper.dataKey), SimCrypto.hex(json.getString("mData"))));
        // The decrypted data must begin with track 2, then D, then track 3, with each '=' turned
        // into 'D'.
        assertTrue(clear.startsWith((card.track2 + "D" + card.track3).replace('=', 'D')));

        SimulatedSwiper.card = null;
        // With no card and a 200 ms timeout, the callback gets null well within the 5-second wait.
        SimulatedSwiper.timeoutMillis = 200;
        assertNull(swipe());
    }

    @Test
    public void aSwiperSnQueryEndsItsThreadOnceAnswered() throws Exception {
        CompletableFuture<Thread> answered = new CompletableFuture<>();
        // The callback records the thread it ran on; the test then waits up to 5 seconds for that
        // thread to finish.
        new PaymentApiImpl(context).dispatchRequest(context, "0005", result -> answered.complete(Thread.currentThread()));
        Thread query = answered.get(5, TimeUnit.SECONDS);
        query.join(5000);
        assertFalse(query.isAlive());
    }

    private void openLandiWithPinKey() throws Exception {
        SimulatedReader.addDevice("M36-5A01", "00:11:22:33:44:55");
        assertTrue(BluetoothUtils.connectDevice(context, "00:11:22:33:44:55"));
        PrivaDorMPOS mpos = PrivaDorMPOS.getInstance(context);
        // 20 bytes in all: the 16-byte PIN_KEY encrypted under MASTER at offsets 0 to 15, then its
        // 4-byte check value at 16 to 19.
        byte[] wrapped = new byte[20];
        System.arraycopy(SimCrypto.encrypt(MASTER, PIN_KEY), 0, wrapped, 0, 16);
        System.arraycopy(SimCrypto.kcv(PIN_KEY), 0, wrapped, 16, 4);
        CompletableFuture<Boolean> loaded = new CompletableFuture<>();
        mpos.loadMasterKey((byte) 0, MASTER, new BasicReaderListeners.LoadMasterKeyListener() {
            public void onLoadMasterKeySucc() {
                // The PIN key is loaded only from the master key's success callback, so it is sent
                // after the key it is wrapped under has been loaded.
                mpos.loadPinKey((byte) 0, wrapped, new BasicReaderListeners.LoadPinKeyListener() {
                    public void onLoadPinKeySucc() {
                        loaded.complete(true);
                    }

                    public void onError(int code, String message) {
                        loaded.complete(false);
                    }
                });
            }

            public void onError(int code, String message) {
                loaded.complete(false);
            }
        });
        // Either onError completes with false and fails this assertion; getting no answer within 5
        // seconds throws TimeoutException.
        assertTrue(loaded.get(5, TimeUnit.SECONDS));
    }

    private JSONObject readLandiCard() throws Exception {
        CompletableFuture<JSONObject> result = new CompletableFuture<>();
        // The second argument is a 12-digit zero-padded string; the JSON result arrives through
        // result::complete.
        CardUtils.readCardData(context, "000000001234", result::complete);
        return result.get(5, TimeUnit.SECONDS);
    }

    private PosDevice connectNewland() {
        SimulatedMe.addDevice("8C:DE:52:00:00:01");
        PosDevice device = DeviceControllerImpl.create();
        BluetoothUtils.initBluetooth(context, device, "8C:DE:52:00:00:01", null);
        // A checked exception from cancelOperation becomes an AssertionError, so callers need no
        // throws clause and the test fails at once.
        try {
            device.cancelOperation();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return device;
    }

    private String swipe() throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        LakalaSwiperManager.getInstance(context).startSwipe(result::complete);
        String swiped = result.get(5, TimeUnit.SECONDS);
        // the manager releases itself after the callback, on the swiper's thread: let it finish
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("cswiper".equals(t.getName())) {
                t.join(5000);
            }
        }
        return swiped;
    }
}
