/*
 * Robolectric tests that drive the app's QR payment flows against a local gateway server, which is
 * started before each test and stopped after it. setUp writes the static TransactionContext fields
 * the flows read: a channel, merchant ids, a fresh third order number and an amount of 1234, which
 * the screens show as "￥ 12.34". Each test starts a flow through PayFlow, or builds a screen
 * directly. It waits with await for the order id the screen obtains and has QrOrderMethods mark
 * the order paid. It then checks the activity started next, a result code, a toast or a dialog.
 * The private helpers build inputs for these flows: a paid order, a typed or scanned pay code, and
 * camera frames carrying a QR.
 */
package android.support.v4;

import static com.qd.pay.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.core.CameraManager;
import com.google.zxing.qrcode.QRCodeWriter;
import com.qd.pay.AppTestSupport;
import com.qd.stub.gateway.GatewayServer;
import com.qd.stub.gateway.QrOrderMethods;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import privador.sdk.api.msg.IntfTradeMsg;

/** QR payments on the gateway stand-in: the merchant's QR paid by the customer, cancel and refund, scan to pay. */
@RunWith(RobolectricTestRunner.class)
public class QrPaymentJobsTest {

    /**
     * Holds the gateway for a single test; tearDown stops it so the next setUp can start a new
     * one.
     */
    private GatewayServer gateway;
    private BaseActivity2 page;

