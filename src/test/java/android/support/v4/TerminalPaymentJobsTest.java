/*
 * Drives sale, balance query, void and pre-authorisation through the PayFlow entry points, with a
 * BaseActivity2 as the context. Each screen the flow starts is then built from the intent that
 * started returns for its action, so the simulated reader, PIN entry and gateway run in turn. The
 * card starts at a gateway balance of 100000, and each job is checked against it: a sale takes
 * 1234, a void gives it back, and a pre-authorisation holds 5000. Simulator statics and
 * TransactionContext fields are shared across tests, so each test resets or sets the ones it uses.
 */
package android.support.v4;

import static android.support.v4.PaymentTestSupport.started;
import static com.qd.pay.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cylalix.smartpos.tysmartposapi.ITYSmartPosApi;
import com.cylalix.smartpos.tysmartposapi.SimulatedTY;
import com.cylalix.tysecuritypin.KeyboardActivity;
import com.dralero.smartposservice.SimulatedV8;
import com.landicorp.android.eptapi.SimulatedA8;
import com.qd.stub.gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import devicesim.SimCard;
import devicesim.SimCrypto;

/**
 * Card payment, balance query, void and pre-authorisation on the smart-POS terminals (TY P20 1105
 * on DeviceAltActivity, V8 1014 and A8 1011 on the card screen wq), from the flow entry the bridge
 * calls (PayFlow) through the terminal's stand-in to the gateway stand-in: sign-in loads the
 * working keys into the terminal, the card is read, the PIN typed, the request MACed by the
 * terminal and the reply's MAC checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PaymentApplication.class)
public class TerminalPaymentJobsTest {

    /**
     * This is the card number that the gateway knows and the simulated terminals present.
     */
    private static final String PAN = "6222021234567890123";
    private static final String PIN = "123456";
    /** the terminals' factory master key, as the gateway stand-in knows it */
    private static final String MASTER_KEY = "11111111111111111111111111111111";

    private GatewayServer gateway;
    private BaseActivity2 bridge;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new gateway for this card and PIN, and tearDown stops it.
        gateway = PaymentTestSupport.cardGateway(PAN, PIN);
        // These statics keep their values from earlier tests in the same JVM, so each test starts
        // them empty.
        TransactionContext.isUserPayFee = "";
        TransactionContext.printType = "";
        // setup takes the bridge through create, start and resume, and it is the context handed to
        // every PayFlow call.
        bridge = Robolectric.buildActivity(BaseActivity2.class).setup().get();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    /**
     * The amount is a string in the same units as the gateway balance; for example, 1234 takes
     * 100000 down to 98766.
     */
    private static String order(String amount, String channel) {
        JSONObject o = new JSONObject();
        o.put("payChannelId", channel);
        o.put("amount", amount);
        o.put("merchantId", "M00000001");
        o.put("merId", "898000000000001");
        o.put("institutionId", "1001");
        o.put("operatorName", "店员");
        return o.toJSONString();
    }

    /** a pre-authorisation order of amount (channel 0096; the page gives the amount as extAmount) */
    private static String preAuthOrder(String amount) {
        // The plain order is parsed back so that extAmount can be added, holding the same value as
        // amount.
        JSONObject o = JSONObject.parseObject(order(amount, "0096"));
        o.put("extAmount", amount);
        return o.toJSONString();
    }

    /** the TY P20 (1105) as it leaves the factory: its master key loaded, the cardholder at it, no reader saved yet */
    private void p20(SimCard card) {
        // reset clears whatever an earlier use left in the simulator statics before the card and
        // PIN are set.
        SimulatedTY.reset();
        SimulatedTY.card = card;
        SimulatedTY.pin = PIN;
        byte[] master = SimCrypto.hex(MASTER_KEY);
        // The master key is loaded with its check value, which is the first 8 hex digits of
        // SimCrypto.kcv over the key bytes.
        ITYSmartPosApi.get(bridge).updateMainKey(MASTER_KEY, SimCrypto.hex(SimCrypto.kcv(master)).substring(0, 8));
    }

    /** the reader screen the flow opened, run until the cardholder's PIN is asked and typed */
    private Activity readCardWithPin(String screen) throws Exception {
        // The reader screen is built first, because only then does the flow ask for the PIN and
        // start the keyboard whose intent is fetched next.
        Activity reader = Robolectric.buildActivity(DeviceAltActivity.class, started(screen)).setup().get();
        Intent keyboard = started("com.cylalix.tysecuritypin.keyboard.main");
        Robolectric.buildActivity(KeyboardActivity.class, keyboard).create();
        return reader;
    }

    @Test
    public void p20ChipPaymentDebitsTheCardABalanceQueryShowsWhatIsLeftAndAVoidRestoresIt() throws Exception {
        p20(SimCard.chip(SimCard.IC, PAN, "3012"));
        // Both are cleared so the flow has no saved reader and opens DeviceSelectActivity, where
        // deviceTypeList narrows the choice to 1105.
        TransactionContext.deviceType = TransactionContext.sn = ""; // no reader chosen, no serial number read yet
        JSONObject first = JSONObject.parseObject(order("1234", "0022"));
        first.put("deviceTypeList", JSONArray.parseArray("[1105]"));
        PayFlow.payByOrderId3(bridge, first.toJSONString(), false, () -> {
        });
        Robolectric.buildActivity(DeviceSelectActivity.class, started("android.support.v4.DeviceSelectActivity")).setup();
        readCardWithPin("android.support.v4.DeviceAltActivity");
        Intent page = started("android.support.v4.PrintActivity");
        // A sale reaches the print page with typeflag 1, while the void below reaches it with 3.
        assertEquals(1, page.getIntExtra("typeflag", 0));
        // Worked example: 100000 - 1234 leaves 98766 on the card.
        assertEquals(100000 - 1234, gateway.trades().card(PAN).balance);

        // Calling p20 again resets the simulator and reloads the master key, this time with a
        // magnetic-stripe card for the query.
        p20(SimCard.magnetic(PAN, "3012"));
        // The amount is empty, and the query moves no money, since the void below restores exactly
        // 100000.
        PayFlow.queryBalance(bridge, order("", "0022"));
        readCardWithPin("android.support.v4.DeviceAltActivity");
        // The query reports 98766, the balance left after the sale, as transMoney on the confirm
        // screen.
        assertEquals(String.valueOf(100000 - 1234), started("android.support.v4.ConfirmActivity").getStringExtra("transMoney"));

        JSONObject sale = JSONObject.parseObject(order("1234", "0022"));
        // The void names the sale by the id of the first order the gateway recorded.
        sale.put("transId", gateway.trades().orders().get(0).orderId);
        // No reader screen is built for the void, yet it still reaches the print page.
        PayFlow.goRecordDiscard(bridge, sale.toJSONString());
        assertEquals(3, started("android.support.v4.PrintActivity").getIntExtra("typeflag", 0));
        // The balance is back to 100000 because the void returned the full 1234.
        assertEquals(100000, gateway.trades().card(PAN).balance);
    }

    @Test
    public void p20PreAuthorisationHoldsTheAmountOnTheCard() throws Exception {
        p20(SimCard.chip(SimCard.IC, PAN, "3012"));
        // Saving 1105 as the chosen device first means no selection screen comes up before the
        // reader.
        CardStore.saveDeviceInfo(bridge, "1105", "P20", "3", "", "", false);
        PayFlow.startPreAuth(bridge, preAuthOrder("5000"), false, () -> {
        });
        readCardWithPin("android.support.v4.DeviceAltActivity");
        assertEquals(1, started("android.support.v4.PrintActivity").getIntExtra("typeflag", 0));
        // The 5000 is held rather than spent: 100000 - 5000 = 95000, with exactly one hold
        // recorded on the card.
        assertEquals(95000, gateway.trades().card(PAN).balance);
        assertEquals(1, gateway.trades().card(PAN).holds.size());
    }

    /** The app as it starts on a V8 (1014), its PaymentManager binding the vendor's device service. */
    public static class OnV8 extends PaymentApplication {
        @Override
        public void onCreate() {
            // onV8 runs before super.onCreate so that what it prepares is already in place when
            // the app's own start-up runs.
            PaymentTestSupport.onV8(this);
            super.onCreate();
        }
    }

    @Test
    @Config(application = OnV8.class)
    public void v8PaymentDebitsTheCardBalanceShowsWhatIsLeftVoidRestoresItPreAuthorisationHolds() throws Exception {
        SimulatedV8.card = SimCard.chip(SimCard.IC, PAN, "3012");
        SimulatedV8.pin = PIN;
        // the working keys injected into the V8, which the host knows
        gateway.trades().workingKeys(SimulatedV8.serialNo, SimulatedV8.pinKey, SimulatedV8.macKey, SimulatedV8.tdKey);
        // Start-up finishes asynchronously, so the test waits until the app has copied the
        // simulator's serial number into TransactionContext.sn.
        await(() -> SimulatedV8.serialNo.equals(TransactionContext.sn));
        CardStore.saveDeviceInfo(bridge, "1014", "V8", "3", "", "", false);
        PayFlow.payByOrderId3(bridge, order("1234", "0022"), false, () -> {
        });
        // Only the wq screen is built here, with no separate keyboard screen, and the payment
        // still completes.
        Robolectric.buildActivity(wq.class, started("android.support.v4.wq")).setup();
        assertEquals(1, started("android.support.v4.PrintActivity").getIntExtra("typeflag", 0));
        assertEquals(100000 - 1234, gateway.trades().card(PAN).balance);
        // the PIN block handed to the kernel stays out of the log
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("26888888FFFFFFFF")));

        SimulatedV8.card = SimCard.magnetic(PAN, "3012");
        PayFlow.queryBalance(bridge, order("", "0022"));
        Robolectric.buildActivity(wq.class, started("android.support.v4.wq")).setup();
        // On this terminal the balance appears on wp rather than on ConfirmActivity.
        assertEquals(String.valueOf(100000 - 1234), started("android.support.v4.wp").getStringExtra("transMoney"));

        JSONObject sale = JSONObject.parseObject(order("1234", "0022"));
        sale.put("transId", gateway.trades().orders().get(0).orderId);
        PayFlow.goRecordDiscard(bridge, sale.toJSONString());
        assertEquals(3, started("android.support.v4.PrintActivity").getIntExtra("typeflag", 0));
        assertEquals(100000, gateway.trades().card(PAN).balance);

        // The chip card is set again for the pre-authorisation, since the magnetic card was only
        // for the query.
        SimulatedV8.card = SimCard.chip(SimCard.IC, PAN, "3012");
        PayFlow.startPreAuth(bridge, preAuthOrder("5000"), false, () -> {
        });
        Robolectric.buildActivity(wq.class, started("android.support.v4.wq")).setup();
        assertEquals(1, started("android.support.v4.PrintActivity").getIntExtra("typeflag", 0));
        // The void restored 100000, so the 5000 hold leaves 95000.
        assertEquals(95000, gateway.trades().card(PAN).balance);
    }

    @Test
    public void a8PaymentDebitsTheCardBalanceShowsWhatIsLeftPreAuthorisationHolds() throws Exception {
        // reset clears the simulator's statics before this test's card and PIN are set.
        SimulatedA8.reset();
        SimulatedA8.card = SimCard.chip(SimCard.IC, PAN, "3012");
        SimulatedA8.pin = PIN;
        CardStore.saveDeviceInfo(bridge, "1011", "A8", "3", "", "", false);
        PayFlow.payByOrderId3(bridge, order("1234", "0022"), false, () -> {
        });
        Robolectric.buildActivity(wq.class, started("android.support.v4.wq")).setup();
        assertEquals(1, started("android.support.v4.PrintActivity").getIntExtra("typeflag", 0));
        assertEquals(100000 - 1234, gateway.trades().card(PAN).balance);

        SimulatedA8.card = SimCard.magnetic(PAN, "3012");
        PayFlow.queryBalance(bridge, order("", "0022"));
        Robolectric.buildActivity(wq.class, started("android.support.v4.wq")).setup();
        assertEquals(String.valueOf(100000 - 1234), started("android.support.v4.wp").getStringExtra("transMoney"));

        SimulatedA8.card = SimCard.chip(SimCard.IC, PAN, "3012");
        PayFlow.startPreAuth(bridge, preAuthOrder("5000"), false, () -> {
        });
        Robolectric.buildActivity(wq.class, started("android.support.v4.wq")).setup();
        assertEquals(1, started("android.support.v4.PrintActivity").getIntExtra("typeflag", 0));
        // This test has no void, so both amounts stay off the card: 100000 - 1234 - 5000 = 93766.
        assertEquals(100000 - 1234 - 5000, gateway.trades().card(PAN).balance);
    }
}
