package android.support.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cylalix.smartpos.tysmartposapi.SimulatedTY;
import com.cylalix.smartpos.typrintermanager.PrintService;
import com.landicorp.android.eptapi.SimulatedA8;
import com.qd.pay.AppTestSupport;
import com.qd.stub.gateway.GatewayServer;
import com.qd.stub.lanprinter.LanPrinterServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The success page's print button and the signature screen, on the printer and gateway stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PrintScreensTest {
    /**
     * The same 32-character copy separator as in the print tests; ALL_PRINT_INFO and the sign slip
     * both split their copies on it.
     */
    private static final String SEPARATOR = "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by the tests that start a gateway; tearDown stops it when it is not null.
     */
    private GatewayServer gateway;

    @Before
    public void setUp() {
        SimulatedA8.reset();
        SimulatedTY.reset();
        AppSettings.isPlugin = false;
        AppConfig.isPluginEnabled = false;
        TransactionContext.isnotopen_Scan_Issue_Invoice = true;
        TransactionContext.printType = TransactionContext.PRINT_ONLY;
        TransactionContext.printChoiceValue = "";
        TransactionContext.payORDiscard = "0";
        TransactionContext.channelType = "0022";
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(PrintManager.class, "instance", null);
        if (gateway != null) {
            gateway.stop();
        }
    }

    /**
     * Advances the main looper's clock by 100 ms per pass, so delayed posts also run, and sleeps
     * 20 ms for work on other threads. It repeats until done holds or 20 seconds pass, and never
     * fails by itself.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void successPagePrintsTheTradesCopiesOnTheTyPrinter() throws Exception {
        Intent bind = new Intent(PrintService.ACTION).setPackage("com.cylalix.smartpos.typrintermanager");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, PrintService.COMPONENT, new PrintService().onBind(bind));
        TransactionContext.deviceType = "1105";
        // Two copies split by SEPARATOR, plus the basicData JSON from which the page fills its
        // card and order fields.
        Intent intent = new Intent(app, PrintActivity.class).putExtra("typeflag", 1)
                .putExtra("ALL_PRINT_INFO", "商户存根 测试商户 RMB 123.45" + SEPARATOR + "持卡人存根 测试商户 RMB 123.45")
                .putExtra("basicData", "{\"orderNo\":\"T202612160001\",\"merchantName\":\"测试商户\","
                        + "\"cardNo\":\"6222021234567890128\",\"amount\":\"123.45\"}");
        ActivityController<PrintActivity> first = Robolectric.buildActivity(PrintActivity.class, intent).setup();
        Activity page = first.get();
        // The page masks the 19-digit card number to its first 6 and last 4 digits.
        assertEquals("622202*********0128", text(page, "card_no"));
        assertEquals("T202612160001", text(page, "order_no"));

        page.findViewById(ResourceHelper.getViewId("R.id.print_button")).performClick();
        // One bitmap per copy: the two copies give two bitmaps, and the printed stream opens with
        // the first of them.
        waitFor(() -> SimulatedTY.printedBitmaps.size() >= 2);

        assertEquals(2, SimulatedTY.printedBitmaps.size());
        assertTrue(SimulatedTY.printed.toString(), SimulatedTY.printed.toString().startsWith("[BITMAP"));

        // the next trade's success page shows its own "printing" dialog, not the closed first page
        page.findViewById(ResourceHelper.getViewId("R.id.close_button")).performClick();
        // The first page is destroyed before the second is built. printedBitmaps is not reset
        // between them, so the count grows from 2 to 4 with the second page's two copies.
        first.pause().stop().destroy();
        PrintActivity second = Robolectric.buildActivity(PrintActivity.class, new Intent(app, PrintActivity.class)
                .putExtra("typeflag", 1).putExtra("ALL_PRINT_INFO", "商户存根 RMB 67.89" + SEPARATOR + "持卡人存根 RMB 67.89")).setup().get();
        second.findViewById(ResourceHelper.getViewId("R.id.print_button")).performClick();
        // Checked right after the click, before any idling, so the second page must show its
        // dialog at once.
        assertTrue("the second page shows 打印中,请稍候...", second.isDialogShowing());
        waitFor(() -> SimulatedTY.printedBitmaps.size() >= 4);
        assertEquals(4, SimulatedTY.printedBitmaps.size());
        assertFalse(second.isDialogShowing());
    }

    @Test
    public void drawnSignatureIsUploadedAndTheSignedSlipCarriesIt() throws Exception {
        // Port 0 lets the server pick a free port, and the sign upload URL is then pointed at the
        // port it got.
        gateway = new GatewayServer(0).start();
        ApiConstants.UP_LOAD_SIGN_IMG = "http://127.0.0.1:" + gateway.getPort() + "/api/sign/upload";
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TransactionContext.deviceType = "1011";
        TransactionContext.IS_AUTO_PRINT = true;
        TransactionContext.isNormalSign = false;
        // The JSON's \\n becomes a newline in printString, so the first copy ends with the
        // signature label on its own line.
        String signInfo = "{\"PAY_ORDER_ID\":\"P20261216001\",\"TRANS_ID\":\"T202612160001\",\"PAY_OR_DISCARD\":\"0\","
                + "\"printString\":\"签购单 商户存根 RMB 123.45 持卡人签名\\n" + SEPARATOR + "签购单 持卡人存根 RMB 123.45\"}";
        Activity sign = Robolectric.buildActivity(SignActivity.class, new Intent(app, SignActivity.class)
                .putExtra("SIGN_INFO", signInfo)).setup().get();

        ViewGroup area = sign.findViewById(ResourceHelper.getViewId("R.id.sign_area"));
        // The drawing pad is taken as the last child of sign_area.
        View pad = area.getChildAt(area.getChildCount() - 1);
        long t = SystemClock.uptimeMillis();
        // Down, move and up make one short stroke from (2,2) to (9,9), giving the pad a drawn
        // signature to submit.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 6, 8, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 9, 9, 0));
        sign.findViewById(ResourceHelper.getViewId("R.id.submit_button")).performClick();
        // Submitting uploads the signature and starts the print screen for a result; the wait ends
        // once that start is recorded.
        waitFor(() -> shadowOf(sign).peekNextStartedActivityForResult() != null);

        // The gateway keys stored signatures by the TRANS_ID from SIGN_INFO, and the PNG must
        // decode to 200 by 100 pixels.
        byte[] png = gateway.signs().signatures().get("T202612160001");
        assertNotNull(png);
        Bitmap uploaded = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(200, uploaded.getWidth());
        assertEquals(100, uploaded.getHeight());

        Intent slip = shadowOf(sign).getNextStartedActivityForResult().intent;
        // The recorded intent is started into wn by hand, since Robolectric only records started
        // activities and does not launch them.
        Activity printing = Robolectric.buildActivity(wn.class, slip).setup().get();
        waitFor(printing::isFinishing);
        // the first copy carries the signature the gateway keeps (its signUrl)
        assertTrue(SimulatedA8.printed.toString(), SimulatedA8.printed.toString().contains("签购单 商户存根 RMB 123.45 持卡人签名\n[IMAGE]"));
    }

    /** the invoice service refuses a merchant it does not know: the success page says so (no crash off the UI thread) */
    @Test
    public void invoiceGoodsRefusalIsShownOnTheSuccessPage() throws Exception {
        gateway = AppTestSupport.startGateway();
        // Turns invoicing on and uses M99999999 as the merchant. Only setup runs and nothing is
        // clicked, so the invoice request comes from the page itself.
        TransactionContext.isnotopen_Scan_Issue_Invoice = false;
        TransactionContext.merchantId = "M99999999";
        TransactionContext.deviceType = "1011";
        Robolectric.buildActivity(PrintActivity.class, new Intent(app, PrintActivity.class)).setup();

        // The dialog must end up showing the refusal text and code that come from the gateway.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && AppTestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "商户不存在(100007)"));
        assertTrue(AppTestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "商户不存在(100007)"));
    }

    @Test
    public void bridgeWifiPrintSendsItsTextToTheLanPrinter() throws Exception {
        // Port 0 picks a free port, and try-with-resources closes the printer server at the end.
        try (LanPrinterServer printer = new LanPrinterServer(0)) {
            // commit writes synchronously, so the bridge finds the address and port when it
            // prints.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(AccountUtil.KEY_IP_ADDRESS, "127.0.0.1")
                    .putInt(AccountUtil.KEY_IP_PORT, printer.getPort()).commit();
            Activity screen = Robolectric.buildActivity(UrlWebActivity.class, new Intent(app, UrlWebActivity.class)
                    .putExtra("url", "http://127.0.0.1:18080/static/shop.html")).setup().get();
            WebView web = screen.findViewById(ResourceHelper.getViewId("R.id.webView"));
            // The page registers its JavaScript interface under QDPayWebBase; the test takes that
            // object and calls it directly instead of running page script.
            WebViewHostActivity bridge = (WebViewHostActivity) shadowOf(web).getJavascriptInterface("QDPayWebBase");

            bridge.wifiPrint("{\"printData\":\"订单 T202612160001 消费金额 RMB 123.45\"}");

            // Waits up to 10 seconds for one job. The printer is expected to receive printData
            // with a newline appended.
            assertTrue(printer.awaitJobs(1, 10000));
            assertEquals("订单 T202612160001 消费金额 RMB 123.45\n", printer.printedText());
        }
    }

    /**
     * Resolves the view id by name through ResourceHelper and returns that view's text.
     */
    private static String text(Activity activity, String id) {
        return ((TextView) activity.findViewById(ResourceHelper.getViewId("R.id." + id))).getText().toString();
    }
}