    @Before
    public void setUp() throws Exception {
        gateway = AppTestSupport.startGateway();
        // setup() moves the activity through create, start and resume, so flows can start other
        // activities from it.
        page = Robolectric.buildActivity(BaseActivity2.class).setup().get();
        // what the page's ShowQRcodeForPay puts in the trade state
        TransactionContext.setChannelType("0092");
        TransactionContext.setMerchantId("M0001");
        TransactionContext.setMallId("I0001");
        TransactionContext.merId = "898000000000001";
        // nanoTime gives each test its own third order number, so one test's order is never taken
        // for another's.
        TransactionContext.setThirdOrderNo("T" + System.nanoTime());
        TransactionContext.setTransMoney("1234");
        // Cleared so that the awaits on a non-empty order id wait for the order created in this
        // test, not an id left in the static state by an earlier test.
        TransactionContext.setInstitution_order_id("");
        TransactionContext.setOperaType(1);
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    /** the next screen the activity starts, built with its intent */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so a later call sees only
        // activities started after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the recorded intent, so it receives the extras the caller put
        // in.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** the success page (PrintActivity) the activity opens, and what it shows: the result and the amount */
    private static void assertSuccessPage(Activity from, String result, String amount) throws InterruptedException {
        // peekNextStartedActivity does not remove the intent, so next() can still read it once the
        // await sees one.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        PrintActivity page = next(from, PrintActivity.class);
        assertEquals(result, ((TextView) page.findViewById(ResourceHelper.getViewId("R.id.pay_result"))).getText().toString());
        assertEquals(amount, ((TextView) page.findViewById(ResourceHelper.getViewId("R.id.amount"))).getText().toString());
    }

    @Test
    public void qrPaymentShowsTheCodeAndOpensTheSuccessPageOncePaid() throws Exception {
        PayFlow.startQrPay(page);
        QrCodePayActivity screen = next(page, QrCodePayActivity.class);
        // The order id is filled in asynchronously, so the test waits for it before it reads the
        // QR image or pays.
        await(() -> !TextUtils.isEmpty(TransactionContext.institution_order_id));
        assertEquals("微信支付", ((TextView) screen.findViewById(ResourceHelper.getViewId("R.id.title"))).getText().toString());
        assertEquals("￥ 12.34", ((TextView) screen.findViewById(ResourceHelper.getViewId("R.id.qrcode_transMoney"))).getText().toString());
        ImageView qr = screen.findViewById(ResourceHelper.getViewId("R.id.qrcode"));
        // The QR bitmap is set after the order exists, so the drawable stays null until then.
        await(() -> qr.getDrawable() != null);

        assertTrue(QrOrderMethods.customerPays(TransactionContext.institution_order_id));
        // Advances the main looper's clock by six seconds so that tasks the screen posted with a
        // delay run and it sees the paid order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertSuccessPage(screen, "交易成功", "￥ 12.34");
    }

    @Test
    public void theMerchantLeavingTheQrScreenCancelsThePayment() throws Exception {
        PayFlow.startQrPay(page);
        QrCodePayActivity screen = next(page, QrCodePayActivity.class);
        await(() -> !TextUtils.isEmpty(TransactionContext.institution_order_id));
        // The back control's click listener runs synchronously, so the screen is already finishing
        // when the next line checks it.
        screen.findViewById(ResourceHelper.getViewId("R.id.ll_back")).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(10007, shadowOf(screen).getResultCode());
        assertEquals("用户取消", shadowOf(screen).getResultIntent().getStringExtra("errorMsg"));
    }

    @Test
    public void aWechatQrPaidWithoutThePluginOpensTheSuccessPage() throws Exception {
        // Built directly rather than through PayFlow, so the screen works from the trade state
        // that setUp wrote.
        ActivityController<WxQrcodePayActivity> wx = Robolectric.buildActivity(WxQrcodePayActivity.class).setup();
        await(() -> !TextUtils.isEmpty(TransactionContext.institution_order_id));
        assertTrue(QrOrderMethods.customerPays(TransactionContext.institution_order_id));
        assertSuccessPage(wx.get(), "交易成功", "￥ 12.34");
        wx.destroy();
    }

    @Test
    public void aWechatQrPaidInPluginModeWithoutTheSuccessPageEndsPaidAtItsAlert() throws Exception {
        AppConfig.isPluginEnabled = true; // the start reads it again from R.raw.config
        // Without the success page, the test expects the paid order to end at an alert, not at a
        // PrintActivity start.
        TransactionContext.setIsShowSuccess(false);
        ActivityController<WxQrcodePayActivity> wx = Robolectric.buildActivity(WxQrcodePayActivity.class).setup();
        await(() -> !TextUtils.isEmpty(TransactionContext.institution_order_id));
        assertTrue(QrOrderMethods.customerPays(TransactionContext.institution_order_id));
        // A ProgressDialog may be the latest dialog while the order is created, so the test waits
        // for a dialog of another type.
        await(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        ((BaseDialog) ReflectionHelpers.getStaticField(DialogBuilder.class, "current")).getPositiveButton().performClick();
        // Result code 10000 is set only after the alert's positive button is clicked.
        assertEquals(10000, shadowOf(wx.get()).getResultCode());
        wx.destroy();
    }

    @Test
    public void aFailedStatusQueryEndsTheWechatQrScreenWithoutThePlugin() throws Exception {
        ActivityController<WxQrcodePayActivity> wx = Robolectric.buildActivity(WxQrcodePayActivity.class).setup();
        await(() -> !TextUtils.isEmpty(TransactionContext.institution_order_id));
        // Swaps in an id the gateway does not know, so the screen's next status query fails; the
        // test expects the toast and result code 10011 below.
        TransactionContext.setInstitution_order_id("QR-NONE");
        await(wx.get()::isFinishing);
        assertEquals("订单不存在(006001)", ShadowToast.getTextOfLatestToast());
        assertEquals(10011, shadowOf(wx.get()).getResultCode());
        wx.destroy();
    }

    /** an order of the amount shown as a QR and paid by the customer; its institution order id */
    private static String paidOrder(String amount) throws InterruptedException {
        // Set first so that the order created below is for this amount.
        TransactionContext.setTransMoney(amount);
        // A one-element array lets the anonymous callback, which may capture only effectively
        // final locals, hand the reply back to this thread.
        final IntfTradeMsg[] reply = new IntfTradeMsg[1];
        PrivadorApiClient.getInstance().createPassiveConsume(new TradeMsgCallback() {
            @Override
            public void success(IntfTradeMsg msg) {
                reply[0] = msg;
            }

            @Override
            public void fail(String code, String msg) {
            }
        });
        await(() -> reply[0] != null);
        String id = reply[0].getParams().getString("institutionOrderId");
        assertTrue(QrOrderMethods.customerPays(id));
        return id;
    }

    /** the failure page (PayFailActivity) the activity opens: its type and reason */
    private static void assertFailurePage(Activity from, int type, String reason) throws InterruptedException {
        // The intent is read directly rather than through next(), because only its extras are
        // checked and PayFailActivity is not built.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent page = shadowOf(from).getNextStartedActivity();
        assertEquals(PayFailActivity.class.getName(), page.getComponent().getClassName());
        // The default of -1 makes a missing typeflag extra fail the check instead of matching.
        assertEquals(type, page.getIntExtra("typeflag", -1));
        assertEquals(reason, page.getStringExtra("failreason"));
    }

    @Test
    public void qrOrdersAreCancelledOnceAndRefundedInPart() throws Exception {
        // what the page's QRcodeCancel / QRcodeRefund put in the trade state: the order and the amount
        TransactionContext.setInstitution_order_id(paidOrder("1234"));
        PayFlow.startQrCancel(page);
        assertSuccessPage(page, "撤销成功", "￥ 12.34");
        PayFlow.startQrCancel(page);
        assertFailurePage(page, 3, "订单状态不允许撤销");

        TransactionContext.setInstitution_order_id(paidOrder("5000"));
        // The second order is paid for 5000 and then refunded for 234, which is less than the
        // order, so the success page shows "￥ 2.34".
        TransactionContext.setTransMoney("234");
        PayFlow.startQrRefund(page);
        assertSuccessPage(page, "退款成功", "￥ 2.34");
    }

    @Test
    public void theCustomersPayCodeTypedOrScannedPaysOnce() throws Exception {
        String code = QrOrderMethods.newCustomerCode();
        scanPayCode(code);
        assertSuccessPage(page, "交易成功", "￥ 12.34");
        // the scan gun's Enter went down and up, and sent the code once: no refusal follows
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        assertNull(shadowOf(page).peekNextStartedActivity());
        // The same code, now used, typed and confirmed must open the failure page with type 1.
        enterPayCode(code);
        assertFailurePage(page, 1, "付款码无效或已使用");
    }

    /** the pay code typed into the pay-code dialog and confirmed */
    private void enterPayCode(String code) {
        // The dialog is kept in a local here because its positive button confirms the typed code;
        // scanPayCode confirms with Enter instead.
        ScanCodeDialog dialog = new ScanCodeDialog(page);
        dialog.show();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getViewId("R.id.edit_scan_gun"))).setText(code);
        dialog.getPositiveButton().performClick();
    }

