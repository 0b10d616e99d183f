/*
 * Robolectric tests for choosing a Bluetooth reader through the we and BluetoothConnectionActivity
 * screens, for clearing it and reading a card number through the web page's JavaScript bridge, and
 * for CardNoActivity comparing a card number against the order. setUp resets SimulatedReader so it
 * advertises one device, calls CardStore.isCleared and grants the Bluetooth permissions. The
 * helpers button and texts search a view tree by label and collect its text. found delivers a
 * discovery broadcast, and bridge builds a UrlWebActivity and returns its registered JavaScript
 * interface. Saved device config in CardStore carries state between the screens, and the tests
 * check it.
 */
package android.support.v4;

import static com.qd.pay.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.landicorp.mpos.reader.SimulatedReader;
import com.newland.me.SimulatedMe;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtype.module.common.pin.WorkingKeyType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import devicesim.SimCard;
import devicesim.SimCrypto;

/** The reader screens: choosing and searching a Bluetooth reader, and checking a card number against the order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PaymentApplication.class)
public class ReaderScreensJobsTest {
    private static final String MAC = "00:11:22:33:44:55";
    private static final String NAME = "M36-5A01";

    @Before
    public void setUp() {
        SimulatedReader.reset();
        SimulatedReader.addDevice(NAME, MAC);
        CardStore.isCleared(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
    }

    /**
     * Depth-first search that returns the first visible Button whose text equals the label, or
     * null; hidden buttons with the same label are skipped.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText()) && view.getVisibility() == View.VISIBLE) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Joins each TextView's text followed by "|", depth first; Buttons are TextViews too, so a
     * group with labels A and B gives "A|B|".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static BluetoothDevice found(Activity screen, String name, String mac) {
        // A shadow device carrying the given name, delivered the way system discovery reports a
        // found device.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(device).setName(name);
        screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        return device;
    }

    @Test
    public void searchFindsTheBluetoothReaderAndRemembersIt() throws Exception {
        TransactionContext.setOperaType(5);
        // A mutable list, so code that changes the list does not fail on a fixed-size one.
        TransactionContext.channelDeviceTypeList = new java.util.ArrayList<>(Arrays.asList("1007", "1008"));
        we select = Robolectric.buildActivity(we.class).setup().get();

        // auto-search: confirm, then Bluetooth discovery shows only readers of a known prefix
        select.findViewById(ResourceHelper.getViewId("R.id.autosearch")).performClick();
        // The auto-search starts only after the confirmation dialog's button is clicked.
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        ShadowActivity.IntentForResult discovery = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(BluetoothConnectionActivity.class.getName(), discovery.intent.getComponent().getClassName());
        BluetoothConnectionActivity bluetooth = Robolectric.buildActivity(BluetoothConnectionActivity.class, discovery.intent)
                .setup().get();
        found(bluetooth, "Phone of someone", "00:AA:BB:CC:DD:EE");
        found(bluetooth, NAME, MAC);
        // Eight seconds of looper time so delayed tasks of the discovery screen run before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        ListView list = bluetooth.findViewById(ResourceHelper.getViewId("R.id.blue_list"));
        // Of the two devices found, only the one named NAME is expected in the list.
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(ResourceIds.id.itemLayout).performClick();
        // Picking the list item finishes discovery with result code 3.
        assertEquals(3, shadowOf(bluetooth).getResultCode());

        // the search tries each Bluetooth reader on that address: the M36 answers as 1008
        shadowOf(select).receiveResult(discovery.intent, 3, shadowOf(bluetooth).getResultIntent());
        // The search's end is reported in a dialog whose text includes the name that is then
        // saved.
        await(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("联迪 M36"));
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();

        // The saved config keeps the device id, address and name, and we then finishes with result
        // 1.
        JSONObject saved = CardStore.getDeviceConfig(select);
        assertEquals("1008", saved.getString("DEVICE_ID"));
        assertEquals(MAC, saved.getString("BLUETOOTH_MAC"));
        assertEquals(NAME, saved.getString("BLUETOOTH_NAME"));
        assertEquals(1, shadowOf(select).getResultCode());
        assertTrue(select.isFinishing());

        // the page clears it (clearDeviceConnect)
        bridge().clearDeviceConnect();
        assertEquals("清除完毕", ShadowToast.getTextOfLatestToast());
        // After clearDeviceConnect the saved config is an empty JSON object.
        assertEquals(0, CardStore.getDeviceConfig(select).length());
    }

    private static WebViewHostActivity bridge() {
        // Each call builds a new host activity.
        Activity host = Robolectric.buildActivity(UrlWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UrlWebActivity.class).putExtra("url", "http://127.0.0.1:18080/static/shop.html")).setup().get();
        // The JavaScript interface is looked up by the name it was registered under on the web
        // view.
        return (WebViewHostActivity) shadowOf((android.webkit.WebView) host.findViewById(ResourceHelper.getViewId("R.id.webView")))
                .getJavascriptInterface("QDPayWebBase");
    }

    @Test
    public void pageReadsACardNumberOnTheNewlandReader() throws Exception {
        SimulatedMe.reset();
        SimulatedMe.addDevice(MAC);
        PosDevice device = DeviceControllerImpl.create();
        BluetoothUtils.initBluetooth(RuntimeEnvironment.getApplication(), device, MAC, null);
        device.cancelOperation();
        byte[] master = SimCrypto.hex("11223344556677888877665544332211");
        byte[] trackKey = SimCrypto.hex("0123456789ABCDEFFEDCBA9876543210");
        // Loads the master key, then a data key encrypted under it; verifyWorkingKey must accept
        // that key's check value.
        device.loadKek(KekUsingType.ENCRYPT_TMK, 1, master, SimCrypto.kcv(master), 0);
        assertTrue(device.verifyWorkingKey(WorkingKeyType.DATAENCRYPT, SimCrypto.encrypt(master, trackKey), SimCrypto.kcv(trackKey)));
        CardStore.saveDeviceInfo(RuntimeEnvironment.getApplication(), "1006", "新大陆 ME31", "1", MAC, "QDME31-01", false);
        // An empty device type list, so the reader is taken from the saved device info.
        TransactionContext.channelDeviceTypeList = new java.util.ArrayList<>();
        SimulatedMe.card = SimCard.magnetic("6222021234567890128", "2512");

        WebViewHostActivity page = bridge();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a tap a second at most
        page.swipeBankcardNoSC("{}");
        // The page starts the card screen for result with request code 19.
        ShadowActivity.IntentForResult read = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(19, read.requestCode);
        wq screen = Robolectric.buildActivity(wq.class, read.intent).setup().get();

        await(screen::isFinishing);
        assertEquals(19, shadowOf(screen).getResultCode());
        // The card screen ends with result code 19, state "9000" and the card's PAN as result.
        assertEquals("9000", shadowOf(screen).getResultIntent().getStringExtra("state"));
        assertEquals("6222021234567890128", shadowOf(screen).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void cardNoActivityRefusesACardThatIsNotTheOrders() throws Exception {
        CardStore.saveDeviceInfo(RuntimeEnvironment.getApplication(), "1008", "联迪 M36", "1", MAC, NAME, false);
        SimulatedReader.insertCard(SimCard.chip(SimCard.IC, "6222020000000000011", "2512"));
        // The inserted card's number differs from payAcctNo, so the screen must finish with result
        // 11.
        TransactionContext.orderInfo = new org.json.JSONObject().put("payAcctNo", "6222021234567890128");

        CardNoActivity screen = Robolectric.buildActivity(CardNoActivity.class).setup().get();

        await(screen::isFinishing);
        assertEquals(11, shadowOf(screen).getResultCode());
    }

    @Test
    public void cardNoActivityEndsAsAMismatchWhenTheOrderHasNoAccountToCheck() throws Exception {
        CardStore.saveDeviceInfo(RuntimeEnvironment.getApplication(), "1008", "联迪 M36", "1", MAC, NAME, false);
        SimulatedReader.insertCard(SimCard.chip(SimCard.IC, "6222021234567890128", "2512"));
        // With no payAcctNo in the order, the matching card still ends with result 11, as in the
        // mismatch case.
        TransactionContext.orderInfo = new org.json.JSONObject();

        CardNoActivity screen = Robolectric.buildActivity(CardNoActivity.class).setup().get();

        await(screen::isFinishing);
        assertEquals(11, shadowOf(screen).getResultCode());
    }
}
