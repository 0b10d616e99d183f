/*
 * Robolectric tests that run the wq activity with each simulated reader set up and check the
 * result against a gateway built by PaymentTestSupport.cardGateway for one PAN and PIN. setUp
 * writes the channel, operation type and an amount of 1234 into TransactionContext. Each test
 * prepares a reader through AppTestSupport.landiReader, a Bluetooth-connected SimulatedMe holding
 * a master key, or a SimulatedSwiper saved in CardStore, then places a card and PIN and builds wq.
 * The tests then await a balance drop and a PrintActivity start, a finish with result 10007, or an
 * encrypted swipe result. One test feeds TLV text to DeviceControllerImpl.showMessage and reads
 * the static fields it fills.
 */
package android.support.v4;

import static com.qd.pay.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.landicorp.mpos.reader.SimulatedReader;
import com.newland.cswiper.SimulatedSwiper;
import com.newland.me.SimulatedMe;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.qd.pay.AppTestSupport;
import com.qd.stub.gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import devicesim.SimCard;
import devicesim.SimCrypto;

/** A card payment on the card screen (wq), on each reader family, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PaymentApplication.class)
public class ReadCardJobsTest {
    /**
     * The same PAN is given to the gateway and to every simulated card, so a trade is booked
     * against this card.
     */
    private static final String PAN = "6222021234567890128";
    private static final String PIN = "123456";
    private static final String MAC = "00:11:22:33:44:55";

    private final Context context = RuntimeEnvironment.getApplication();
    private GatewayServer gateway;

    @Before
    public void setUp() throws Exception {
        // Built for this PAN and PIN; tearDown stops it after each test.
        gateway = PaymentTestSupport.cardGateway(PAN, PIN);
        TransactionContext.setChannelType("0022");
        TransactionContext.setOperaType(1);
        TransactionContext.setTransMoney("1234");
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void landiReaderPaysWithTheCardAndPinItReads() throws Exception {
        AppTestSupport.landiReader(context);
        SimulatedReader.insertCard(SimCard.chip(SimCard.IC, PAN, "2512"));
        SimulatedReader.typePin(PIN);

        wq screen = Robolectric.buildActivity(wq.class).setup().get();

        // The card starts at 100000 on the gateway, so after the 1234 trade its balance reads
        // 98766.
        await(() -> gateway.trades().card(PAN).balance == 100000 - 1234);
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(PrintActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void landiReaderWithATapThatIsNotInPlaceEndsTheScreen() throws Exception {
        AppTestSupport.landiReader(context);
        SimCard card = SimCard.chip(SimCard.RF, PAN, "2512");
        // A contactless card with an empty track 2; the test expects wq to finish with result
        // 10007 and the card_is_not_in_place message.
        card.track2 = "";
        SimulatedReader.insertCard(card);
        SimulatedReader.typePin(PIN);

        wq screen = Robolectric.buildActivity(wq.class).setup().get();

        await(screen::isFinishing);
        assertEquals(10007, shadowOf(screen).getResultCode());
        assertEquals(ResourceHelper.getString(context, "R.string.card_is_not_in_place"),
                shadowOf(screen).getResultIntent().getStringExtra("errorMsg"));
    }
    @Test
    public void newlandReaderPaysWithTheCardAndPinItReads() throws Exception {
        // the ME31 in range, holding the terminal master key that the gateway wraps its keys in;
        // sign-in loads the working keys into it and its MAC key signs the trade
        SimulatedMe.reset();
        SimulatedMe.addDevice(MAC);
        PosDevice device = DeviceControllerImpl.create();
        // Connects the device at MAC before any key is loaded.
        BluetoothUtils.initBluetooth(context, device, MAC, null);
        device.cancelOperation();
        // A 16-byte key; its check value is passed with it so the device can verify what it
        // received.
        byte[] master = SimCrypto.hex("11111111111111111111111111111111");
        device.loadKek(KekUsingType.ENCRYPT_TMK, 1, master, SimCrypto.kcv(master), 0);
        // Saves this reader's device info in CardStore before wq is built.
        CardStore.saveDeviceInfo(context, "1006", "新大陆 ME31", "1", MAC, "QDME31-01", false);
        SimulatedMe.card = SimCard.chip(SimCard.IC, PAN, "2512");
        SimulatedMe.pin = PIN;

        wq screen = Robolectric.buildActivity(wq.class).setup().get();

        await(() -> gateway.trades().card(PAN).balance == 100000 - 1234);
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(PrintActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Chip records where the PAN (5A) stands before track 2 (57) and holds a 5 and a 7 across two bytes. */
    @Test
    public void newlandChipRecordsGiveTrackTwoFromItsOwnTag() {
        // 0x13 is 19 bytes, which is the 38 hex digits of this track 2.
        String track2 = "6217357000000018D25122010000000000000F";
        DeviceControllerImpl device = (DeviceControllerImpl) DeviceControllerImpl.create();
        // The PAN bytes 62 17 35 70 contain the text "57" across the 35 and 70 byte boundary, so
        // the expected track 2 shows that the value is taken from tag 57's own position.
        device.showMessage("5A086217357000000018" + "5F2403251231" + "5713" + track2 + "5F340101");
        assertEquals(track2, device.track2Data);
        assertEquals("6217357000000018", DeviceControllerImpl.pan);
        // The expected expiry is the first four digits of the 5F24 value.
        assertEquals("2512", DeviceControllerImpl.expireDate);
    }

    @Test
    public void audioSwiperHandsTheSwipedCardOnAndWaitsForThePin() throws Exception {
        SimulatedSwiper.reset();
        SimulatedSwiper.card = SimCard.magnetic(PAN, "2512");
        CardStore.saveDeviceInfo(context, "0005", "音频刷卡器", "0", "", "", true);

        wq screen = Robolectric.buildActivity(wq.class).setup().get();

        // Waits for both fields the swipe fills: vectorType "00" and a non-empty swipeResult.
        await(() -> "00".equals(TransactionContext.vectorType) && !TransactionContext.swipeResult.isEmpty());
        // swipeResult is encrypted with the swiper's data key, so the test decrypts it before
        // checking the PAN.
        String clear = SimCrypto.hex(SimCrypto.decrypt(SimCrypto.hex(SimulatedSwiper.dataKey),
                SimCrypto.hex(TransactionContext.swipeResult)));
        assertTrue(clear, clear.startsWith(PAN + "D2512"));
        // After the swipe the screen stays open for the PIN.
        assertTrue(!screen.isFinishing());
    }
}