    /** the pay code read by a scan gun into the pay-code dialog, which ends it with Enter */
    private void scanPayCode(String code) {
        new ScanCodeDialog(page).show();
        EditText input = ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getViewId("R.id.edit_scan_gun"));
        input.setText(code);
        // A DOWN then an UP event, as a scan gun's Enter key sends them, so the test also covers a
        // handler that sees both events.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** the camera shows the frame count times, 25 ms apart, or until the screen closes */
    private static void film(Activity screen, Camera camera, byte[] frame, int count) throws InterruptedException {
        // Stops early once the screen is finishing, so no frames are fed to a closed scanner.
        for (int i = 0; i < count && !screen.isFinishing(); i++) {
            shadowOf(camera).invokePreviewCallback(frame);
            // The real sleep gives the decoding thread time; the following idle() runs whatever it
            // posted back to the main thread.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** a camera preview frame (NV21) of the size with the code's QR in the middle */
    private static byte[] frameShowing(String code, Camera.Size size) throws Exception {
        // NV21 holds a full luminance plane plus interleaved chroma at a quarter resolution, so
        // width*height*3/2 bytes; 640x480 gives 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 0xFF makes every luminance byte white; the chroma bytes are set to 0xFF as well.
        Arrays.fill(frame, (byte) 0xFF);
        // The QR's side is half the shorter dimension, so for 640x480 it is 240 pixels.
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
        // Centres the code: for 640x480 and a side of 240, left is 200 and top is 120.
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Only the luminance plane is written: a dark module becomes 0, a light one 0xFF.
                frame[(top + y) * size.width + left + x] = qr.get(x, y) ? 0 : (byte) 0xFF;
            }
        }
        return frame;
    }

    /** the scanner as the page opens it (codeScannerSC, request 16), its preview surface there */
    private CaptureActivity openScanner() {
        // Gives any media the scanner plays a 200 ms duration and no preparation delay;
        // Robolectric's shadow player rejects data sources without media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        PayFlow.startSelectionActivity(page, 16);
        CaptureActivity scanner = next(page, CaptureActivity.class);
        SurfaceView preview = scanner.findViewById(ResourceHelper.getViewId("R.id.preview_view"));
        // The fake surface holder never reports creation by itself, so the callbacks are invoked
        // here so that the scanner opens its camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return scanner;
    }

    @Test
    public void theScannerSignsInOn0102AndGivesThePageTheCodeInFrontOfTheCamera() throws Exception {
        DeviceSignManager.getInstance().setNeedSign(true);
        TransactionContext.setChannelType("0102");
        TransactionContext.sn = "SN20260001";
        String code = QrOrderMethods.newCustomerCode();
        CaptureActivity scanner = openScanner();
        Camera camera = CameraManager.get().getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An all-zero frame holds no code, so after ten frames the scanner must still be open.
        film(scanner, camera, new byte[size.width * size.height * 3 / 2], 10);
        assertFalse(scanner.isFinishing());
        // Up to 200 frames showing the code; film stops once the scanner is finishing.
        film(scanner, camera, frameShowing(code, size), 200);
        // The sign-in must have cleared the need-sign flag before the scanned code was handed
        // back.
        assertFalse(DeviceSignManager.getInstance().isNeedSign());
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(code, shadowOf(scanner).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void the0102ScannerClosesWithoutACodeWhenItsSignInIsRefused() throws Exception {
        DeviceSignManager.getInstance().setNeedSign(true);
        TransactionContext.setChannelType("0102");
        // With both fields empty the test expects the sign-in to be refused, ending in the toast
        // and RESULT_CANCELED.
        TransactionContext.deviceType = TransactionContext.sn = ""; // no built-in terminal, whose own SN a sign-in would carry
        CaptureActivity scanner = openScanner();
        await(scanner::isFinishing);
        assertEquals("签到失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
    }
}
